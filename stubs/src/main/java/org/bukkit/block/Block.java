// Stand-in for the Bukkit API (see README.md): only what the plugin calls.
package org.bukkit.block;

import org.bukkit.Location;

public class Block {
	private final int x;
	private final int z;

	public Block(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(x, z);
	}
}
