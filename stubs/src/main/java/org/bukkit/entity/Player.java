// Stand-in for the Bukkit API (see README.md): only what the plugin calls.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * An online player. What the player is shown prints as "[name] text", colour codes taken out.
 */
public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location = new Location(0, 0);

	public Player(String name, boolean op, PrintStream out) {
		this.name = name;
		this.op = op;
		this.out = out;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// This prints the sound's name instead of playing it and ignores location, volume and
		// pitch.
		sendMessage("sound " + sound);
	}

	public void playEffect(EntityEffect effect) {
		sendMessage("effect " + effect);
	}
}
