/*
 * Boundary tests that pin each rule the jobs rely on: claim and ownership distances, the gap
 * between spawns, expiry by age and login count, the comma form of lists, which blocks each allow
 * word opens, and the claim limit. Most thresholds are found with two points one block apart, run
 * through StandInServer console lines and checked against output or SpawnPoints.yml. Distances are
 * measured on x and z, from alice's spawn at 1000,0 or from a claim keyed by CLAIM.
 */
package com.gmail.cgfreethemice.RandomSpawnProtection;

import static com.gmail.cgfreethemice.RandomSpawnProtection.StandInServer.DATA;
import static com.gmail.cgfreethemice.RandomSpawnProtection.StandInServer.daysAgo;
import static com.gmail.cgfreethemice.RandomSpawnProtection.StandInServer.has;
import static com.gmail.cgfreethemice.RandomSpawnProtection.StandInServer.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, with landsize 100 and claimsize 30 from the default config.yml. */
class RulesTest {
	/**
	 * The key for one of alice's claims; each test appends the claim's x,y,z.
	 */
	private static final String CLAIM = "alice-claim-2026/Jan/01/00/00/00: ";

	@Test
	void claimNeedsDistanceFromTheSpawnAndFromOwnClaims() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA + CLAIM + "1000,64,200\n")) {
			s.run("join alice");
			// 1084 is 84 blocks from her spawn and refused; 1085 is 85 and allowed.
			has(s.run("tp alice 1084 64 0", "as alice rsp"), "you can't claim land here.");
			has(s.run("tp alice 1085 64 0", "as alice rsp"), "you can claim land here");
			// 130 from the spawn is too far.
			has(s.run("tp alice 1130 64 0", "as alice rsp"), "you can't claim land here.");
			// z 119 is 119 from the spawn and 81 from the claim at z 200.
			has(s.run("tp alice 1000 64 119", "as alice rsp"), "you can claim land here");
			// z 181 is only 19 from her claim, so it is refused.
			has(s.run("tp alice 1000 64 181", "as alice rsp"), "you can't claim land here.");
			// z 141 is 141 from the spawn but 59 from the claim, near enough to it.
			has(s.run("tp alice 1000 64 141", "as alice rsp"), "you can claim land here");
			has(s.run("tp alice 1000 64 259", "as alice rsp"), "you can claim land here");
			// 259 is 59 from the claim and allowed; 260 is 60 and refused.
			has(s.run("tp alice 1000 64 260", "as alice rsp"), "you can't claim land here.");
		}
	}

	@Test
	void landRadiiOfOwnersAndOfNewSpawnGaps() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA + CLAIM + "3000,64,0\n")) {
			s.run("op carl", "join carl");
			// A spawn's land ends at 100: 1099 is alice's, 1100 is no one's.
			has(s.run("tp carl 1099 64 0", "as carl rsp"), "owen by alice");
			has(s.run("tp carl 1100 64 0", "as carl rsp"), "owen by no one");
			// A claim's land ends at 30 from its centre at 3000.
			has(s.run("tp carl 3029 64 0", "as carl rsp"), "owen by alice");
			has(s.run("tp carl 3030 64 0", "as carl rsp"), "owen by no one");
			// 1250 is 250 from alice's spawn, enough for bob's.
			has(s.run("tp carl 1250 64 0", "as carl rspa move bob"), "bob has been move to your location.");
			has(s.run("tp carl 2926 64 0", "as carl rspa move bob"), "overlaps to alice's");
			// 2926 is 74 from the claim and refused; 2925 is 75 and allowed.
			has(s.run("tp carl 2925 64 0", "as carl rspa move bob"), "bob has been move to your location.");
		}
	}

	@Test
	void expiryDeletesOldSpawnsUnlessLoggedInOftenEnough() throws Exception {
		// carl has 14 logins and 15 days, so he goes; dave has 15 logins, so he stays at 40 days;
		// erin has no date, so she goes; gina has 14 days, not past the 14-day limit, so she
		// stays.
		String data = DATA + "carl: 3000,64,0\ncarl-tick: 14\ncarl-date: " + daysAgo(15) + "\n"
				+ "dave: 4000,64,0\ndave-tick: 15\ndave-date: " + daysAgo(40) + "\n"
				+ "erin: 5000,64,0\nerin-tick: 2\n"
				+ "gina: 6000,64,0\ngina-tick: 2\ngina-date: " + daysAgo(14) + "\n";
		try (StandInServer s = new StandInServer(false, null, data)) {
			// One expired spawn goes at each land check.
			s.run("join alice", "as alice rsp", "as alice rsp", "as alice rsp");
			FileConfiguration spawns = s.file("SpawnPoints.yml");
			assertNull(spawns.getString("carl"));
			assertNotNull(spawns.getString("dave"));
			assertNull(spawns.getString("erin"));
			assertNotNull(spawns.getString("gina"));
			assertNotNull(spawns.getString("alice"));
		}
	}

	@Test
	void listReportsAnExpiredSpawnAndStillListsTheRest() throws Exception {
		String data = DATA + "carl: 3000,64,0\ncarl-tick: 2\ncarl-date: " + daysAgo(20) + "\n"
				+ "dave: 4000,64,0\ndave-tick: 2\ndave-date: " + daysAgo(5) + "\n";
		try (StandInServer s = new StandInServer(false, null, data)) {
			s.run("op alice", "join alice");
			String list = s.run("as alice rspa list");
			// The expired carl is reported and deleted, yet every other spawn is still listed.
			has(list, "carl is 20 days old", "carl spawn was deleted: out of date: 20 days", "alice is 0 days old",
					"bob is 0 days old", "dave is 5 days old", "SpawnCenter has logged in");
			hasNot(list, "Exception");
			assertNull(s.file("SpawnPoints.yml").getString("carl"));
		}
	}

	@Test
	void friendAndAllowListsKeepTheirCommaForm() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("join alice");
			String[] steps = {"friend bob", ",bob,", "friend carl", ",bob,carl,", "friend bob", ",carl,", "friend carl", ",",
					"allow chest", ",chest,", "allow door", ",chest,door,", "allow chest", ",door,", "allow door", ",",
					"friend bobby", ",bobby,", "friend by", ",bobby,by,", "friend by", ",bobby,"};
			// Steps pair a command with the stored value expected after it; bobby and by show that
			// removal matches a whole name between commas, not part of one.
			for (int i = 0; i < steps.length; i += 2) {
				s.run("as alice rsp " + steps[i]);
				String key = steps[i].startsWith("friend") ? "alice-rights" : "alice-allows";
				assertEquals(steps[i + 1], s.file("SpawnPoints.yml").getString(key), steps[i]);
			}
		}
	}

	@Test
	void zeroDynmapDelayTakesTheDefaults() throws Exception {
		// A zero delay falls back to defaults, so enabling finishes without error.
		try (StandInServer s = new StandInServer(true, "dynmapdelay: 0\n", DATA)) {
			has(s.printed(), "found dynmap!", "version 1.0 is now enabled.");
			hasNot(s.printed(), "Error occurred while enabling");
		}
	}

	@Test
	void eachAllowWordOpensItsBlocksOnly() throws Exception {
		Map<String, int[]> words = new LinkedHashMap<String, int[]>();
		words.put("button", new int[] {77});
		words.put("plate", new int[] {70, 72});
		words.put("door", new int[] {64, 96});
		words.put("chest", new int[] {54});
		words.put("workbench", new int[] {58});
		words.put("lever", new int[] {69});
		words.put("furnace", new int[] {61, 62});
		words.put("bed", new int[] {26});
		words.put("dispenser", new int[] {23});
		words.put("enchantment", new int[] {116});
		words.put("brewing", new int[] {117});
		words.put("cauldron", new int[] {118});
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("join alice", "join bob");
			// Id 98 is opened by no word, so using it must stay refused throughout.
			Bukkit.getWorld("world").getBlockAt(1010, 64, 9).setTypeId(98);
			int x = 1010;
			for (Map.Entry<String, int[]> word : words.entrySet()) {
				s.run("as alice rsp allow " + word.getKey());
				for (int id : word.getValue()) {
					// x starts at 1010, so the 16 ids land on 1011 to 1026, all inside alice's
					// land.
					Bukkit.getWorld("world").getBlockAt(++x, 64, 0).setTypeId(id);
					has(s.run("use bob " + x + " 64 0"), "use done");
				}
				has(s.run("use bob 1010 64 9"), "use cancelled");
				s.run("as alice rsp allow " + word.getKey());
				// Turning the word off refuses its last block again.
				has(s.run("use bob " + x + " 64 0"), "use cancelled");
			}
			s.run("as alice rsp allow vehicle");
			// With vehicle allowed, these four items may be used on a block no word opens.
			for (int item : new int[] {328, 342, 343, 333}) {
				has(s.run("use bob 1010 64 9 " + item), "use done");
			}
			// Item 1 is not one of them.
			has(s.run("use bob 1010 64 9 1"), "use cancelled");
			// The same item 328 used on air stays refused.
			has(s.run("tp bob 1010 64 0", "use bob air 328"), "use cancelled");
		}
	}

	@Test
	void claimLimitBindsAllButRspaClaim() throws Exception {
		// alice starts with two claims.
		try (StandInServer s = new StandInServer(false, null, DATA + CLAIM + "1090,64,0\nalice-claim-2026/Jan/01/00/00/01: 1000,64,90\n")) {
			s.run("join alice");
			// 910,0 is 90 from her spawn; a third claim leaves 0, so three is the limit.
			has(s.run("tp alice 910 64 0", "as alice rsp claim"), "(0 Left.)");
			has(s.run("tp alice 1000 64 -90", "as alice rsp claim"), "You have the max number of claimed plots.");
			// As op the refused claim goes through; 9995 left after four claims gives a ceiling of
			// 9999.
			has(s.run("op alice", "as alice rsp claim"), "Land claimed! You have (9995 Left.)");
		}
	}

	@Test
	void deathWithoutDontmovespawnOnlyRespawnsAtOwnSpawn() throws Exception {
		try (StandInServer s = new StandInServer(false, null, DATA)) {
			s.run("join alice");
			String out = s.run("die alice");
			has(out, "alice died; health 0.0, food 0, fire 100", "alice teleported to 1000.0, 64.0, 0.0");
			// The death log comes after the death event, so no teleport may appear before it; the
			// only teleport is the respawn.
			hasNot(out.substring(0, out.indexOf("died")), "teleported");
		}
	}
}
