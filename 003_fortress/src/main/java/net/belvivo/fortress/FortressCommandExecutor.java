/*
 * Handles /fort for players by matching the first argument, ignoring case, against each subcommand
 * in turn and acting on the claims held in FortMain. claim and expand charge through main.economy
 * before changing land and refund when FortMain refuses. Membership commands work on the first
 * claim that lists the sender, while info and members use the claim under the player's block. The
 * claim, expand, rename and remove paths save through main.fortFile. Returning false, which Bukkit
 * answers with the command's usage text, happens on failures and also for most commands that reach
 * the end.
 */
package net.belvivo.fortress;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FortressCommandExecutor implements CommandExecutor {

	private FortMain main;

	public FortressCommandExecutor(FortMain main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		// Only a player has a location and an inventory, so any other sender, such as the console,
		// is turned away before the cast.
		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED+"Only players can use /fort");
			return true;
		}
		Player player = (Player) sender;

		// With no subcommand, a hint is shown and false is returned.
		if(args.length == 0) {
			player.sendMessage(ChatColor.RED+"Type '/fort help' for a list of available commands");
			return false;
		} if(args[0].equalsIgnoreCase("save") && player.isOp()) {
			main.fortFile.saveData();
			player.sendMessage(ChatColor.GREEN+"Saved!");
		} if(args[0].equalsIgnoreCase("load") && player.isOp()) {
			// Replaces main.claims with what the file holds, dropping unsaved changes.
			main.fortFile.reloadData();
			player.sendMessage(ChatColor.GREEN+"Loaded!");
		} if(args[0].equalsIgnoreCase("bypass")) {
			if(player.isOp()) {
				// Toggles the player object in main.bypass.
				if(main.bypass.contains(player)) {
					main.bypass.remove(player);
					player.sendMessage(ChatColor.BLUE+"Bypass disabled");
				} else {
					main.bypass.add(player);
					player.sendMessage(ChatColor.BLUE+"Bypass enabled");
				}
			} else {
				player.sendMessage(ChatColor.RED+"sORRY, YOU ARE NOT OP");
			}
		} if(args[0].equalsIgnoreCase("list")) {
			if(!main.claims.isEmpty()) {
				player.sendMessage(ChatColor.GOLD+"+--------------Claim List-------------+");
				for(FortClaim claim : main.claims) {
					// Shows the first admin as owner, since the owner constructor adds the owner
					// as the first admin.
					player.sendMessage(ChatColor.BLUE+claim.name+", owned by "+claim.admins.get(0));
				}
				player.sendMessage(ChatColor.GOLD+"+-----------------------------------+");
			} else {
				player.sendMessage(ChatColor.RED+"There aren't any claims yet!");		
			}
		}  if(args[0].equalsIgnoreCase("claim")) {
			// The fee is taken before claimLand runs and given back when the claim is refused.
			if(main.economy.removeFunds(player,10)) {
				String claimName;
				// Without a given name, the default is the same one FortClaim's owner constructor
				// builds.
				if(args.length==1) {
					claimName = player.getName()+"'s settlement";
				} else {
					claimName = args[1];
				}
				// The player's block x and z become the claim's center. claimLand refuses a 9x9
				// area that reaches onto another claim, a second claim for the same player, and a
				// name already in use.
				if(!main.claimLand(player.getName(),player.getLocation().getBlockX(),player.getLocation().getBlockZ(),claimName)) {
					main.economy.addFunds(player,10);
					return false;
				}
			} else {
				// removeFunds returned false, so no claim is attempted.
				return false;
			}
		} if(args[0].equalsIgnoreCase("expand")) {
			if(main.getClaimByMember(player.getName()) == null) {
				player.sendMessage(ChatColor.RED+"You dont belong to any claim");
				return false;
			}
			// Both areas use edge differences: with a 9x9 claim at -4..4 and the player at x = 10,
			// z = 0, area is 64 and newarea is 14*8 = 112.
			int area = main.getClaimByMember(player.getName()).getArea();
			int newarea = main.getClaimByMember(player.getName()).areaExpand(player.getLocation().getBlockX(),player.getLocation().getBlockZ());
			if(main.economy.expandClaim(player,area,newarea)) {
				// Expands the player's claim only if the economy accepts the old and new areas, and
				// gives the fee back when the expansion is refused.
				if(!main.expandClaimByPos(player.getName(), player.getLocation().getBlockX(), player.getLocation().getBlockZ())) {
					// The refund is one eighth of the added area with integer division: (112 - 64)
					// / 8 = 6.
					main.economy.addFunds(player,(newarea-area)/8);
				}
			}
		} if(args[0].equalsIgnoreCase("invite")) {
			if(args.length == 2) {
				// The server may find the player by the start of the name; the full name is stored.
				if(main.getServer().getPlayer(args[1]) != null) {
					args[1] = main.getServer().getPlayer(args[1]).getName();
				}
				if(main.getClaimByMember(player.getName()) != null) {
					// getClaimByMember returns the first claim listing the sender, and every later
					// check in this branch uses that claim.
					if(!main.getClaimByMember(player.getName()).hasAdmin(player.getName())){
						player.sendMessage(ChatColor.RED+"You are not privilaged to invite members to your claim.");
					} else if(main.getClaimByMember(player.getName()).hasMember(args[1])) {
						player.sendMessage(ChatColor.RED+args[1]+" already belong to your claim.");
					} else if(main.getClaimByMember(args[1]) != null) {
						player.sendMessage(ChatColor.RED+args[1]+" already belong to another claim.");
					} else {
						// The invitee must be online, which is checked only after the membership
						// tests pass.
						if(main.getServer().getPlayer(args[1]) != null) {
							main.getClaimByMember(player.getName()).addMember(args[1]);
							player.sendMessage(ChatColor.GREEN+args[1]+" has been added as a member!");
							main.getServer().getPlayer(args[1]).sendMessage(ChatColor.GREEN + "You have been added to "+main.getClaimByMember(player.getName()).name+"!");
						} else {
							player.sendMessage(ChatColor.RED+"The player "+args[1]+" either isn't online or doesn't exist!");
						}
					}
				} else {
					player.sendMessage(ChatColor.RED+"You dont have a claim to invite "+args[1]+" to.");
				}
			} else {
				player.sendMessage(ChatColor.RED+"Usage: /fort invite <players name>");
			}
			return true;
		} if(args[0].equalsIgnoreCase("kick")) {
			if(args.length == 2) {
				if(main.getClaimByMember(player.getName()) != null) {
					// Only an admin of the sender's claim may kick.
					if(!main.getClaimByMember(player.getName()).hasAdmin(player.getName())){
						player.sendMessage(ChatColor.RED+"You are not privilaged to kick members from your claim.");
					} else if(main.getClaimByMember(player.getName()).hasMember(args[1])) {
						// The claim is held before the removal, since an admin may kick their own
						// name. Membership is stored by name, so an offline member is kicked too and
						// only an online one is told.
						FortClaim claim = main.getClaimByMember(player.getName());
						claim.members.remove(args[1]);
						// Admin rights are removed too, so admins stays a subset of members.
						if(claim.hasAdmin(args[1])) {
							claim.admins.remove(args[1]);
						}
						player.sendMessage(ChatColor.GREEN+args[1]+" has been kicked!");
						if(main.getServer().getPlayer(args[1]) != null) {
							main.getServer().getPlayer(args[1]).sendMessage(ChatColor.RED + "You have been kicked from "+claim.name+"!");
						}
					} else {
						player.sendMessage(ChatColor.RED+args[1]+" doesn't belong to your claim.");
					}
				} else {
					player.sendMessage(ChatColor.RED+"You dont have a claim to kick "+args[1]+" from.");
				}
			} else {
				player.sendMessage(ChatColor.RED+"Usage: /fort kick <players name>");
			}
			return true;
		} if(args[0].equalsIgnoreCase("promote")) {
			if(args.length != 2) {
				player.sendMessage(ChatColor.RED+"Usage: /fort promote <members name>");
			} else if(main.getClaimByMember(player.getName()) != null) {
				// addAdmin's result is ignored and nothing is sent on success; a member who is
				// already an admin is left unchanged.
				if(!main.getClaimByMember(player.getName()).hasAdmin(player.getName())){
					player.sendMessage(ChatColor.RED+"You are not privilaged to promote this member.");
				} else if(!main.getClaimByMember(player.getName()).hasMember(args[1])) {
					player.sendMessage(ChatColor.RED+args[1]+" don't belong to your claim.");
				} else {
					main.getClaimByMember(player.getName()).addAdmin(args[1]);
				}
			} else {
				player.sendMessage(ChatColor.RED+"You dont have a claim to promote members in.");
			}
		} if(args[0].equalsIgnoreCase("members")) {
			// Uses the first claim covering the player's block x and z, not the player's own
			// claim.
			FortClaim claim = main.getClaimByCoord(player.getLocation().getBlockX(), player.getLocation().getBlockZ());
			if(claim != null) {
				player.sendMessage(ChatColor.BLUE+"Following players are residents of "+claim.name+".");
				for(int i=0;i<claim.members.size();i++) {
					player.sendMessage(" - "+claim.members.get(i));
				}
			} else {
				player.sendMessage(ChatColor.BLUE+"The block you are standing on is unclaimed.");
				return false;
			}
		} if(args[0].equalsIgnoreCase("help")) {
			player.sendMessage(ChatColor.GOLD+"+-----------Fortress Commands-----------+");
			player.sendMessage(ChatColor.BLUE+"Claim - Claims a 9x9 area");
			player.sendMessage(ChatColor.BLUE+"Expand - Expands your claim");
			player.sendMessage(ChatColor.BLUE+"List - Lists off every claim and their owner");
			player.sendMessage(ChatColor.BLUE+"Info - Gives you info of the claim you are in");
			player.sendMessage(ChatColor.BLUE+"MyClaim - Gives you info of your claim");
			player.sendMessage(ChatColor.BLUE+"Members - Lists all members of the claim you are in");
			player.sendMessage(ChatColor.BLUE+"Invite - Adds a member to the claim");
			player.sendMessage(ChatColor.BLUE+"Kick - Removes a member from the claim");
			player.sendMessage(ChatColor.BLUE+"Remove - Removes the claim");
			player.sendMessage(ChatColor.BLUE+""+ChatColor.ITALIC+"Usage: /fort <command>");
			player.sendMessage(ChatColor.GOLD+"+---------------------------------------+");
			return true;
		} if(args[0].equalsIgnoreCase("info")) {
			FortClaim claim = main.getClaimByCoord(player.getLocation().getBlockX(), player.getLocation().getBlockZ());
			if(claim != null) {
				player.sendMessage(ChatColor.BLUE+"Name: "+claim.name);
				// Bounds include both ends, so width is the difference plus one: -4..4 shows 9.
				player.sendMessage(ChatColor.BLUE+"Size: "+((Math.abs(claim.x1-claim.x2))+1)+"X"+((Math.abs(claim.y1-claim.y2))+1));
				for(int i=0;i<claim.members.size();i++) {
					// Compares each member name with the sender to mark them as a resident.
					if(claim.members.get(i).equals(player.getName())) {
						player.sendMessage(ChatColor.ITALIC+"You are a resident of this claim");
					}
				}

			} else {
				player.sendMessage("The block you are standing on is unclaimed.");
				return false;
			}
		} if(args[0].equalsIgnoreCase("myclaim")) {
			FortClaim claim = main.getClaimByMember(player.getName());
			if(claim != null) {
				// The center below halves the span with integer division: x1 = -4 and x2 = 10 give
				// -4 + 7 = 3.
				player.sendMessage(ChatColor.BLUE+"Name: "+claim.name);
				// Inclusive block count, as under info.
				player.sendMessage(ChatColor.BLUE+"Size: "+((Math.abs(claim.x1-claim.x2))+1)+"X"+((Math.abs(claim.y1-claim.y2))+1));
				// Center of the claim
				player.sendMessage(ChatColor.BLUE+"Location: "+(Math.round(claim.x1+((claim.x2-claim.x1)/2)))+", "+(Math.round(claim.y1+((claim.y2-claim.y1)/2))));
			} else {
				player.sendMessage(ChatColor.RED+"You dont have a claim yet.");
				return false;
			}
		} if(args[0].equalsIgnoreCase("rename")) {
			// Only args[1] becomes the name, so a name typed with spaces keeps only its first
			// word.
			if(args.length == 1) {
				player.sendMessage(ChatColor.RED+"You need to specify a new name");
				return false;
			}
			FortClaim claim = main.getClaimByMember(player.getName());
			if(claim != null) {
				if(!claim.hasAdmin(player.getName())) {
					player.sendMessage(ChatColor.RED+"You are not privilaged to rename your claim.");
					return false;
				}
				// The save file keys each claim by name, so a name another claim holds is refused.
				for(FortClaim other : main.claims) {
					if(other != claim && other.name.equals(args[1])) {
						player.sendMessage(ChatColor.RED+"There is already a claim named "+args[1]);
						return false;
					}
				}
				// The message is sent before the name changes so it shows both old and new names,
				// and saveData then writes the claim under the new one.
				player.sendMessage(ChatColor.BLUE+claim.name+" is renamed to "+args[1]);
				claim.name = args[1];
				main.fortFile.saveData();
			} else {
				player.sendMessage(ChatColor.RED+"You dont have a claim yet.");
				return false;
			}
		} if(args[0].equalsIgnoreCase("remove")) {
			FortClaim claim = main.getClaimByMember(player.getName());
			if(claim != null) {
				if(!claim.hasAdmin(player.getName())) {
					player.sendMessage(ChatColor.RED+"You are not privilaged to remove your claim.");
					return false;
				}
				player.sendMessage(ChatColor.GREEN+"Your claim has now been removed.");
				// The area is read while the claim is still listed, because main.removeClaim
				// deletes it and getClaimByMember would then return null.
				main.economy.removeClaim(player, main.getClaimByMember(player.getName()).getArea());
				main.removeClaim(player.getName());
				// main.removeClaim already saves, so this writes the file a second time.
				main.fortFile.saveData();
			} else {
				player.sendMessage(ChatColor.RED+"You dont have a claim yet.");
				return false;
			}
		}
		// Reached by every branch without its own return, including completed claim, list, info
		// and rename commands.
		return false;  
	}
}
