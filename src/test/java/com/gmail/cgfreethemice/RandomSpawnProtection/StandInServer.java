package com.gmail.cgfreethemice.RandomSpawnProtection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Test helper: a stand-in server in a temporary folder with the built plug-in jar in plugins/
 * (and the dynmap stand-in when asked), keeping all that the server printed.
 */
class StandInServer implements AutoCloseable {
	static final String NOW = daysAgo(0);
	/** alice's spawn at 1000,64,0 and bob's at 2000,64,0, both seen today. */
	static final String DATA = "alice: 1000,64,0\nalice-tick: 3\nalice-date: " + NOW + "\nbob: 2000,64,0\nbob-tick: 3\nbob-date: " + NOW + "\n";

	final Path data;
	private final Path folder;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream console = System.out;
	private Server server;

	StandInServer(boolean dynmap, String config, String spawnPoints) throws Exception {
		folder = Files.createTempDirectory("rsp");
		data = Files.createDirectories(folder.resolve("plugins/RandomSpawnProtection"));
		Files.copy(Paths.get("target/RandomSpawnProtection.jar"), folder.resolve("plugins/RandomSpawnProtection.jar"));
		if (dynmap) {Files.copy(Paths.get("stubs/dynmap/target/dynmap.jar"), folder.resolve("plugins/dynmap.jar"));}
		if (config != null) {Files.writeString(data.resolve("config.yml"), config);}
		if (spawnPoints != null) {Files.writeString(data.resolve("SpawnPoints.yml"), spawnPoints);}
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		start();
	}

	static String daysAgo(int days) {
		return new SimpleDateFormat("yyyy/MMM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L - (days > 0 ? 3600000L : 0)));
	}

	void start() throws Exception {
		server = new Server(folder.toFile());
		server.start();
	}

	void restart() throws Exception {
		server.stop();
		start();
	}

	/** Runs console lines and gives what they printed. */
	String run(String... lines) {
		int from = printed().length();
		for (String line : lines) {
			server.run(line);
		}
		return printed().substring(from);
	}

	String printed() {
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Waits up to 10 s for a line; with dynmap, "marker SpawnCenter_Spawn fill" is the last step of building the room. */
	void waitFor(String text) throws InterruptedException {
		for (int i = 0; i < 100 && !printed().contains(text); i++) {
			Thread.sleep(100);
		}
		has(printed(), text);
	}

	FileConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(data.resolve(name).toFile());
	}

	static void has(String printed, String... texts) {
		for (String text : texts) {
			assertTrue(printed.contains(text), "missing '" + text + "' in:\n" + printed);
		}
	}

	static void hasNot(String printed, String... texts) {
		for (String text : texts) {
			assertFalse(printed.contains(text), "unexpected '" + text + "' in:\n" + printed);
		}
	}

	@Override
	public void close() {
		server.stop();
		System.setOut(console);
	}
}
