// Stand-in for the Bukkit API (see README.md): only what the plugin calls.
package org.bukkit.command;

/**
 * A command named in plugin.yml; the server runs it through the executor the plugin set.
 */
public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// Unlike Bukkit, a false result sends no usage message.
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
