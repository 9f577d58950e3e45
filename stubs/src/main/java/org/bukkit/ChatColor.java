// Stand-in for the Bukkit API (see README.md): only what the plugin calls.
package org.bukkit;

public enum ChatColor {
	RED('c'), GREEN('a'), BLUE('9'), GOLD('6'), ITALIC('o');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
