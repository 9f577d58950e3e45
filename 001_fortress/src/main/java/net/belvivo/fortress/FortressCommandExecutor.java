package net.belvivo.fortress;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the /fort subcommands for players, choosing the branch by args[0] without regard to
 * case. Claims are found either by membership (the first claim listing the player) or by the block
 * the player stands on. Claiming and expanding charge emeralds through Economy before changing the
 * claim, and give them back when FortMain refuses. The branches are separate if-statements, so
 * after a branch that doesn't return, the later checks still run, but none of them matches the
 * same word.
 */
public class FortressCommandExecutor implements CommandExecutor {

	private FortMain main;

	public FortressCommandExecutor(FortMain main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String command,
			String[] args) {
		// Every branch needs a location, an inventory or a player name, so any sender that isn't a
		// player is turned away.
		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use /fort");
			return true;
		}
		Player player = (Player) sender;
		
		// Returning false also makes Bukkit send the usage text from plugin.yml.
		if(args.length == 0) {
			player.sendMessage(ChatColor.RED+"Type '/fort help' for a list of available commands");
			return false;
		}
		
		// Only ops can use this; each call toggles whether the player object is in the bypass list
		// that the listener checks.
		if(args[0].equalsIgnoreCase("bypass")) {
			if(player.isOp()) {
				if(main.bypass.contains(player)){
					main.bypass.remove(player);
					player.sendMessage(ChatColor.BLUE+"Bypass disabled");
				}
				else {
					main.bypass.add(player);
					player.sendMessage(ChatColor.BLUE+"Bypass enabled");
				}
			}
			else player.sendMessage(ChatColor.RED+"sORRY, YOU ARE NOT OP");
		}
		
		
		if(args[0].equalsIgnoreCase("claim")) {
			// The fee uses 9*9=81, so 81/8 in integer division charges 10 emeralds.
			int newarea = 9*9;
			// ";" separates the fields in claims.fc, so a name containing it would corrupt the
			// saved record.
			if(args.length > 1 && args[1].contains(";")) {
				player.sendMessage(ChatColor.RED + "Claim names can't contain ;");
				return false;
			}
			// Payment comes first, and if claimLand refuses, the same 10 emeralds are added back.
			// When funds are short, removeFunds has already told the player.
			if(main.economy.removeFunds(player, newarea/8)){
				String name;
				// The default name matches the one the FortClaim creator constructor gives.
				if(args.length == 1) name = player.getName()+"'s settlement";
				else name = args[1];
				if(main.claimLand(player.getName(), player.getLocation().getBlockX(), player.getLocation().getBlockZ(), name)!=true) {
					main.economy.addFunds(player, newarea/8);
					return false;
				}
			}
			return false;
		}else if(args[0].equalsIgnoreCase("expand")) {
			if(main.getClaimByMember(player.getName())==null) {
				player.sendMessage(ChatColor.RED + "You dont have a claim yet.");
				return false;
			}
			int area = main.getClaimByMember(player.getName()).getArea();
			// The cost is the growth measured with the same formula as getArea; for example, claim
			// 0,0..8,8 (64) with the player at 12,3 gives 96, so (96-64)/8 = 4 emeralds.
			int newarea = main.getClaimByMember(player.getName()).areaExpand(player.getLocation().getBlockX(), player.getLocation().getBlockZ());
			// Because of &&, expandClaimByPos runs only after payment succeeds, and a refusal
			// returns exactly the amount charged.
			if(main.economy.expandClaim(player, area, newarea) && !main.expandClaimByPos(player.getName(), player.getLocation().getBlockX(), player.getLocation().getBlockZ())) main.economy.addFunds(player, (newarea-area)/8);
		}
		
		if(args[0].equalsIgnoreCase("invite")) {
			if(args.length == 2) {
				// Replaces the typed name with the online player's own name, so the stored name
				// matches later getName lookups.
				if(main.getServer().getPlayer(args[1])!=null) args[1] = main.getServer().getPlayer(args[1]).getName();
				if(main.getClaimByMember(player.getName())!=null) {
					if(!main.getClaimByMember(player.getName()).hasAdmin(player.getName())) player.sendMessage(ChatColor.RED + "You are not privilaged to invite members to your claim.");
					else
					if(!main.getClaimByMember(player.getName()).hasMember(args[1])){
						// The invited player has to be online, both to be found and to receive the
						// notice.
						if(main.getServer().getPlayer(args[1])!=null) {
							main.getClaimByMember(player.getName()).addMember(args[1]);
							player.sendMessage(ChatColor.GREEN + args[1] + " has been added as a member!");
							main.getServer().getPlayer(args[1]).sendMessage(ChatColor.GREEN + "You have been added to " + main.getClaimByMember(player.getName()).name + "!");
						}
						else player.sendMessage(ChatColor.RED + "The player " + args[1] + " either isn't online or doesn't exist!");
					}
					else player.sendMessage(ChatColor.RED + args[1] + " already belong to your claim.");
					}
				else player.sendMessage(ChatColor.RED + "You dont have a claim to invite " + args[1] + " to.");
			}
			else player.sendMessage(ChatColor.RED + "Usage: /fort invite <players name>");
			return true;
		}
		
		if(args[0].equalsIgnoreCase("kick")) {
			if(args.length == 2) {
				if(main.getClaimByMember(player.getName())!=null) {
					if(!main.getClaimByMember(player.getName()).hasAdmin(player.getName())) player.sendMessage(ChatColor.RED + "You are not privilaged to kick members from your claim.");
					else
					if(main.getClaimByMember(player.getName()).hasMember(args[1])) {
						if(main.getServer().getPlayer(args[1])!=null) {
							FortClaim claim = main.getClaimByMember(player.getName());
							// Removes the name by value; the admin entry is removed too, so no
							// admin remains without membership.
							claim.members.remove(args[1]);
							if(claim.hasAdmin(args[1])) claim.admins.remove(args[1]);
							player.sendMessage(ChatColor.GREEN + args[1] + " has been kicked!");
							main.getServer().getPlayer(args[1]).sendMessage(ChatColor.RED + "You have been kicked from " + claim.name + "!");
						}
						else player.sendMessage(ChatColor.RED + "The player " + args[1] + " either isn't online or doesn't exist!");
					}
					else player.sendMessage(ChatColor.RED + args[1] + " doesn't belong to your claim.");
				}
				else player.sendMessage(ChatColor.RED + "You dont have a claim to kick " + args[1] + " from.");
			}
			else player.sendMessage(ChatColor.RED + "Usage: /fort kick <players name>");
			return true;
		}
		
		// Succeeds without a message; addAdmin does nothing if the name is already an admin. The
		// change stays in memory until the next save.
		if(args[0].equalsIgnoreCase("promote")) {
				if(main.getClaimByMember(player.getName())!=null) {
					if(args.length == 1) player.sendMessage(ChatColor.RED + "Usage: /fort promote <members name>");
					else
					if(!main.getClaimByMember(player.getName()).hasAdmin(player.getName())) player.sendMessage(ChatColor.RED + "You are not privilaged to promote this member.");
					else
					if(!main.getClaimByMember(player.getName()).hasMember(args[1])) player.sendMessage(ChatColor.RED + args[1] + " don't belong to your claim.");
					else
					main.getClaimByMember(player.getName()).addAdmin(args[1]);
				}
				else player.sendMessage(ChatColor.RED + "You dont have a claim to promote members in.");
		}
		
		if(args[0].equalsIgnoreCase("members")) {
			// Looks up by where the player stands, not by membership, so anyone can list the
			// residents of a claim they are inside.
			FortClaim claim = main.getClaimByCoord(player.getLocation().getBlockX(), player.getLocation().getBlockZ());
			if(claim==null) {
				player.sendMessage(ChatColor.BLUE + "The block you are standing on is unclaimed.");
				return false;
			}
			player.sendMessage(ChatColor.BLUE + "Following players are residents of " + claim.name + ".");
			for(int i = 0; i < claim.members.size(); i++) {
				player.sendMessage(" - " + claim.members.get(i));
			}
			return false;
		}
		
		if(args[0].equalsIgnoreCase("help")) {
			player.sendMessage(ChatColor.GOLD+"+-----------Fortress Commands-----------+");
			player.sendMessage(ChatColor.BLUE+"Claim - Claims a 9x9 area");
			player.sendMessage(ChatColor.BLUE+"Expand - Expands your claim");
			player.sendMessage(ChatColor.BLUE+"Info - Gives you info of the claim you are in");
			player.sendMessage(ChatColor.BLUE+"MyClaim - Gives you info of your claim");
			player.sendMessage(ChatColor.BLUE+"Members - Lists all members of the claim you are in");
			player.sendMessage(ChatColor.BLUE+"Invite - Adds a member to the claim");
			player.sendMessage(ChatColor.BLUE+"Kick - Removes a member from the claim");
			player.sendMessage(ChatColor.BLUE+"Remove - Removes the claim");
			player.sendMessage(ChatColor.BLUE+""+ChatColor.ITALIC+"Usage: /fort <command>");
			player.sendMessage(ChatColor.GOLD+"+---------------------------------------+");
			return false;
		}
		
		if(args[0].equalsIgnoreCase("info")) {
			FortClaim claim = main.getClaimByCoord(player.getLocation().getBlockX(), player.getLocation().getBlockZ());
			if(claim==null) {
				player.sendMessage("The block you are standing on is unclaimed.");
				return false;
			}
			player.sendMessage(ChatColor.BLUE + "Name: " + claim.name);
			// The corners are inclusive, hence the +1, so a new claim shows 9X9 even though
			// getArea gives 64.
			player.sendMessage(ChatColor.BLUE + "Size: " + (Math.abs(claim.x1-claim.x2)+1) + "X" + (Math.abs(claim.y1-claim.y2)+1));
			for(int i = 0; i < claim.members.size(); i++) {
				if(claim.members.get(i).equals(player.getName())) player.sendMessage(ChatColor.ITALIC + "You are a resident of this claim");
			}
			return false;
		}
		
		if(args[0].equalsIgnoreCase("myclaim")) {
			FortClaim claim = main.getClaimByMember(player.getName());
			if(claim==null) {
				player.sendMessage(ChatColor.RED + "You dont have a claim yet.");
				return false;
			}
			player.sendMessage(ChatColor.BLUE + "Name: "+claim.name);
			player.sendMessage(ChatColor.BLUE + "Size: "+(Math.abs(claim.x1-claim.x2)+1)+"X"+(Math.abs(claim.y1-claim.y2)+1));
			// Integer division gives the center; for example, x from 6 to 14 gives 6+(8/2)=10.
			player.sendMessage(ChatColor.BLUE + "Location: "+ Math.round(claim.x1+((claim.x2-claim.x1)/2))+", "+Math.round(claim.y1+((claim.y2-claim.y1)/2)));
			return false;
		}
		
		if(args[0].equalsIgnoreCase("rename")) {
			if(args.length == 1) {
				player.sendMessage(ChatColor.RED + "You need to specify a new name");
				return false;
			}
			if(args[1].contains(";")) {
				player.sendMessage(ChatColor.RED + "Claim names can't contain ;");
				return false;
			}
			FortClaim claim = main.getClaimByMember(player.getName());
			if(claim==null) {
				player.sendMessage(ChatColor.RED + "You dont have a claim yet.");
				return false;
			}
			if(!claim.hasAdmin(player.getName())) {
				player.sendMessage(ChatColor.RED + "You are not privilaged to rename your claim.");
				return false;
			}
			// The new name is saved at once, so it survives a restart.
			player.sendMessage(ChatColor.BLUE + claim.name + " is renamed to " + args[1]);
			claim.name = args[1];
			main.updateSaveFile();
			return false;
		}
		
		if(args[0].equalsIgnoreCase("remove")) {
			FortClaim claim = main.getClaimByMember(player.getName());
			if(claim==null) {
				player.sendMessage(ChatColor.RED + "You dont have a claim yet.");
				return false;
			}
			if(!claim.hasAdmin(player.getName())) {
				player.sendMessage(ChatColor.RED + "You are not privilaged to remove your claim.");
				return false;
			}
			player.sendMessage(ChatColor.GREEN + "Your claim has now been removed.");
			// The refund is taken before the claim is removed, while the lookup still finds it. It
			// is based on getArea, so a 9x9 claim gives 64/8=8, less 10%, truncated to 7.
			main.economy.removeClaim(player, main.getClaimByMember(player.getName()).getArea());
			main.removeClaim(player.getName());
			main.updateSaveFile();
			return false;
		}
		// Reached by unknown subcommands and by branches that don't return, such as bypass, expand
		// and promote.
		return false;
		}
}
