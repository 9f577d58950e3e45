package net.belvivo.fortress;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Prices are paid in emerald items in the player's inventory. Costs are one emerald per 8 units of
 * area, and integer division rounds them down.
 */
public class Economy {

	public Economy() {
		
	}
	
	/**
	 * Player has at least the amount of emeralds needed in his inventory
	 * @return true if has enough emeralds, false if not
	 * @param player The player to check inventory on
	 * @param amount The amount of emerald needed
	 */
	public boolean hasFunds(Player player, int amount) {
		// A single-item stack works as the type template here; containsAtLeast counts all matching
		// emeralds across the inventory against amount.
		ItemStack is = new ItemStack(Material.EMERALD);
		if(player.getInventory().containsAtLeast(is, amount))
			return true;
		return false;
	}
	
	/**
	 * Remove emeralds from a players inventory
	 * @param player The player to remove emeralds from
	 * @param amount The amount of emeralds to remove
	 * @return true if removed, false if not
	 */
	public boolean removeFunds(Player player, int amount) {
		if(hasFunds(player,amount)) {
			// The message is sent before removal, but removal only runs after hasFunds has
			// confirmed the full amount.
			player.sendMessage(ChatColor.ITALIC + "" + amount +" emeralds have been deducted");
			
			player.getInventory().removeItem(new ItemStack(Material.EMERALD, amount));
			return true;
		} else {
			player.sendMessage(ChatColor.ITALIC + "Not enough emeralds");
			return false;
		}
	}
	
	/**
	 * Add funds to a players inventory
	 * @param player The player to add funds to
	 * @param amount The amount to add
	 */
	public void addFunds(Player player, int amount){
		ItemStack is = new ItemStack(Material.EMERALD, amount);
		player.getInventory().addItem(is);
		player.sendMessage(ChatColor.ITALIC + "" + amount +" emeralds have been added");
	}
	
	/**
	 * Create a new claim
	 * @param player The player creating the claim
	 * @param area The area of the claim that requires funds
	 * @return true if enough funds, false if not
	 */
	public boolean newClaim(Player player, int area) {
		// The area/8 cost truncates. For example, a 9x9 claim's area of 81 costs 10 emeralds.
		if(removeFunds(player, area/8))
			return true;
		else
			return false;
	}
	
	/**
	 * Expand a claim
	 * @param player The player expanding the claim
	 * @param area The old area of the claim
	 * @param newarea The new area of the claim
	 * @return true if enough funds, false if not
	 */
	public boolean expandClaim(Player player, int area, int newarea) {
		// Only the growth is charged. For example, growing from area 64 to 96 costs 32/8 = 4
		// emeralds.
		if(removeFunds(player, (newarea-area)/8))
			return true;
		else
			return false;
	}
	
	/**
	 * Remove a claim and retrieve a little surplus
	 * @param player the player deleting the claim
	 * @param area the area of the claim being removed
	 */
	public void removeClaim(Player player, int area) {
		// The refund is 90% of area/8, truncated. For example, area 64 gives 8 - 0.8 = 7.2, so 7
		// emeralds.
		int refund = (int) (area/8-(area/8)*0.1);
		addFunds(player, refund);
		
	}
	
	
	

}
