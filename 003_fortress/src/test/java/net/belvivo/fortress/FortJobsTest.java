package net.belvivo.fortress;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job as a player runs it: the plugin started by the server stand-in from plugin.yml.
 */
class FortJobsTest {
	@TempDir
	File folder;
	Session session;

	@BeforeEach
	void setUp() {
		session = new Session(folder);
	}

	@Test
	void helpListsTheCommands() throws Exception {
		List<String> out = session.run("Steve join", "Steve /fort help");

		assertEquals("[Steve] +-----------Fortress Commands-----------+", out.get(0));
		assertEquals("[Steve] Claim - Claims a 9x9 area", out.get(1));
		assertEquals("[Steve] Usage: /fort <command>", out.get(10));
	}
}
