package net.belvivo.fortress;

import org.bukkit.ChatColor;
import org.bukkit.EntityEffect;
import org.bukkit.Sound;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Enforces claims through Bukkit events. Block breaks and placements are checked against every
 * claim through FortMain.canBreakBlock. Moving into another block column triggers enter and leave
 * messages. Players in FortMain's bypass list are checked only after a denial: they get a sound
 * and an effect instead of a cancelled event.
 */
public class FortListener implements Listener  {
	private FortMain main;
	
	public FortListener(FortMain main) {
		this.main = main;
	}
	
	@EventHandler
	public void protectBlock(final BlockBreakEvent event) {
		// Passes block Z as the claim's second coordinate, because claims are flat X/Z rectangles.
		if(!main.canBreakBlock(event.getBlock().getX(), event.getBlock().getZ(), event.getPlayer().getName())) {
		  // A bypassing player's action goes ahead, and the sound and hearts show that protection
		  // was skipped.
		  if(main.bypass.contains(event.getPlayer())) {
			  event.getPlayer().playSound(event.getBlock().getLocation(), Sound.VILLAGER_HAGGLE, 100, 4);	
			  event.getPlayer().playEffect(EntityEffect.WOLF_HEARTS);
			  return;
		  }
			// Cancelling the event keeps the block in place, and the player is told why.
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.RED + "This claim is protected");
		}
	}
	@EventHandler
	public void protectBlockPlacing(final BlockPlaceEvent event) {
		// Placing uses the same rule as breaking, so inside a claim only its members can build.
		if(!main.canBreakBlock(event.getBlock().getX(), event.getBlock().getZ(), event.getPlayer().getName())) {
		  if(main.bypass.contains(event.getPlayer())) {
			  event.getPlayer().playSound(event.getBlock().getLocation(), Sound.VILLAGER_HAGGLE, 100, 4);
			  event.getPlayer().playEffect(EntityEffect.WOLF_HEARTS);
			  return;
		  }
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.RED + "This claim is protected");
		}
	}
	
	@EventHandler
	public void enterLeaveClaim(final PlayerMoveEvent event) {
		// Returns early when the block X and Z are unchanged, since turning the head or moving up
		// and down also fires this event.
		if(!(event.getTo().getBlockX() != event.getFrom().getBlockX() || event.getTo().getBlockZ() != event.getFrom().getBlockZ())) return;
		//ENTERED CLAIM
		if(main.getClaimByCoord(event.getFrom().getBlockX(), event.getFrom().getBlockZ()) == null && main.getClaimByCoord(event.getTo().getBlockX(), event.getTo().getBlockZ()) != null) {
			event.getPlayer().sendMessage(ChatColor.ITALIC + "You have entered " + main.getClaimByCoord(event.getTo().getBlockX(), event.getTo().getBlockZ()).name);
		}
		
		//LEFT CLAIM
		if(main.getClaimByCoord(event.getFrom().getBlockX(), event.getFrom().getBlockZ()) != null && main.getClaimByCoord(event.getTo().getBlockX(), event.getTo().getBlockZ()) == null) {
			event.getPlayer().sendMessage(ChatColor.ITALIC + "You have left " + main.getClaimByCoord(event.getFrom().getBlockX(), event.getFrom().getBlockZ()).name);
		}
	}
}
