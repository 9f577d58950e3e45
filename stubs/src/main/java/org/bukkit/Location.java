// Stand-in for the Bukkit API (see README.md): only what the plugin calls.
package org.bukkit;

/**
 * A block position on the x/z plane.
 */
public class Location {
	private final int x;
	private final int z;

	public Location(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public int getBlockX() {
		return x;
	}

	public int getBlockZ() {
		return z;
	}
}
