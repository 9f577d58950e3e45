package net.belvivo.fortress;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Runs the plugin through the server stand-in, as the start does, in one server folder.
 */
class Session {
	private final File folder;
	FortMain plugin;
	private Server server;

	Session(File folder) {
		this.folder = folder;
	}

	/**
	 * Starts the server with the plugin from plugin.yml, types the lines, stops it, and returns
	 * what was printed.
	 */
	List<String> run(String... lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Each run gets a fresh server in the same folder, so claims.yml carries over between
		// runs.
		server = new Server(folder, new PrintStream(bytes, true, StandardCharsets.UTF_8));
		plugin = (FortMain) server.load(getClass().getClassLoader());
		server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return Arrays.asList(bytes.toString(StandardCharsets.UTF_8).split("\\R"));
	}

	File claimsFile() {
		return new File(folder, "plugins/Fortress/claims.yml");
	}

	FileConfiguration claims() {
		return YamlConfiguration.loadConfiguration(claimsFile());
	}

	int emeralds(String player) {
		PlayerInventory inventory = server.getPlayer(player).getInventory();
		int count = 0;
		// Counts by asking for one more emerald each time: 20 emeralds take 21 checks.
		while (inventory.containsAtLeast(new ItemStack(Material.EMERALD), count + 1)) {
			count++;
		}
		return count;
	}
}
