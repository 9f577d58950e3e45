/*
 * Keeps the plugin's in-memory list of land claims and the rules for creating, growing, finding
 * and removing them. onEnable builds the FileHandler first and then calls getSaveData, which fills
 * claims from the save file before the listener and the /fort executor are registered, so both
 * find the list ready; onDisable writes it back. Lookups scan claims in list order and take the
 * first match, and claimLand, expandClaimByPos and removeClaim save the whole list after they
 * change it. log appends timestamped lines to log.txt in the plugin's data folder.
 */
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

public class FortMain extends JavaPlugin{
	
	/**
	 * Filled by FileHandler.reloadSaveData when onEnable calls getSaveData; the order of entries
	 * decides which claim every lookup here finds first.
	 */
	public ArrayList<FortClaim> claims;
	/**
	 * Players who ran /fort bypass as op; the command toggles their presence by the Player object
	 * itself.
	 */
	public ArrayList<Player> bypass;
	public Random rand;
	
	public Economy economy;
	public FileHandler fileHandler;
	
	public void onEnable()
	{
		// Connects new instances
		fileHandler = new FileHandler(this);
		economy = new Economy();
		bypass = new ArrayList<Player>();
		
		// Must come after the FileHandler is built and before the listener and executor are
		// registered, because loading the save data is what creates and fills claims; without it
		// claims stays null and the first lookup throws.
		fileHandler.getSaveData();
		
		getServer().getPluginManager().registerEvents(new FortListener(this), this);
		this.getCommand("fort").setExecutor(new FortressCommandExecutor(this));
		
		rand = new Random();
	}
	
	public void onDisable()
	{
		fileHandler.saveSaveData();
	}
	
	public void log(Log.Level level, String message)
	{
		message = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + 
				level.name() + "] " + message;
		try
		{
			File dataFolder = this.getDataFolder();
            if (!dataFolder.exists()) dataFolder.mkdir();
            
            File saveTo = new File(this.getDataFolder(), "log.txt");
            if (!saveTo.exists()) saveTo.createNewFile();
			// The true flag opens the file for appending, so earlier lines are kept across calls
			// and restarts.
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
	
	public void log(String message) { this.log(Log.Level.INFO, message); }
	
	
	/**
	 * Refuses as soon as any claim's canBreakBlocks returns false; when claims is empty the answer
	 * is true.
	 */
	public Boolean canBreakBlock(int x, int y, String player)
	{
		for (int index = 0; index < claims.size(); index ++)
		{
			if (!claims.get(index).canBreakBlocks(x, y, player))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Null when no claim covers the block; with overlapping claims the earliest in the list wins,
	 * since getClaimIdByCoord scans from index 0 and returns -1 when nothing matches.
	 */
	public FortClaim getClaimByCoord(int x, int y)
	{
		if (getClaimIdByCoord(x, y) != -1)
		{
			return claims.get(getClaimIdByCoord(x, y));	
		}
		return null;
	}
	
	public FortClaim getClaimByMember(String member)
	{
		if (getClaimIdByMember(member) != -1)
		{
			return claims.get(getClaimIdByMember(member));
		}
		return null;
	}
	
	public int getClaimIdByCoord(int x, int y)
	{
		for (int index = 0; index < claims.size(); index ++)
		{
			if (claims.get(index).isCoordOnClaim(x, y))
			{
				return index;
			}
		}
		return -1;
	}
	
	public int getClaimIdByMember(String member)
	{
		for(int index = 0; index < claims.size(); index ++)
		{
			if (claims.get(index).hasMember(member))
			{
				return index;
			}
		}
		return -1;
	}
	
	// Returns true if claim is successful
	public Boolean claimLand(String owner, int x, int y, String name)
	{
		// Check if claim is allowed
		for (int index = 0; index < claims.size(); index ++)
		{
			// The whole 9x9 area the new claim will cover is checked for overlap.
			if (claims.get(index).isAreaOnClaim(x - 4, y - 4, x + 4, y + 4))
			{
				// Every refusal messages the owner through getServer().getPlayer, so the owner
				// must be online when this runs.
				getServer().getPlayer(owner).sendMessage(ChatColor.RED + "There is already a claim covering this block");
				return false;
			}
			else if (claims.get(index).hasMember(owner))
			{
				getServer().getPlayer(owner).sendMessage(ChatColor.RED + "You already have one claim. " +
						"Please remove the claim before placing a new one.");
				return false;
			}
			// The save file keys each claim by name, so a name another claim holds is refused.
			else if (claims.get(index).name.equals(name))
			{
				getServer().getPlayer(owner).sendMessage(ChatColor.RED + "There is already a claim named " + name);
				return false;
			}
		}
		// Use default claim constructor
		FortClaim claim = new FortClaim(this, owner, x, y);

		claim.setName(name);
		
		claims.add(claim);
		
		getServer().getPlayer(owner).sendMessage(ChatColor.GREEN + "You have created the claim "+claim.name+" at " + x + ", " + y + ".");
		fileHandler.saveSaveData();
		return true;
	}
	
	// Returns true if claim was successfully expanded
	// Expands claim by position
	public Boolean expandClaimByPos(String name, int x, int y)
	{
		// Check if expansion is allowed
		for (int index = 0; index < claims.size(); index ++)
		{
			// The loop returns on the first claim that either covers the block or lists the
			// player, so claim order decides which branch fires; an admin's claim then grows only
			// if the grown area reaches onto no other claim.
			if (claims.get(index).isCoordOnClaim(x, y))
			{
				if (claims.get(index).hasMember(name))
				{
					getServer().getPlayer(name).sendMessage(ChatColor.RED + "Your claim is already covering this block");
					return false;
				}
				else
				{
					getServer().getPlayer(name).sendMessage(ChatColor.RED + "There is another claim covering this block");
					return false;	
				}
			}
			else if (claims.get(index).hasAdmin(name))
			{
				FortClaim claim = claims.get(index);
				for (FortClaim other : claims)
				{
					// The grown area is the box spanning the current bounds and the target, taking
					// x1, y1 as the low corner: a claim from 0,0 to 8,8 grown to 12,3 is checked
					// as 0,0 to 12,8 against every other claim.
					if (other != claim && other.isAreaOnClaim(Math.min(claim.x1, x), Math.min(claim.y1, y), Math.max(claim.x2, x), Math.max(claim.y2, y)))
					{
						getServer().getPlayer(name).sendMessage(ChatColor.RED + "There is another claim covering this block");
						return false;
					}
				}
				claim.expand(x, y);
				getServer().getPlayer(name).sendMessage(ChatColor.GREEN + "Your claim has been expanded to " + x + ", " + y);
				fileHandler.saveSaveData();
				return true;
			}
			else if (claims.get(index).hasMember(name))
			{
				getServer().getPlayer(name).sendMessage(ChatColor.RED + "You need to be an admin to expand your claim");
				return false;
			}
		}
		// Reached only when no claim covers the block or lists the player; the file is still
		// saved.
		getServer().getPlayer(name).sendMessage(ChatColor.RED + "You dont belong to any claim");
		fileHandler.saveSaveData();
		return false;
	}
	
	public void removeClaim(String name)
	{
		// The name must belong to some claim, since getClaimIdByMember would give -1 and
		// ArrayList.remove(int) throws on that index. The int overload removes by position, not by
		// claim.
		claims.remove(this.getClaimIdByMember(name));
		fileHandler.saveSaveData();
	}
	
	public void reclaim(FortClaim claim)
	{
		// Appends without claimLand's overlap, name and membership checks, and without saving.
		claims.add(claim);
	}
	
}
