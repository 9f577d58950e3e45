// Stand-in for the Bukkit API (see README.md): only what the plugin calls.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Counts the items a player holds, by material.
 */
public class PlayerInventory {
	private final Map<Material, Integer> counts = new EnumMap<Material, Integer>(Material.class);

	public boolean containsAtLeast(ItemStack item, int amount) {
		return counts.getOrDefault(item.getType(), 0) >= amount;
	}

	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			counts.merge(item.getType(), item.getAmount(), Integer::sum);
		}
	}

	/**
	 * Takes what there is of each stack; a shortfall is not taken.
	 */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			counts.put(item.getType(), Math.max(0, counts.getOrDefault(item.getType(), 0) - item.getAmount()));
		}
	}
}
