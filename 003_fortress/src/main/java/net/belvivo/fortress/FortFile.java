/*
 * Persists the plugin's claims in claims.yml in the plugin's data folder, each claim as a section
 * keyed by its name, plus a top-level claimnames list. reloadData reads the file and rebuilds
 * plugin.claims through loadClaim. saveData rewrites claimnames from plugin.claims and writes each
 * claim through saveClaim. getData loads the file on first use, so the configuration and file
 * fields are set before any read.
 */
package net.belvivo.fortress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.libs.jline.internal.Log;

public class FortFile {

	protected FortMain plugin;
	private FileConfiguration saveData = null;
	private File saveDataFile = null;
	protected String fileName = "claims";

	public FortFile(FortMain plugin) {
		this.plugin = plugin;
	}

	public void saveClaim(FortClaim claim) {
		String name = claim.name;
		// The section is cleared first because setlist appends to whatever list is already stored;
		// otherwise members and admins would repeat on every save. It relies on saveData already
		// being loaded, which saveData checks before calling here.
		saveData.set(name, null); //Remove
		try {
			getData().save(saveDataFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		getData().set(name+".x1", claim.x1);
		getData().set(name+".x2", claim.x2);
		getData().set(name+".y1", claim.y1);
		getData().set(name+".y2", claim.y2);
		setlist(name+".members",claim.members);
		setlist(name+".admins",claim.admins);
	}

	public FortClaim loadClaim(String name) {
		// A name without a section gives null, which reloadData skips.
		if(getData().contains(name)) {
			int x1 = getData().getInt(name+".x1");
			int x2 = getData().getInt(name+".x2");
			int y1 = getData().getInt(name+".y1");
			int y2 = getData().getInt(name+".y2");
			ArrayList<String> members = (ArrayList<String>) getData().getList(name+".members");
			ArrayList<String> admins = (ArrayList<String>) getData().getList(name+".admins");


			FortClaim claim = new FortClaim(plugin, x1, y1, x2, y2, name);
			claim.members = members;
			claim.admins = admins;
			
			// A missing list comes back null and is only logged; the claim is still returned.
			if(claim.members == null)
				plugin.log(Log.Level.ERROR, "Error while loading members, NullPointerException");
			if(claim.admins == null)
				plugin.log(Log.Level.ERROR, "Error while loading admins, NullPointerException");
			return claim;
		} else {
			return null;
		}
	}

	/**
	 * Replaces the claims in plugin.claims with those listed in the file.
	 */
	public void reloadData() {
		if (saveDataFile == null) {
			// The file path is fixed on the first load and kept afterwards.
			saveDataFile = new File(plugin.getDataFolder(), fileName + ".yml");
		}
		saveData = YamlConfiguration.loadConfiguration(saveDataFile);
		List<String> claimnames = getData().getStringList("claimnames");
		// Clearing the in-memory claims drops any changes not yet saved, and only claims listed in
		// claimnames come back.
		plugin.claims.clear();

		if(claimnames != null) {
			for(String name : claimnames) {
				FortClaim claim = loadClaim(name);
				if(claim != null)
					plugin.claims.add(claim);
			}
		}
	}

	public FileConfiguration getData() {
		if (saveData == null) {
			reloadData();
		}
		return saveData;
	}

	public void saveData() {
		// Nothing has been loaded yet, so there is nothing to write.
		if (saveData == null || saveDataFile == null) {
			return;
		}

		// The list is cleared and saved before it is rewritten, since setlist would otherwise
		// append the current names to the stored ones. With no claims, claimnames stays absent and
		// reloadData loads none.
		getData().set("claimnames", null); //REMOVE

		try {
			getData().save(saveDataFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(!plugin.claims.isEmpty()) {
			ArrayList<String> claimnames = new ArrayList<String>();
			for(FortClaim claim : plugin.claims) {
				claimnames.add(claim.name);
			}
			setlist("claimnames",claimnames);
			for(FortClaim claim : plugin.claims) {
				saveClaim(claim);
			}
		}

		try {
			getData().save(saveDataFile);
		} catch (IOException ex) {
			plugin.log(Log.Level.ERROR, "Could not save  " + saveDataFile);
		}
	}

	public void setlist(String path, ArrayList<String> list) {
		List<String> configList = getData().getStringList(path);     
		// Appends to the list stored at the path rather than replacing it, so callers clear the
		// path first to get a plain overwrite.
		configList.addAll(list);
		getData().set(path,configList);
	}
}
