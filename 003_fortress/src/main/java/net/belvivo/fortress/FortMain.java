package net.belvivo.fortress;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.libs.jline.internal.Log;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point; claims is the live claim list, and a claim's index is only valid until the
 * list changes.
 */
public class FortMain extends JavaPlugin {

	public ArrayList<FortClaim> claims; 
	public ArrayList<Player> bypass;
	public Random rand;
	public Economy economy;
	public FortFile fortFile;
	@Override
	public void onEnable() {
		claims = new ArrayList<FortClaim>();
		fortFile = new FortFile(this);
		economy = new Economy();
		bypass = new ArrayList<Player>();
		// Loads claims after claims is created, because reloading fills that list.
		fortFile.reloadData();
        getServer().getPluginManager().registerEvents(new FortListener(this), this);
        getCommand("fort").setExecutor(new FortressCommandExecutor(this));
		rand = new Random();
	}
	@Override
	public void onDisable() {
		fortFile.saveData();
	}

    public void log(Log.Level level, String message)
    {
        // Each line goes to log.txt in the data folder with a timestamp and level prefix; the
        // folder and file are created if missing.
        message = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + level.name() + "] " + message;

        try
        {
            File dataFolder = getDataFolder();
            if (!dataFolder.exists())
            {
                dataFolder.mkdir();
            }

            File saveTo = new File(getDataFolder(), "log.txt");

            if (!saveTo.exists())
            {
                saveTo.createNewFile();
            }

            FileWriter fw = new FileWriter(saveTo, true);

            PrintWriter pw = new PrintWriter(fw);

            pw.println(message);

            pw.flush();

            pw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void log(String message)
    {
        log(Log.Level.INFO, message);
    }

	/**
	 * One denial is enough: every claim must allow the break.
	 */
	public Boolean canBreakBlock(int x, int y, String playerName) {
		for(int index = 0; index < claims.size(); index++){
			// Is it on a another persons claimed area?
			if(!claims.get(index).canBreakBlocks(x,y, playerName)){
				// Yes, it cannot break blocks here
				return false;
			}
		}
		// Doesn't matter who you are, you have been 
		// given access to break the block.
		return true;
	}
	
	/**
	 * When claims overlap, the first match in list order wins.
	 */
	public FortClaim getClaimByCoord(int x, int y) {
		if(getClaimIdByCoord(x,y) != -1) {
			return claims.get(getClaimIdByCoord(x,y));
		} else {
			return null;
		}
	}
	
	/**
	 * A player is expected to belong to at most one claim; if they belong to several, the first
	 * one in the list is returned.
	 */
	public FortClaim getClaimByMember(String name) {
		if(getClaimIdByMember(name) != -1) {
			return claims.get(getClaimIdByMember(name));
		} else {
			return null;
		}
	}
	
	public int getClaimIdByCoord(int x, int y) {
		for(int index = 0; index < claims.size();index++ ) {
			if(claims.get(index).isCoordOnClaim(x,y)) {
				return index;
			}
		}
		return -1;
	}
	
	public int getClaimIdByMember(String name) {
		for(int index = 0; index < claims.size(); index++) {
			if(claims.get(index).hasMember(name))
				return index;
		}
		return -1;
	}
	
	/**
	 * A player may hold only one claim, its 9x9 area must not reach onto an existing claim, and its
	 * name must not be taken, since the save file keys each claim by name.
	 */
	public Boolean claimLand(String owner, int x, int z, String name) {
		for(int index = 0; index < claims.size(); index++){
			if(claims.get(index).isAreaOnClaim(x-4,z-4,x+4,z+4)) {
				// getPlayer returns null for an offline owner, so the caller must be online.
				this.getServer().getPlayer(owner).sendMessage(ChatColor.RED+"There is already a claim covering this block");
				return false;
			} else if(claims.get(index).hasMember(owner)) {
				this.getServer().getPlayer(owner).sendMessage(ChatColor.RED+"You already have one claim. Please remove the claim before placing a new one.");
				return false;
			} else if(claims.get(index).name.equals(name)) {
				this.getServer().getPlayer(owner).sendMessage(ChatColor.RED+"There is already a claim named "+name);
				return false;
			}
		}

		FortClaim claim = new FortClaim(this, owner,x,z);
		claim.setName(name);
		claims.add(claim);
		this.getServer().getPlayer(owner).sendMessage(ChatColor.GREEN+"You have created the claim "+claim.name+" at "+x+", "+z+".");
		fortFile.saveData();
		return true;
	}

	/**
	 * Checks claims in list order. The first claim that covers the point or lists the player as
	 * admin or member decides the result, and an admin's claim grows only if the grown area reaches
	 * onto no other claim.
	 */
	public Boolean expandClaimByPos(String name, int x, int z) {
		for(int index = 0; index < claims.size(); index++) {
			if(claims.get(index).isCoordOnClaim(x, z)) {
				if(claims.get(index).hasMember(name)) {
					this.getServer().getPlayer(name).sendMessage(ChatColor.RED+"Your claim is already covering this block");
					return false;
				} else {
					this.getServer().getPlayer(name).sendMessage(ChatColor.RED+"There is another claim covering this block");
					return false;
				}
			} else if(claims.get(index).hasAdmin(name)) {
				FortClaim claim = claims.get(index);
				for(FortClaim other : claims) {
					if(other != claim && other.isAreaOnClaim(Math.min(claim.x1,x),Math.min(claim.y1,z),Math.max(claim.x2,x),Math.max(claim.y2,z))) {
						this.getServer().getPlayer(name).sendMessage(ChatColor.RED+"There is another claim covering this block");
						return false;
					}
				}
				claim.expand(x, z);
				this.getServer().getPlayer(name).sendMessage(ChatColor.GREEN+"Your claim has been expanded to "+x+", "+z);
				fortFile.saveData();
				return true;
			} else if(claims.get(index).hasMember(name)) {
				this.getServer().getPlayer(name).sendMessage(ChatColor.RED+"You need to be an admin to expand your claim");
				return false;
			}
		}
		this.getServer().getPlayer(name).sendMessage(ChatColor.RED+"You dont belong to any claim");
		fortFile.saveData();
		return false;
	}

	public void removeClaim(String name) {
		// Drops the stored section before removing the claim from the list; both lookups need the
		// player to still be a member.
		fortFile.getData().set(getClaimByMember(name).name,null); //Removes data
		claims.remove(getClaimIdByMember(name)); //Removes claim
		fortFile.saveData();
	}

	public void reclaim(FortClaim claim) {
		claims.add(claim);
	}
}
