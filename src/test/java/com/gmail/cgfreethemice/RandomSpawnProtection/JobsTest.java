/*
 * End-to-end tests that start a StandInServer holding the plug-in jar, drive it with console lines
 * such as join, tp, break, use and "as NAME COMMAND", and check both the printed output and the
 * config.yml and SpawnPoints.yml files the plug-in saves. Each test opens its own server in
 * try-with-resources, so close stops it and gives back System.out. Most start from DATA, which
 * gives alice a spawn at 1000,64,0 and bob one at 2000,64,0. Tests that load dynmap call waitFor
 * on the marker fill line before acting, because join is refused until the spawn room is done.
 * position reads coordinates back out of a printed line.
 */
package com.gmail.cgfreethemice.RandomSpawnProtection;

import static com.gmail.cgfreethemice.RandomSpawnProtection.StandInServer.DATA;
import static com.gmail.cgfreethemice.RandomSpawnProtection.StandInServer.NOW;
import static com.gmail.cgfreethemice.RandomSpawnProtection.StandInServer.daysAgo;
import static com.gmail.cgfreethemice.RandomSpawnProtection.StandInServer.has;
import static com.gmail.cgfreethemice.RandomSpawnProtection.StandInServer.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

/** One test a job of shared/JOBS.md, through the plug-in jar as the stand-in server loads it. */
class JobsTest {

	/** The x, y, z of the last "NAME teleported to" or "made at" line. */
	private static int[] position(String printed, String before) {
		// The prefix is quoted so its text is taken literally; three whole numbers follow, each
		// printed with .0, separated by a comma and an optional space, so "carl teleported to
		// 1180.0, 64.0, -230.0" gives groups 1180, 64 and -230.
		Matcher m = Pattern.compile(Pattern.quote(before) + " (-?\\d+)\\.0, ?(-?\\d+)\\.0, ?(-?\\d+)\\.0").matcher(printed);
		// find() keeps the first match; if there is none, the assertion fails and shows the whole
		// output.
		assertTrue(m.find(), printed);
		return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))};
	}

	@Test
	void job01EnableBuildsTheTemplateRoomAndDisable() throws Exception {
		// No dynmap, no config.yml and no SpawnPoints.yml make this a first start, so the plug-in
		// writes both files and builds the template room at 0,64,0.
		try (StandInServer s = new StandInServer(false, null, null)) {
			has(s.printed(), "Cannot find dynmap!", "making spawn template at 0,64,0", "spawn room made!", "version 1.0 is now enabled.");
			// The first two blocks must be id 98 and the next three air (id 0); the last two are
			// read back as signs carrying the welcome text.
			has(s.run("block 0 64 0", "block 5 66 0", "block 0 66 0", "block -1 65 -5", "block 1 66 -5", "block 0 67 -4", "block 0 66 -4"),
					"block 0.0, 64.0, 0.0: id 98", "block 5.0, 66.0, 0.0: id 98", "block 0.0, 66.0, 0.0: id 0", "block -1.0, 65.0, -5.0: id 0", "block 1.0, 66.0, -5.0: id 0",
					"id 68 data 3 lines [Welcome, This is your, land. Only you, will spawn here!]", "id 68 data 3 lines [You may remove, this room and , build all around, here /rsp intro]");
			assertTrue(s.file("config.yml").getBoolean("createdspawn"));
			assertEquals(64, s.file("config.yml").getInt("spawnroom"));
			// The centre is saved at y 65, one above the y 64 kept as spawnroom.
			assertEquals("0,65,0", s.file("SpawnPoints.yml").getString("SpawnCenter"));
			s.run("join alice");
			// alice joined a fresh world, so spawn takes her to the spawn that her join just made.
			has(s.run("as alice motd", "as alice rsp intro", "as alice spawn", "as alice rspa"), "[MOTD]", "Random Spawn Protection", "You are now at alice spawn.");
			has(s.run("stop"), "[RandomSpawnProtection] is now disabled.");
		}
	}

	@Test
	void job02MigrationMovesSpawnsOutOfAnOldConfig() throws Exception {
		// An old single-file config that mixes settings with alice's spawn keys (position, rights,
		// date, tick), and has no SpawnPoints.yml beside it.
		String old = "daysfordelete: 14\nTimesforgrand: 15\ndefaultworld: world\ndynmapdelay: 5\nmotd: Hello\nmaxspawn: 4000\nlandsize: 50\ndontmovespawn: true\n"
				+ "alice: 10,64,20\nalice-rights: ',bob,'\nalice-date: " + NOW + "\nalice-tick: 4\n";
		try (StandInServer s = new StandInServer(false, old, null)) {
			has(s.printed(), "first time running with new formate!", "new config.yml made!", "new SpawnPoints.yml made!");
			FileConfiguration spawns = s.file("SpawnPoints.yml");
			assertEquals("10,64,20", spawns.getString("alice"));
			// The quoted ',bob,' must keep its commas as a string.
			assertEquals(",bob,", spawns.getString("alice-rights"));
			assertEquals(NOW, spawns.getString("alice-date"));
			assertEquals(4, spawns.getInt("alice-tick"));
			FileConfiguration config = s.file("config.yml");
			// The spawn keys must be gone from config.yml, while the settings checked below stay
			// there.
			assertFalse(config.getKeys(false).contains("alice") || config.getKeys(false).contains("alice-tick"));
			assertEquals(50, config.getInt("landsize"));
			assertEquals(4000, config.getInt("maxspawn"));
			assertTrue(config.getBoolean("dontmovespawn"));
			assertEquals("Hello", config.getString("motd"));
		}
	}

	@Test
	void job03SecondStartLoadsEverythingBack() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			// Before the restart bob becomes a friend, chest is allowed, and a claim is made at
			// 1090,0, 90 blocks from alice's spawn; each must come back from the saved files.
			s.run("join alice", "join bob", "as alice rsp friend bob", "as alice rsp allow chest", "tp alice 1090 64 0", "as alice rsp claim");
			// restart disables the plug-in and starts a new Server on the same folder, so only
			// what was written to disk survives.
			s.restart();
			// The new Server has no players, so both must join again.
			s.run("join alice", "join bob");
			// bob may break inside alice's land only because his friend entry was reloaded.
			has(s.run("break bob 1005 63 5"), "break done");
			has(s.run("as alice rsp allow -list"), "The following is allowed: ,chest,");
			has(s.run("as alice spawn"), "alice teleported to 1000.0, 64.0, 0.0");
			has(s.run("tp alice 1090 64 0", "as alice rsp claim remove"), "This land is no longer yours!");
			// alice-tick is 3 in DATA, and each of her two joins adds one.
			assertEquals(5, s.file("SpawnPoints.yml").getInt("alice-tick"));
		}
	}

	@Test
	void job04JoinGivesANewPlayerASpawnWithTheRoom() throws Exception {
		try (StandInServer s = new StandInServer(true, "dynmapdelay: 1\n", DATA)) {
			// A join before the plug-in has finished building is refused with a kick.
			has(s.run("join carl"), "carl was kicked: Server not done loading");
			s.waitFor("marker SpawnCenter_Spawn fill");
			// No line may warn of an asynchronous block change while the room and markers were
			// built.
			hasNot(s.printed(), "Asynchronous block change");
			String joined = s.run("join carl");
			has(joined, "[to carl] [RSP] Your spawn will be deleted if you don't log in for 14 days", "[to carl] [MOTD] Welcome to the server",
					"[to carl] [RSP] This Server has Random Spawn Protection!", "Everything within 100 blocks is yours!");
			int[] at = position(joined, "carl teleported to");
			// carl's saved spawn must equal where join teleported him, in x,y,z form.
			assertEquals(at[0] + "," + at[1] + "," + at[2], s.file("SpawnPoints.yml").getString("carl"));
			// A new spawn starts at tick 1.
			assertEquals(1, s.file("SpawnPoints.yml").getInt("carl-tick"));
			// New spawns are placed at least 250 blocks, measured on x and z, from the centre at
			// 0,0 and from alice's spawn at 1000,0.
			assertTrue(Math.hypot(at[0], at[2]) >= 250 && Math.hypot(at[0] - 1000, at[2]) >= 250, joined);
			// The welcome sign sits two blocks above carl's spawn y and four toward negative z,
			// which shows the room was built around his new spawn.
			has(s.run("block " + at[0] + " " + (at[1] + 2) + " " + (at[2] - 4)), "lines [Welcome, This is your, land. Only you, will spawn here!]");
			has(s.run("join alice"), "[to alice] [MOTD]");
			// alice already has a spawn, so neither this join nor the last gives her the intro or
			// a teleport.
			hasNot(s.run("join alice"), "Random Spawn Protection!", "alice teleported");
		}
	}

	@Test
	void job05ProtectionCancelsOthersUnlessAllowed() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			// bob stands 5 blocks from alice's spawn at 1000,0, inside her 100-block land.
			s.run("join alice", "join bob", "tp bob 1005 64 5");
			has(s.run("break bob 1005 63 5"), "[to bob] [RSP] This is protected by alice", "break cancelled");
			// The cancelled break leaves the block unchanged.
			has(s.run("block 1005 63 5"), "id 2");
			// Item 328 used on her land stays refused until vehicle is allowed below.
			has(s.run("use bob 1005 63 5 328"), "use cancelled");
			has(s.run("pickup bob"), "This is protected by alice", "pickup cancelled");
			has(s.run("as alice rsp allow pickup", "pickup bob"), "pickup done");
			has(s.run("as alice rsp allow vehicle", "use bob 1005 63 5 328"), "use done");
			// Once bob is a friend, the break goes ahead and clears the block to id 0.
			has(s.run("as alice rsp friend bob", "break bob 1005 63 5"), "break done");
			has(s.run("block 1005 63 5"), "id 0");
			// The owner breaks on her own land.
			has(s.run("break alice 1006 63 5"), "break done");
			// carl has no rights on alice's land, but his op status lets his break through.
			s.run("op carl", "join carl");
			has(s.run("break carl 1007 63 5"), "break done");
		}
	}

	@Test
	void job06MovingBetweenPropertiesIsAnnounced() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("join alice", "as alice rsp allow door", "join bob");
			// bob joins at the world spawn near 0,0, inside SpawnCenter's land, so moving to
			// 1000,50 (50 from alice's spawn) both leaves one property and enters another, and
			// shows alice's allow list.
			has(s.run("tp bob 1000 64 50"), "you are now leaving SpawnCenter property!", "you are now entering alice property!", "alice allows: ,door,");
			// A move that stays within the same owner's land sends bob nothing.
			hasNot(s.run("tp bob 1000 64 60"), "[to bob]");
			// 600,0 is 400 from alice and 600 from the centre, so it belongs to no one.
			String out = s.run("tp bob 600 64 0");
			has(out, "leaving alice property!", "entering free for all property!");
			// Free land has no allow list to show.
			hasNot(out, "allows");
		}
	}

	@Test
	void job07DeathWithDontmovespawnHealsAndRespawnIsAtOwnSpawn() throws Exception {
		try (StandInServer s = new StandInServer(false, "dontmovespawn: true\n", DATA)) {
			s.run("join alice");
			String out = s.run("die alice");
			has(out, "alice died; health 20.0, food 20, fire 0");
			// With split limit -1 there is one more piece than there are matches. Two teleports to
			// her spawn are expected here, while RulesTest finds only the respawn one without
			// dontmovespawn.
			assertEquals(2, out.split("alice teleported to 1000.0, 64.0, 0.0", -1).length - 1, out);
		}
	}

	@Test
	void job08ExpiredSpawnIsDeletedWithItsMarker() throws Exception {
		// carol was last on 30 days ago with 2 logins: past the 14-day limit and short of the 15
		// logins that keep a spawn.
		try (StandInServer s = new StandInServer(true, "dynmapdelay: 1\n", DATA + "carol: 3000,64,0\ncarol-tick: 2\ncarol-date: " + daysAgo(30) + "\n")) {
			s.waitFor("marker SpawnCenter_Spawn fill");
			// Her marker is made at start, before any check removes her.
			has(s.printed(), "marker carol_Spawn made");
			s.run("join alice");
			// The land check run by rsp deletes the expired spawn and its marker.
			has(s.run("as alice rsp"), "marker carol_Spawn deleted", "carol spawn was deleted: out of date: 30 days");
			assertNull(s.file("SpawnPoints.yml").getString("carol"));
			assertNull(s.file("SpawnPoints.yml").getString("carol-date"));
		}
	}

	@Test
	void job09RspTellsWhoOwnsTheLand() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			// alice stands on her own spawn, and bob stands 50 blocks from it.
			s.run("join alice", "join bob", "tp alice 1000 64 0", "tp bob 1050 64 0");
			has(s.run("as alice rsp"), "[to alice] [RSP] the land is owen by you, you can't claim land here.");
			has(s.run("as bob rsp"), "[to bob] [RSP] the land is owen by alice, you can't claim land here.");
			// 1090,0 is 90 from her spawn, inside the band where she may claim.
			has(s.run("tp alice 1090 64 0", "as alice rsp"), "the land is owen by you, you can claim land here, /rsp claim");
			// 500,0 is 500 from both alice's spawn and the centre.
			has(s.run("tp bob 500 64 0", "as bob rsp"), "the land is owen by no one,");
		}
	}

	@Test
	void job10MoveSpawnUpAndDown() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("join alice");
			has(s.run("as alice rsp move up"), "Your spawn point has been moved up 1 block!");
			// Each move changes only y by one: 64 up to 65, then down twice to 63.
			assertEquals("1000,65,0", s.file("SpawnPoints.yml").getString("alice"));
			has(s.run("as alice rsp move down", "as alice rsp move down"), "moved down 1 block!");
			assertEquals("1000,63,0", s.file("SpawnPoints.yml").getString("alice"));
			// Without up or down, only the usage line is given.
			has(s.run("as alice rsp move"), "(/rsp move (up or down)) to move your spawn up/down by 1 block.");
		}
	}

	@Test
	void job11KillRemovesLivingThingsInOwnLand() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			// Inside alice's 100-block land are bob at 1010, a zombie at 1010, a cow at 1050 and
			// an arrow at 1010; the zombie at 1200 is 200 away, outside it.
			s.run("join alice", "tp alice 1000 64 0", "join bob", "tp bob 1010 64 0", "mob ZOMBIE 1010 64 0", "mob COW 1050 64 0", "mob ARROW 1010 64 0", "mob ZOMBIE 1200 64 0");
			// Only the zombie and the cow count, so 2; bob and the arrow are left alone.
			has(s.run("as alice rsp kill"), "[to alice] [RSP] 2 has been killed, in your spawn!");
			// Killed mobs are gone, so a second run finds none.
			has(s.run("as alice rsp kill"), "0 has been killed");
		}
	}

	@Test
	void job12FriendToggleListAndHelp() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("join alice");
			has(s.run("as alice rsp friend bob"), "bob has been added to alice land rights.");
			// Rights are stored as a list with a comma at each end.
			assertEquals(",bob,", s.file("SpawnPoints.yml").getString("alice-rights"));
			has(s.run("as alice rsp friend -list"), "[to alice] [RSP] , bob, ");
			has(s.run("as alice rsp friend bob"), "bob has been removed from alice land rights.");
			has(s.run("as alice rsp friend -list"), "[RSP] None");
			// Names holding a comma or colon are refused, which leaves the list in its empty form
			// ','.
			has(s.run("as alice rsp friend a,b", "as alice rsp friend x:y"), "can't have , ot : in name");
			assertEquals(",", s.file("SpawnPoints.yml").getString("alice-rights"));
			has(s.run("as alice rsp friend -help"), "/rsp friend -list, for a list of friends.");
			// The old add command only points to its replacement.
			has(s.run("as alice rsp add bob"), "this command is no longer used, use the following:");
		}
	}

	@Test
	void job13ClaimAndRemoveAPlot() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA + "carl: 1200,64,0\ncarl-tick: 1\ncarl-date: " + NOW + "\n")) {
			s.run("join alice", "tp alice 1000 64 -90");
			// 1000,-90 is 90 from alice's spawn; with no claims yet, one made leaves 2.
			has(s.run("as alice rsp claim"), "Land claimed! You have (2 Left.)");
			assertTrue(s.file("SpawnPoints.yml").getKeys(false).stream().anyMatch(k -> k.startsWith("alice-claim-") && s.file("SpawnPoints.yml").getString(k).equals("1000,64,-90")));
			// 1110,0 is 110 from alice's spawn but only 90 from carl's spawn at 1200,0, which this
			// test adds.
			has(s.run("tp alice 1110 64 0", "as alice rsp claim"), "land can't be claimed!");
			// Her own spawn centre cannot be claimed.
			has(s.run("tp alice 1000 64 0", "as alice rsp claim"), "land can't be claimed!");
			// 1000,-300 is 300 from her spawn and 210 from her claim, too far from both.
			has(s.run("tp alice 1000 64 -300", "as alice rsp claim"), "land can't be claimed!");
			// Nothing of hers lies near 1300,0, so there is nothing to remove.
			has(s.run("tp alice 1300 64 0", "as alice rsp claim remove"), "couldn't find any land");
			// 1010,-90 is 10 blocks from the claim centre, and removal works from there.
			has(s.run("tp alice 1010 64 -90", "as alice rsp claim remove"), "This land is no longer yours!");
			assertFalse(s.file("SpawnPoints.yml").getKeys(false).stream().anyMatch(k -> k.startsWith("alice-claim-")));
		}
	}

	@Test
	void job14AllowToggleListAndChoices() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("join alice");
			// The word is lower-cased, so Chest is stored as chest; naming it again turns it off.
			has(s.run("as alice rsp allow Chest"), "chest will be allowed on alice land.");
			has(s.run("as alice rsp allow -list"), "The following is allowed: ,chest,");
			has(s.run("as alice rsp allow chest"), "chest will no longer be allowed on alice land.");
			has(s.run("as alice rsp allow -list"), "The following is allowed: none");
			// An unknown word lists the choices and the usage.
			has(s.run("as alice rsp allow rocket"), "The following can be allowed: pickup,bed,dispenser,enchantment", "/rsp allow object, to allow an object.");
		}
	}

	@Test
	void job15MotdAndIntro() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("join alice");
			String out = s.run("as alice motd", "as alice rsp motd");
			// Both motd and rsp motd must print the message, so it appears twice.
			assertEquals(2, out.split("\\[to alice\\] \\[MOTD\\] Welcome to the server", -1).length - 1, out);
			has(s.run("as alice rsp intro"), "This Server has Random Spawn Protection!", "Type /motd for the Message of the day.");
		}
	}

	@Test
	void job16UnknownWordGivesHelpForOwnPermissions() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("join alice");
			String out = s.run("as alice rsp what");
			has(out, "(/rsp) to see who owns the land.", "(/rsp claim) to claim a small area near your land.", "(/rsp intro) displays the intro again.");
			// alice has no op, so the help holds only the lines for her permissions and the output
			// is exactly eight lines.
			assertEquals(8, out.split("\n").length, out);
		}
	}

	@Test
	void job17SpawnTeleportsToOwnOrNamedSpawn() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("join alice");
			has(s.run("as alice spawn"), "alice teleported to 1000.0, 64.0, 0.0", "You are now at alice spawn.", "alice allows: None");
			// Without op the name is ignored and alice goes to her own spawn.
			has(s.run("as alice spawn bob"), "alice teleported to 1000.0, 64.0, 0.0");
			s.run("op alice");
			// With op, spawn NAME goes to that player's spawn.
			has(s.run("as alice spawn bob"), "alice teleported to 2000.0, 64.0, 0.0", "You are now at bob spawn.", "bob allows: None");
			has(s.run("as alice spawn nobody"), "player spawn not found.");
		}
	}

	@Test
	void job18AdminKillAroundOrEverywhere() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			// alice joins at the world spawn near 0,0; the zombie is 5 blocks away, the cow 50,
			// the arrow 5 and the skeleton 3000.
			s.run("op alice", "join alice", "mob ZOMBIE 5 65 0", "mob COW 50 65 0", "mob ARROW 5 65 0", "mob SKELETON 3000 64 0");
			// Radius 10 takes only the zombie, and the arrow is never counted.
			has(s.run("as alice rspa kill 10"), "1 has been killed, around you!");
			// With no radius the cow at 50 is in range, but the skeleton at 3000 is not.
			has(s.run("as alice rspa kill"), "1 has been killed, around you!");
			// -1 reaches across the world and takes the skeleton.
			has(s.run("as alice rspa kill -1"), "1 has been killed, around you!");
			has(s.run("as alice rspa kill -1"), "0 has been killed");
			// A radius that is not a number gives the usage.
			has(s.run("as alice rspa kill lots"), "(/rspa kill #) to kill all the entities around you in a # radius.");
		}
	}

	@Test
	void job19AdminMovesASpawnUnlessItOverlaps() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("op alice", "join alice", "tp alice 500 64 0");
			has(s.run("as alice rspa move bob"), "bob has been move to your location.");
			assertEquals("500,64,0", s.file("SpawnPoints.yml").getString("bob"));
			// 1249,0 is 249 from alice's spawn, inside the 250-block gap spawns need, so bob stays
			// at 500,64,0.
			has(s.run("tp alice 1249 64 0", "as alice rspa move bob"), "bob's can't be place here, because it overlaps to alice'sspawn.");
			assertEquals("500,64,0", s.file("SpawnPoints.yml").getString("bob"));
		}
	}

	@Test
	void job20AdminSetsTheMotd() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("op alice", "join alice");
			has(s.run("as alice rspa motd hello all"), "MOTD saved as: hello all ");
			// Each word after motd is saved followed by a space, hence the trailing space.
			assertEquals("hello all ", s.file("config.yml").getString("motd"));
			has(s.run("as alice motd"), "[MOTD] hello all");
		}
	}

	@Test
	void job21AdminDistanceBetweenSpawns() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("op alice", "join alice");
			// The distance runs between the two spawns, alice's at 1000,0 and bob's at 2000,0, not
			// from where alice stands at the world spawn.
			has(s.run("as alice rspa distance bob"), "You are 1000.0 from bob spawn.");
		}
	}

	@Test
	void job22AdminListsAgesAndLogins() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA + "carl: 3000,64,0\ncarl-tick: 2\ncarl-date: " + daysAgo(5) + "\n")) {
			s.run("op alice", "join alice");
			// alice starts at 3 logins and this join makes 4; carl's date is set 5 days back.
			has(s.run("as alice rspa list"), "alice is 0 days old and logged in 4 times.", "carl is 5 days old and logged in 2 times.",
					"SpawnCenter has logged in 15 times and won't be deleted.");
		}
	}

	@Test
	void job23AdminGoesToASpawn() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("op alice", "join alice");
			has(s.run("as alice rspa spawn bob"), "alice teleported to 2000.0, 64.0, 0.0", "You are now at bob spawn.");
			has(s.run("as alice rspa spawn nobody"), "player spawn not found.");
		}
	}

	@Test
	void job24AdminDeletesASpawn() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("op alice", "join alice");
			has(s.run("as alice rspa delete bob"), "player spawn bob deleted.");
			assertNull(s.file("SpawnPoints.yml").getString("bob"));
			// A second delete finds nothing and says so.
			has(s.run("as alice rspa delete bob"), "player bob spawn not found.");
		}
	}

	@Test
	void job25AdminMakesANewSpawn() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("op alice", "join alice");
			String out = s.run("as alice rspa new bob");
			int[] at = position(out.replace(",", ", "), "player spawn bob made at");
			// The printed position must match the saved one.
			assertEquals(at[0] + "," + at[1] + "," + at[2], s.file("SpawnPoints.yml").getString("bob"));
			// The welcome sign at the same offset shows the room was built around bob's new spawn.
			has(s.run("block " + at[0] + " " + (at[1] + 2) + " " + (at[2] - 4)), "lines [Welcome,");
		}
	}

	@Test
	void job26AdminHelpForOwnPermissions() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("op alice", "join alice", "join bob");
			has(s.run("as alice rspa"), "(/rspa list) to list all the spawns", "(/rspa kill help) to list help on this function.", "You have admin build rights!");
			// bob lacks op, so neither rspa nor rspa list sends him anything.
			hasNot(s.run("as bob rspa", "as bob rspa list"), "[to bob]");
		}
	}

	@Test
	void job27MapShowsSpawnsAndClaims() throws Exception {
		// alice gets a claim at 1090,0; carl was last on 3 days ago and dave 8.
		String data = DATA + "alice-claim-2026/Jan/01/00/00/00: 1090,64,0\ncarl: 3000,64,0\ncarl-tick: 2\ncarl-date: " + daysAgo(3) + "\n"
				+ "dave: 4000,64,0\ndave-tick: 2\ndave-date: " + daysAgo(8) + "\n";
		try (StandInServer s = new StandInServer(true, "dynmapdelay: 1\n", data)) {
			s.waitFor("marker SpawnCenter_Spawn fill");
			// Expected markers: a square max area, a 100-radius circle for each spawn and a
			// 30-radius one for each claim, each labelled with owner, last date and login count.
			// Line colour follows age, with a separate colour for 0, 3 and 8 days.
			has(s.printed(), "[dynmap] set rsp.markerset \"Spawns\" made", "marker Max_Area made: area \"Max Area for Spawns\" in world corners x [-5600.0, 5600.0] z [-5600.0, 5600.0]",
					"marker alice_Spawn made: circle \"Owner: alice, Last On: " + NOW + ", Number of Times on: 3\" in world centre 1000.0,64.0,0.0 radius 100.0,100.0",
					"marker alice_Spawn line weight 1 opacity 0.8 colour #66FF00", "marker carl_Spawn line weight 1 opacity 0.8 colour #3333CC",
					"marker dave_Spawn line weight 1 opacity 0.8 colour #FF0000", "marker SpawnCenter_Spawn made: circle \"Owner: SpawnCenter, Last On: 2099/apr/01, Number of Times on: >15\"",
					"marker alice-claim-2026/Jan/01/00/00/00_Claim made: circle \"Owner: alice, Last On: " + NOW + ", Number of Times on: 3\" in world centre 1090.0,64.0,0.0 radius 30.0,30.0");
			s.run("op alice");
			// Joining raises alice's count to 4 and her line weight from 1 to 3.
			has(s.run("join alice"), "marker alice_Spawn description \"Owner: alice, Last On: ", "Number of Times on: 4\"", "marker alice_Spawn line weight 3");
			// Making a spawn first deletes the old bob marker, then makes the new one.
			has(s.run("as alice rspa new bob"), "marker bob_Spawn deleted", "marker bob_Spawn made");
			has(s.run("as alice rspa delete bob"), "marker bob_Spawn deleted");
			has(s.run("tp alice 1000 64 -90", "as alice rsp claim"), "_Claim made: circle \"Owner: alice, Last On: ");
			has(s.run("as alice rsp claim remove"), "_Claim deleted");
			// Moving a spawn rebuilds its marker at the new place.
			has(s.run("as alice rspa move alice"), "marker alice_Spawn deleted", "marker alice_Spawn made: circle \"Owner: alice, Last On: ");
			// stop removes the whole marker set.
			has(s.run("stop"), "[dynmap] set rsp.markerset deleted");
		}
	}
}
