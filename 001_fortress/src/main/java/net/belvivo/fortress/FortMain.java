package net.belvivo.fortress;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin entry point holds the claim list, the bypass list of Player objects and the Economy
 * that the listener and the command executor share. Claims are stored in claims.fc in the working
 * directory, two lines per claim: "name;x1;y1;x2;y2", then each member name followed by ";", with
 * "*" before admin names. updateClaims rebuilds the list from that file and updateSaveFile
 * rewrites it, so several operations save and then reload. Lookups scan the list in order and
 * return the first match.
 */
public class FortMain extends JavaPlugin {
	public ArrayList<FortClaim> claims;
	public ArrayList<Player> bypass;
	public Random rand;
	public Economy economy;

	@Override
	public void onEnable() {
		economy = new Economy();
		bypass = new ArrayList<Player>();
		updateClaims();
		getServer().getPluginManager().registerEvents(new FortListener(this), this);
		System.out.println(getCommand("fort"));
		// The "fort" command has to be declared in the plugin's plugin.yml, otherwise getCommand
		// returns null and setting the executor throws.
		this.getCommand("fort").setExecutor(new FortressCommandExecutor(this));
		rand = new Random();
	}
	
	@Override
	public void onDisable() {
		updateSaveFile();
	}
	
	/**
	 * Rewrites the whole file from the list in memory; its layout has to match what updateClaims
	 * parses.
	 */
	public void updateSaveFile() {
			try {
				BufferedWriter out = new BufferedWriter(new FileWriter("claims.fc"));

				for(int i = 0; i < this.claims.size(); i++) {
					FortClaim claim = claims.get(i);
					out.write(claim.name + ";" + claim.x1 + ";" + claim.y1 + ";" + claim.x2 + ";" + claim.y2);
					out.newLine();
					
						for(int j = 0; j < claim.members.size(); j++) {
							// A member who is also an admin is written once with a "*" prefix, so
							// the loader can restore both roles.
							if(!claim.admins.contains(claim.members.get(j))) out.write(claim.members.get(j)+";");
							else out.write("*"+claim.members.get(j)+";");
						}
					out.newLine();
				}
				out.close();
			}
			catch (IOException e) {}
	}
	
	public void updateClaims() {
		// The list is replaced before reading, so if the file can't be opened the plugin starts
		// with zero claims.
		this.claims = new ArrayList<FortClaim>();
			try {
				String line;
				BufferedReader in = new BufferedReader(new FileReader("claims.fc"));
				while ((line = in.readLine()) != null) {
					// Reads the member line in the same pass as the header line, so the records
					// are always used in pairs.
					String strMembers = in.readLine();
					String[] fields = line.split(";");
					// The name is field 0 and the fields are split on ";", which is why the
					// command handlers reject names that contain ";".
					FortClaim claim = new FortClaim(this, Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), Integer.parseInt(fields[4]), fields[0]);
					fields = strMembers.split(";");
					for(int h = 0; h < fields.length; h ++) {
						if(fields[h].startsWith("*")) {
							// Strips the "*" and adds the name as a member before the admin call,
							// because addAdmin needs membership.
							claim.addMember(fields[h].substring(1));
							claim.addAdmin(fields[h].substring(1));
						}
						else
							claim.addMember(fields[h]);
					}
					reclaim(claim);
				}
				in.close();
			}
			catch (IOException e1) {}
	}
	
	/**
	 * A block is allowed only if every claim allows it; claims that don't cover the point always
	 * say yes.
	 */
	public Boolean canBreakBlock(int x, int y, String playerName) {
		for(int i = 0; i < claims.size(); i++) {
			if(!claims.get(i).canBreakBlocks(x, y, playerName))
				return false;
		}
		return true;
	}
	
	public FortClaim getClaimByCoord(int x, int y) {
		if(getClaimIdByCoord(x,y)!=-1) return claims.get(getClaimIdByCoord(x,y));
		else return null;
	}
	public FortClaim getClaimByMember(String member) {
		if(getClaimIdByMember(member)!=-1) return claims.get(getClaimIdByMember(member));
		else return null;
	}
	
	public int getClaimIdByCoord(int x, int y) {
		for(int i = 0; i < claims.size(); i++) {
			if(claims.get(i).isCoordOnClaim(x, y))
				return i;
		}
		return -1;
	}
	public int getClaimIdByMember(String member) {
		for(int i = 0; i < claims.size(); i++) {
			if(claims.get(i).hasMember(member))
				return i;
		}
		return -1;
	}
	
	/**
	 * Each existing claim is checked for overlap with the new 9x9 square and for the player's
	 * membership, and the first claim that matches either check decides the refusal message.
	 */
	public Boolean claimLand(String playerName, int x, int y, String name) {
		for(int i = 0; i < claims.size(); i++) {
			if(claims.get(i).isAreaOnClaim(x-4, y-4, x+4, y+4)) {
				getServer().getPlayer(playerName).sendMessage(ChatColor.RED + "There is already a claim covering this block");
				return false;
			}
			if(claims.get(i).hasMember(playerName)) {
				getServer().getPlayer(playerName).sendMessage(ChatColor.RED + "You already have one claim. Please remove the claim before placing a new one.");
				return false;
			}
		}
		FortClaim claim = new FortClaim(this, playerName,x,y);
		claim.setName(name);
		claims.add(claim);
		getServer().getPlayer(playerName).sendMessage(ChatColor.GREEN + "You have created the claim " + claim.name + " at " + x + ", " + y + ".");
		// Saves and then reloads, so the list in memory becomes the copies parsed from disk.
		updateSaveFile();
		updateClaims();
		return true;
	}
	
	/**
	 * Scans the claims in order. A claim covering the target block stops with an error. The first
	 * claim where the player is an admin is grown to the target, after checking that the grown
	 * rectangle touches no other claim. A claim where the player is only a member stops with an
	 * admin-required message. For example, claim 0,0..8,8 with target 12,3 tests the area
	 * 0,0..12,8 against the others.
	 */
	public Boolean expandClaimByPos(String player, int x, int y) {
		for(int i = 0; i < claims.size(); i++) {
			if(claims.get(i).isCoordOnClaim(x, y)) {
				if(claims.get(i).hasMember(player)) {
					getServer().getPlayer(player).sendMessage(ChatColor.RED + "Your claim is already covering this block");
					return false;
				}else {
					getServer().getPlayer(player).sendMessage(ChatColor.RED + "There is another claim covering this block");
					return false;
				}
			}
			if(claims.get(i).hasAdmin(player)) {
				FortClaim claim = claims.get(i);
				for(int j = 0; j < claims.size(); j++) {
					if(j != i && claims.get(j).isAreaOnClaim(Math.min(claim.x1, x), Math.min(claim.y1, y), Math.max(claim.x2, x), Math.max(claim.y2, y))) {
						getServer().getPlayer(player).sendMessage(ChatColor.RED + "There is another claim covering this block");
						return false;
					}
				}
				claim.expand(x, y);
				getServer().getPlayer(player).sendMessage(ChatColor.GREEN + "Your claim has been expanded to " + x + ", " + y);
				updateSaveFile();
				return true;
			}
			if(claims.get(i).hasMember(player)) {
				getServer().getPlayer(player).sendMessage(ChatColor.RED + "You need to be an admin to expand your claim");
				return false;
			}
		}
		getServer().getPlayer(player).sendMessage(ChatColor.RED + "You dont belong to any claim");
		updateClaims();
		return false;
	}
	
	public void removeClaim(String name) {
		// Removes, by list index, the first claim that lists this name as a member.
		claims.remove(getClaimIdByMember(name));
		updateSaveFile();
		updateClaims();
	}
	
	public void reclaim(FortClaim claim) {
		// Appends without any overlap or membership checks; the loader relies on this to restore
		// saved claims as they are.
		claims.add(claim);
	}
}
