// Stand-in for the Bukkit API (see README.md): only what the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
	private Server server;
	private File dataFolder;
	private Map<String, PluginCommand> commands;

	/**
	 * Called by the server when it loads the plugin, before onEnable.
	 */
	public final void init(Server server, File dataFolder, Map<String, PluginCommand> commands) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.commands = commands;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public PluginCommand getCommand(String name) {
		// Case-sensitive here; Bukkit lowercases the name first.
		return commands.get(name);
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * A file packed in the plugin jar, or null.
	 */
	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}
}
