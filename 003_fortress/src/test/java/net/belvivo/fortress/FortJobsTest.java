/*
 * Drives the Fortress plugin end to end through Session, which starts the Server with the plugin
 * named in plugin.yml, feeds it the typed lines, stops it and returns every printed line. Each
 * test checks player messages ("[name] text"), emerald counts read from inventories, the plugin's
 * in-memory claims list and claims.yml reread from the server folder. A new temporary folder and
 * Session per test keep saved claims from leaking between tests. A second run on the same Session
 * restarts the plugin in that folder, so it starts from what the first run saved.
 */
package net.belvivo.fortress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job as a player runs it: the plugin started by the server stand-in from plugin.yml. Steve
 * stands at 10,20 with 20 emeralds.
 */
class FortJobsTest {
	/**
	 * JUnit supplies a fresh empty directory per test and uses it as the server folder, so
	 * plugins/Fortress/claims.yml starts absent.
	 */
	@TempDir
	File folder;
	Session session;

	@BeforeEach
	void setUp() {
		session = new Session(folder);
	}

	/**
	 * Steve claims Home at 10,20, then the lines run.
	 */
	private List<String> withHome(String... lines) throws Exception {
		// 20 emeralds cover the 10-emerald claim and leave 10 for later steps. Standing at 10,20
		// puts the 9x9 claim at x 6..14 and z 16..24, which the tests below rely on.
		List<String> all = new ArrayList<String>(Arrays.asList("Steve join", "Steve give 20", "Steve move 10 20", "Steve /fort claim Home"));
		all.addAll(Arrays.asList(lines));
		return session.run(all.toArray(new String[0]));
	}

	private FortClaim home() {
		// Index 0 is Home only while Steve's claim is the first one made, as in every withHome
		// test; plugin refers to the instance from the latest run.
		return session.plugin.claims.get(0);
	}

	@Test
	void helpListsTheCommands() throws Exception {
		List<String> out = session.run("Steve join", "Steve /fort help");

		assertEquals("[Steve] +-----------Fortress Commands-----------+", out.get(0));
		assertEquals("[Steve] Claim - Claims a 9x9 area", out.get(1));
		// Index 10 puts nine lines between the header and the usage line.
		assertEquals("[Steve] Usage: /fort <command>", out.get(10));
	}

	@Test
	void startLoadsTheListedClaims() throws Exception {
		session.claimsFile().getParentFile().mkdirs();
		// The claim is written before start: claimnames lists the sections to read, and each
		// section holds the corners and the member and admin lists.
		Files.writeString(session.claimsFile().toPath(), "claimnames:\n- Home\nHome:\n  x1: 6\n  x2: 14\n  y1: 16\n  y2: 24\n"
				+ "  members:\n  - Steve\n  admins:\n  - Steve\n");

		// A bare /fort prints the pointer to help rather than running a subcommand.
		List<String> out = session.run("Steve join", "Steve /fort", "Steve /fort list");

		assertTrue(out.contains("[Steve] Type '/fort help' for a list of available commands"));
		assertTrue(out.contains("[Steve] Home, owned by Steve"));
		assertEquals(16, home().y1);
	}

	@Test
	void claimTakesTenEmeraldsAndSavesTheClaim() throws Exception {
		List<String> out = withHome();

		assertTrue(out.contains("[Steve] You have created the claim Home at 10, 20."));
		assertEquals(10, session.emeralds("Steve"));
		// The corners are the standing point plus or minus 4: 10-4=6, 10+4=14, 20-4=16, 20+4=24.
		assertEquals(Arrays.asList(6, 14, 16, 24), Arrays.asList(home().x1, home().x2, home().y1, home().y2));
		FileConfiguration claims = session.claims();
		assertEquals(Arrays.asList("Home"), claims.getStringList("claimnames"));
		assertEquals(Arrays.asList(6, 14, 16, 24),
				Arrays.asList(claims.getInt("Home.x1"), claims.getInt("Home.x2"), claims.getInt("Home.y1"), claims.getInt("Home.y2")));
		assertEquals(Arrays.asList("Steve"), claims.getStringList("Home.members"));
		assertEquals(Arrays.asList("Steve"), claims.getStringList("Home.admins"));
	}

	@Test
	void claimNeedsTenEmeraldsAndIsNamedAfterTheOwnerByDefault() throws Exception {
		// join and give print nothing, so the first two printed lines are the refusal at 9
		// emeralds and the empty list. The second claim at 0,0 has exactly 10, leaving 0.
		List<String> out = session.run("Steve join", "Steve give 9", "Steve /fort claim", "Steve /fort list", "Steve give 1", "Steve /fort claim");

		assertEquals(Arrays.asList("[Steve] Not enough emeralds", "[Steve] There aren't any claims yet!"), out.subList(0, 2));
		assertTrue(out.contains("[Steve] You have created the claim Steve's settlement at 0, 0."));
		assertEquals(0, session.emeralds("Steve"));
	}

	@Test
	void refusedClaimGivesTheFeeBack() throws Exception {
		// At 18,22 Alex's square would span x 14..22 and touch Home's edge at x=14. At 40,40 the
		// name Home is taken. Steve already owns a claim. Each refusal must hand back the fee
		// taken for it.
		List<String> out = withHome("Alex join", "Alex give 10", "Alex move 18 22", "Alex /fort claim", "Alex move 40 40", "Alex /fort claim Home",
				"Steve move 30 30", "Steve /fort claim Again");

		assertTrue(out.contains("[Alex] There is already a claim covering this block"));
		assertTrue(out.contains("[Alex] There is already a claim named Home"));
		assertEquals(10, session.emeralds("Alex"));
		assertTrue(out.contains("[Steve] You already have one claim. Please remove the claim before placing a new one."));
		assertEquals(10, session.emeralds("Steve"));
		assertEquals(1, session.plugin.claims.size());
	}

	@Test
	void expandChargesForTheNewAreaAndGrowsTheClaim() throws Exception {
		// Alex has no claim, so his expand is refused without a charge.
		List<String> out = withHome("Steve move 20 20", "Steve /fort expand", "Alex join", "Alex /fort expand");

		assertTrue(out.contains("[Steve] 6 emeralds have been deducted"));
		assertTrue(out.contains("[Steve] Your claim has been expanded to 20, 20"));
		// Moving x2 from 14 to 20 costs 6, so 10-6=4.
		assertEquals(4, session.emeralds("Steve"));
		assertEquals(20, home().x2);
		assertEquals(20, session.claims().getInt("Home.x2"));
		assertTrue(out.contains("[Alex] You dont belong to any claim"));
	}

	@Test
	void refusedExpansionGivesTheFeeBack() throws Exception {
		// Steve's 30 drops to 20 after claiming. Expanding toward 30,20 hits Alex's Fort (26..34),
		// and expanding toward 10,36 hits Carl's Camp (z 36..44). Both are refused and refunded.
		// Bob is a member but not an admin.
		List<String> out = session.run("Alex join", "Alex give 10", "Alex move 30 20", "Alex /fort claim Fort",
				"Steve join", "Steve give 30", "Steve move 10 20", "Steve /fort claim Home", "Steve move 30 20", "Steve /fort expand",
				"Bob join", "Bob give 6", "Steve /fort invite Bob", "Bob move 20 20", "Bob /fort expand",
				"Carl join", "Carl give 10", "Carl move 10 40", "Carl /fort claim Camp", "Steve move 10 36", "Steve /fort expand");

		assertEquals(2, out.stream().filter("[Steve] There is another claim covering this block"::equals).count());
		assertEquals(20, session.emeralds("Steve"));
		assertTrue(out.contains("[Bob] You need to be an admin to expand your claim"));
		assertEquals(6, session.emeralds("Bob"));
		// Alex claimed first, so Steve's Home is at index 1, and its far corner is unchanged after
		// every refused expansion.
		assertEquals(Arrays.asList(14, 24), Arrays.asList(session.plugin.claims.get(1).x2, session.plugin.claims.get(1).y2));
	}

	@Test
	void inviteAddsAnOnlinePlayer() throws Exception {
		// Bob never joined, so the name has no online player; an invite with no name prints the
		// usage line.
		List<String> out = withHome("Alex join", "Steve /fort invite Alex", "Steve /fort invite Bob", "Steve /fort invite");

		assertTrue(out.contains("[Steve] Alex has been added as a member!"));
		assertTrue(out.contains("[Alex] You have been added to Home!"));
		assertTrue(out.contains("[Steve] The player Bob either isn't online or doesn't exist!"));
		assertTrue(out.contains("[Steve] Usage: /fort invite <players name>"));
		assertEquals(Arrays.asList("Steve", "Alex"), home().members);
	}

	@Test
	void kickRemovesTheMemberAndAdmin() throws Exception {
		// Bob is promoted and then kicks himself, which the plugin accepts.
		List<String> out = withHome("Alex join", "Steve /fort invite Alex", "Steve /fort promote Alex", "Steve /fort kick Alex",
				"Bob join", "Steve /fort invite Bob", "Steve /fort promote Bob", "Bob /fort kick Bob");

		assertTrue(out.contains("[Steve] Alex has been kicked!"));
		assertTrue(out.contains("[Alex] You have been kicked from Home!"));
		assertTrue(out.contains("[Bob] Bob has been kicked!"));
		assertEquals(Arrays.asList("Steve"), home().members);
		// A kick takes the player off both lists, so promoted players leave no admin entry behind.
		assertEquals(Arrays.asList("Steve"), home().admins);
	}

	@Test
	void promoteMakesAMemberAnAdminWhoCanInvite() throws Exception {
		// The first promote fails because Alex is not yet a member. Alex's first invite fails
		// because a member is not an admin; it succeeds after the promote.
		List<String> out = withHome("Alex join", "Bob join", "Steve /fort promote Alex", "Steve /fort invite Alex",
				"Alex /fort invite Bob", "Steve /fort promote Alex", "Alex /fort invite Bob");

		assertTrue(out.contains("[Steve] Alex don't belong to your claim."));
		// The refusal must be the very next line after Alex's join message.
		assertEquals("[Alex] You are not privilaged to invite members to your claim.", out.get(out.indexOf("[Alex] You have been added to Home!") + 1));
		assertTrue(out.contains("[Alex] Bob has been added as a member!"));
		assertEquals(Arrays.asList("Steve", "Alex"), home().admins);
	}

	@Test
	void membersListsTheResidentsOfTheClaimStoodIn() throws Exception {
		List<String> out = withHome("Alex join", "Steve /fort invite Alex", "Steve /fort members", "Steve move 0 0", "Steve /fort members");

		int first = out.indexOf("[Steve] Following players are residents of Home.");
		// Residents print in membership order, owner first.
		assertEquals(Arrays.asList("[Steve]  - Steve", "[Steve]  - Alex"), out.subList(first + 1, first + 3));
		assertTrue(out.contains("[Steve] The block you are standing on is unclaimed."));
	}

	@Test
	void infoDescribesTheClaimStoodIn() throws Exception {
		List<String> out = withHome("Steve /fort info");

		assertEquals(Arrays.asList("[Steve] Name: Home", "[Steve] Size: 9X9", "[Steve] You are a resident of this claim"), out.subList(out.size() - 3, out.size()));
	}

	@Test
	void myclaimDescribesTheOwnClaimFromAnywhere() throws Exception {
		// The claim is described from 0,0, outside it, and its location is the centre the claim
		// was made at.
		List<String> out = withHome("Steve move 0 0", "Steve /fort myclaim");

		assertEquals(Arrays.asList("[Steve] Name: Home", "[Steve] Size: 9X9", "[Steve] Location: 10, 20"), out.subList(out.size() - 3, out.size()));
	}

	@Test
	void renameNeedsANameAndAnAdmin() throws Exception {
		// Bob's own claim Fort makes Keep a taken name once Home is renamed to it.
		List<String> out = withHome("Alex join", "Steve /fort invite Alex", "Alex /fort rename Mine", "Steve /fort rename", "Steve /fort rename Keep",
				"Bob join", "Bob give 10", "Bob move 40 40", "Bob /fort claim Fort", "Bob /fort rename Keep");

		assertTrue(out.contains("[Alex] You are not privilaged to rename your claim."));
		assertTrue(out.contains("[Steve] You need to specify a new name"));
		assertTrue(out.contains("[Steve] Home is renamed to Keep"));
		assertTrue(out.contains("[Bob] There is already a claim named Keep"));
		// The renamed claim keeps its place in claimnames, ahead of Fort.
		assertEquals(Arrays.asList("Keep", "Fort"), session.claims().getStringList("claimnames"));
	}

	@Test
	void removeRefundsAndForgetsTheClaim() throws Exception {
		List<String> out = withHome("Steve /fort remove");

		assertTrue(out.contains("[Steve] Your claim has now been removed."));
		assertTrue(out.contains("[Steve] 7 emeralds have been added"));
		// The refund is 7 of the 10 paid, so 10+7=17.
		assertEquals(17, session.emeralds("Steve"));
		assertTrue(session.plugin.claims.isEmpty());
		assertTrue(session.claims().getStringList("claimnames").isEmpty());
		assertFalse(session.claims().contains("Home"));
	}

	@Test
	void listNamesEachClaimAndItsOwner() throws Exception {
		// A line starting with the command goes to the server's console sender, which is not a
		// player.
		List<String> out = withHome("Steve /fort list", "/fort list");

		assertTrue(out.contains("[Steve] Home, owned by Steve"));
		assertTrue(out.contains("[CONSOLE] Only players can use /fort"));
	}

	@Test
	void bypassIsToggledByOpsOnly() throws Exception {
		List<String> out = session.run("Op join op", "Steve join", "Op /fort bypass", "Op /fort bypass", "Steve /fort bypass");

		// The out list holds exactly these three lines, so join and the toggles print nothing
		// else. Two toggles by Op return bypass to off.
		assertEquals(Arrays.asList("[Op] Bypass enabled", "[Op] Bypass disabled", "[Steve] sORRY, YOU ARE NOT OP"), out);
	}

	@Test
	void loadReplacesTheClaimsWithTheSavedOnes() throws Exception {
		// Bob is invited after the save, so the load must drop him. Steve, not an op, is refused
		// the save.
		List<String> out = withHome("Alex join", "Bob join", "Op join op", "Steve /fort invite Alex", "Op /fort save",
				"Steve /fort invite Bob", "Op /fort load", "Steve /fort save", "Steve /fort list");

		assertTrue(out.contains("[Op] Saved!"));
		assertTrue(out.contains("[Op] Loaded!"));
		assertFalse(out.contains("[Steve] Saved!"));
		// A single list entry shows that load replaced the claims instead of adding to them.
		assertEquals(1, out.stream().filter("[Steve] Home, owned by Steve"::equals).count());
		assertEquals(1, session.plugin.claims.size());
		assertEquals(Arrays.asList("Steve", "Alex"), home().members);
		assertEquals(Arrays.asList("Home"), session.claims().getStringList("claimnames"));
		assertEquals(Arrays.asList("Steve", "Alex"), session.claims().getStringList("Home.members"));
	}

	@Test
	void claimedBlocksAreForMembersAndOpsWithBypass() throws Exception {
		// 14,24 is Home's corner and 15,24 is one block past x2=14. Op is refused until bypass is
		// turned on.
		List<String> out = withHome("Alex join", "Op join op", "Alex break 10 20", "Alex place 14 24", "Alex break 15 24",
				"Steve break 10 20", "Op place 10 20", "Op /fort bypass", "Op break 10 20");

		// Skipping two lines drops what Steve's claim printed. The sound and effect lines are
		// printed by the player when the plugin plays them, as part of the bypassed break.
		assertEquals(Arrays.asList("[Alex] This claim is protected", "[Alex] break at 10, 20: cancelled",
				"[Alex] This claim is protected", "[Alex] place at 14, 24: cancelled",
				"[Alex] break at 15, 24: done",
				"[Steve] break at 10, 20: done",
				"[Op] This claim is protected", "[Op] place at 10, 20: cancelled",
				"[Op] Bypass enabled", "[Op] sound VILLAGER_HAGGLE", "[Op] effect WOLF_HEARTS", "[Op] break at 10, 20: done"),
				out.subList(2, out.size()));
	}

	@Test
	void walkingInAndOutIsAnnounced() throws Exception {
		// Entering at 10,20 and leaving at 0,0 are announced; the step to 11,21 stays inside Home,
		// so it must print nothing.
		List<String> out = withHome("Alex join", "Alex move 10 20", "Alex move 11 21", "Alex move 0 0");

		assertEquals(Arrays.asList("[Alex] You have entered Home", "[Alex] You have left Home"), out.subList(2, out.size()));
	}

	@Test
	void restartBringsTheClaimBackWithItsMembers() throws Exception {
		withHome("Alex join", "Steve /fort invite Alex", "Steve /fort promote Alex");

		// A run with no lines only enables and disables the plugin, so the new instance holds just
		// what it loaded from claims.yml.
		session.run();

		assertEquals(1, session.plugin.claims.size());
		assertEquals(Arrays.asList("Steve", "Alex"), home().members);
		assertEquals(Arrays.asList("Steve", "Alex"), home().admins);
	}
}
