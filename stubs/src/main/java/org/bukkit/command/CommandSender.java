// Stand-in for the Bukkit API (see README.md): only what the plugin calls.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean isOp();
}
