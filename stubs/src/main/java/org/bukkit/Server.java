// Stand-in for a server that loads one plugin (see README.md); its main is the start.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads a plugin from plugin.yml and turns typed lines into players' commands and events:
 *
 * <pre>
 * &lt;player&gt; join [op]
 * &lt;player&gt; give &lt;n&gt;
 * &lt;player&gt; move &lt;x&gt; &lt;z&gt;
 * &lt;player&gt; break &lt;x&gt; &lt;z&gt;
 * &lt;player&gt; place &lt;x&gt; &lt;z&gt;
 * &lt;player&gt; /&lt;command&gt; &lt;args&gt;
 * /&lt;command&gt; &lt;args&gt;
 * stop
 * </pre>
 */
public class Server {
	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private JavaPlugin plugin;
	/**
	 * The server's own sender for a typed command with no player before it; it is an operator.
	 */
	private final CommandSender console = new CommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message) {
			out.println("[CONSOLE] " + message.replaceAll("\u00a7.", ""));
		}

		@Override
		public boolean isOp() {
			return true;
		}
	};

	/**
	 * Usage: java -jar stubs.jar &lt;plugin jar&gt;; the server folder is the working directory.
	 */
	public static void main(String[] args) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader());
		Server server = new Server(new File("."), System.out);
		server.load(loader);
		server.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	/**
	 * Reads plugin.yml from the loader, creates the main class and gives it this server, its data
	 * folder and its commands.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
		Map<String, Object> description;
		try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
			if (stream == null) {
				throw new IOException("No plugin.yml");
			}
			description = new Yaml().load(stream);
		}
		Object named = description.get("commands");
		if (named instanceof Map) {
			for (Object name : ((Map<Object, Object>) named).keySet()) {
				commands.put(String.valueOf(name), new PluginCommand(String.valueOf(name)));
			}
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(new File(folder, "plugins"), (String) description.get("name")), commands);
		return plugin;
	}

	/**
	 * Enables the plugin, runs the lines until stop or the end of input, then disables it.
	 */
	public void run(BufferedReader in) throws IOException {
		plugin.onEnable();
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				handle(line.trim());
			} catch (RuntimeException e) {
				out.println("Error in '" + line + "': " + e);
			}
		}
		plugin.onDisable();
	}

	private void handle(String line) {
		if (line.isEmpty()) {
			return;
		}
		String[] words = line.split("\\s+");
		if (words[0].startsWith("/") && commands.containsKey(words[0].substring(1))) {
			String label = words[0].substring(1);
			commands.get(label).execute(console, label, Arrays.copyOfRange(words, 1, words.length));
			return;
		}
		if (words.length > 1 && words[1].equals("join")) {
			players.put(words[0], new Player(words[0], words.length > 2 && words[2].equals("op"), out));
			return;
		}
		Player player = getPlayer(words[0]);
		if (player == null || words.length < 2) {
			out.println("Not an online player's line: " + line);
		} else if (words[1].equals("give")) {
			player.getInventory().addItem(new ItemStack(Material.EMERALD, Integer.parseInt(words[2])));
		} else if (words[1].equals("move")) {
			Location from = player.getLocation();
			player.teleport(new Location(Integer.parseInt(words[2]), Integer.parseInt(words[3])));
			pluginManager.callEvent(new PlayerMoveEvent(player, from, player.getLocation()));
		} else if (words[1].equals("break") || words[1].equals("place")) {
			Block block = new Block(Integer.parseInt(words[2]), Integer.parseInt(words[3]));
			BlockEvent event = words[1].equals("break") ? new BlockBreakEvent(block, player) : new BlockPlaceEvent(block, player);
			pluginManager.callEvent(event);
			out.println("[" + player.getName() + "] " + words[1] + " at " + block.getX() + ", " + block.getZ() + ": " + (event.isCancelled() ? "cancelled" : "done"));
		} else if (words[1].startsWith("/") && commands.containsKey(words[1].substring(1))) {
			String label = words[1].substring(1);
			commands.get(label).execute(player, label, Arrays.copyOfRange(words, 2, words.length));
		} else {
			out.println("Unknown line: " + line);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	/**
	 * The online player of that name, or null.
	 */
	public Player getPlayer(String name) {
		// This finds the exact name only. Bukkit's getPlayer also matches the start of a name,
		// ignoring case.
		return players.get(name);
	}
}
