package net.belvivo.fortress;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.libs.jline.internal.Log;

/**
 * Handles managing configuration files
 *
 */
public class FileHandler
{

	/**
	 * A reference to the main plugin.
	 */
	protected FortMain plugin;
	
	/**
	 * Configuration files.
	 */

	private FileConfiguration saveData  = null;
	
	/**
	 * Reference to where the configuration file is stored.
	 */
	private File saveDataFile = null;
	
	/**
	 * Specific name for Fortress config file
	 */
	protected String fileName = "claims";
	
	/**
	 * 
	 * @param main Plugin to use with this FileHandler
	 */
	public FileHandler(FortMain main) { plugin = main; }
	
	/**
	 * Reloads configs from files.
	 * Should be called on startup.
	 */
	public void reloadSaveData()
	{
		// The file reference is created once and reused, so later reloads read the same path even
		// if fileName changes afterwards.
		if (saveDataFile == null)
		{
			saveDataFile = new File(plugin.getDataFolder(), fileName+".yml");
		}
 
		// Loading a missing file yields an empty configuration rather than failing, so a first
		// start begins with no claims.
		saveData = YamlConfiguration.loadConfiguration(saveDataFile);
 
		// Look for defaults in the jar
		InputStream defConfigStream = plugin.getResource(fileName+".yml");
		if (defConfigStream != null)
		{
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			// Defaults bundled in the jar fill in keys absent from the disk file, but are not
			// written back until a save stores them.
			saveData.setDefaults(defConfig);
		}
		
		// The claim list is replaced outright, so any in-memory claims not yet saved are discarded
		// by a reload.
		plugin.claims = new ArrayList<FortClaim>();
		try
		{
			// Any failure here, including a missing claimnames list, is swallowed and leaves the
			// list empty or partly filled.
			@SuppressWarnings("unchecked")
			ArrayList<String>claimname = (ArrayList<String>)this.saveData.getList("claimnames");
			for (String name : claimname)
			{
				plugin.claims.add(loadClaim(name));
			}
		}
		catch(Exception e){}
		
		plugin.log(fileName+" reloaded");
	}
	
	/**
	 * Gets the claim save data, loading it first if needed.
	 * @return The save data configuration
	 */
	public FileConfiguration getSaveData()
	{
		if (saveData == null)
		{
			// The first call triggers a full reload, which also rebuilds plugin.claims as a side
			// effect.
			reloadSaveData();
		}
		return saveData;
	}
	
	/**
	 * Saves claim data from memory to disk.
	 */
	public void saveSaveData()
	{
		// Nothing is written before the first load, so a save called too early is silently
		// skipped.
		if (saveData == null || saveDataFile == null)
			return;
		try
        {
			// Saves claim names
			ArrayList<String> claimnames = new ArrayList<String>();
			// Each claim is written under its own name as the key prefix; a renamed claim leaves
			// its old keys behind in the file.
			for (FortClaim claim : plugin.claims)
	        {
	        	claimnames.add(claim.name);
	        	saveClaim(claim);
	        }
			
			// The name list is what reload iterates, so only claims listed here are read back on
			// the next start.
			saveData.set("claimnames", claimnames);
			
			getSaveData().save(saveDataFile);
			plugin.log(fileName+" saved");
        }
        catch (IOException ex)
        {
            plugin.log(Log.Level.ERROR, "Could not save "+saveDataFile);
        }
	}
	
	
	/**
	 * Saves a claim and all of its members / admins into the save .yml file
	 * @param claim
	 */
	public void saveClaim(FortClaim claim)
    {
    	String name = claim.name;
    	
    	// Keys take the form "name.x1"; a name containing a dot would nest one level deeper under
    	// YAML path rules.
    	saveData.set(name+".x1", claim.x1); // Save the coordinates
    	saveData.set(name+".x2", claim.x2);
    	saveData.set(name+".y1", claim.y1);
    	saveData.set(name+".y2", claim.y2);
    	
    	saveData.set(name+".members", claim.members);
    	saveData.set(name+".admins", claim.admins);
    }
    
    
    /**
     * Load a claim from the save .yml file
     * @param name Name of the claim to load
     * @return FortClaim
     */
    @SuppressWarnings("unchecked")
    public FortClaim loadClaim(String name)
    {
		this.getSaveData();
    	
    	ArrayList<String> members = null;
    	ArrayList<String> admins = null;
    	
    	// A missing coordinate reads as 0, so a listed name without stored data loads as a claim
    	// at the origin.
    	int x1 = this.saveData.getInt(name+".x1");
    	int x2 = this.saveData.getInt(name+".x2");
    	int y1 = this.saveData.getInt(name+".y1");
    	int y2 = this.saveData.getInt(name+".y2");
		try
		{
			members = (ArrayList<String>)this.saveData.getList(name+".members");
	    	admins = (ArrayList<String>)this.saveData.getList(name+".admins");
		}
		catch(Exception e){}
    	
    	FortClaim claim = new FortClaim(plugin, x1, y1, x2, y2, name);
    	
    	// Members and admins may be null here; callers that iterate them must cope with that.
    	claim.members = members;
    	claim.admins = admins;
    	
    	if (claim.members == null)
    	{
    		plugin.log(Log.Level.ERROR, "Error while loading members, NullPointerException");
    	}
    	
    	if (claim.admins == null)
    	{
    		plugin.log(Log.Level.ERROR, "Error while loading admins, NullPointerException");
    	}
    	
    	return claim;
    }
    
}
