/*
 * Stand-in for a Bukkit server, not a game server: one flat world named "world" kept in memory,
 * plug-ins loaded from plugins/, and players driven by console lines, each firing the event a
 * real server fires and acting on its outcome:
 *   join NAME | op NAME | as NAME COMMAND ARGS... | tp NAME X Y Z | break NAME X Y Z
 *   use NAME X Y Z [ITEMID] | use NAME air [ITEMID] | pickup NAME | die NAME
 *   mob TYPE X Y Z | block X Y Z | stop
 * Started from a server folder with java -jar; tests drive it through start, run and stop.
 * Plug-ins are enabled and disabled, lines acted on and scheduled tasks run on one server thread.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File folder;
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Set<String> ops = new HashSet<String>();
	private final Logger logger = Logger.getLogger("Minecraft");
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private Thread serverThread;
	private final ExecutorService serverThreadTasks = Executors.newSingleThreadExecutor(task -> {
		serverThread = new Thread(task, "Server thread");
		serverThread.setDaemon(true);
		return serverThread;
	});

	public Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
		logger.setUseParentHandlers(false);
		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
		}
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] " + record.getMessage());
			}
			@Override
			public void flush() {}
			@Override
			public void close() {}
		});
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		server.start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
			server.run(line);
		}
		server.stop();
		System.exit(0);
	}

	public void log(String message) {
		logger.info(message);
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public boolean isPrimaryThread() {
		return Thread.currentThread() == serverThread;
	}

	/** Runs the step on the server thread, waiting for it when asked. */
	public void onServerThread(Runnable step, boolean wait) {
		if (isPrimaryThread()) {
			step.run();
			return;
		}
		Future<?> done = serverThreadTasks.submit(step);
		try {
			if (wait) {done.get();}
		} catch (InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isOp(String name) {
		return ops.contains(name);
	}

	public void removePlayer(Player player) {
		players.remove(player.getName());
		world.removeEntity(player);
	}

	public void start() throws Exception {
		File plugins = new File(folder, "plugins");
		plugins.mkdirs();
		pluginManager.loadPlugins(plugins);
		onServerThread(pluginManager::enablePlugins, true);
		log("Done; type join NAME, as NAME COMMAND, ... or stop");
	}

	public void stop() {
		onServerThread(pluginManager::disablePlugins, true);
		log("Server stopped");
	}

	/** One console line; an unknown or malformed line prints how the actions are written. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		onServerThread(() -> {
			try {
				act(words[0].toLowerCase(), words);
			} catch (RuntimeException e) {
				log("Cannot do '" + line.trim() + "': " + e);
			}
		}, true);
	}

	private void act(String action, String[] words) {
		if (action.equals("join")) {
			if (players.containsKey(words[1])) {removePlayer(players.get(words[1]));}
			Player player = new Player(words[1], this, worldSpawn());
			players.put(player.getName(), player);
			world.addEntity(player);
			log(player.getName() + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (action.equals("op")) {
			ops.add(words[1]);
			log(words[1] + " is now an operator");
		} else if (action.equals("mob")) {
			Entity mob = new Entity(EntityType.valueOf(words[1].toUpperCase()), at(words, 2));
			world.addEntity(mob);
			log(mob.getType() + " added at " + mob.getLocation());
		} else if (action.equals("block")) {
			Block block = blockAt(words, 1);
			BlockState state = block.getState();
			log("block " + at(words, 1) + ": id " + block.getTypeId() + " data " + block.getData() + (state instanceof Sign ? " lines " + Arrays.toString(((Sign) state).getLines()) : ""));
		} else if (action.equals("stop")) {
			stop();
		} else {
			Player player = players.get(words[1]);
			if (player == null) {
				log("No player " + words[1] + " is online");
			} else {
				actAs(player, action, words);
			}
		}
	}

	private void actAs(Player player, String action, String[] words) {
		if (action.equals("as")) {
			PluginCommand command = pluginManager.getCommand(words[2]);
			if (command == null) {
				player.sendMessage("Unknown command. Type \"/help\" for help.");
			} else {
				command.execute(player, words[2], Arrays.copyOfRange(words, 3, words.length));
			}
		} else if (action.equals("tp")) {
			Location to = at(words, 2);
			pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
			player.setLocation(to);
			log(player.getName() + " walked to " + to);
		} else if (action.equals("break")) {
			Block block = blockAt(words, 2);
			if (outcome("break", new BlockBreakEvent(block, player))) {block.setTypeId(0);}
		} else if (action.equals("use")) {
			boolean air = words[2].equalsIgnoreCase("air");
			Block block = air ? null : blockAt(words, 2);
			int itemAt = air ? 3 : 5;
			ItemStack item = words.length > itemAt ? new ItemStack(Integer.parseInt(words[itemAt])) : null;
			outcome("use", new PlayerInteractEvent(player, block, item));
		} else if (action.equals("pickup")) {
			outcome("pickup", new PlayerPickupItemEvent(player));
		} else if (action.equals("die")) {
			// The stand-in world has no hunger or fire of its own: a player dies starving and burning.
			player.setHealth(0);
			player.setFoodLevel(0);
			player.setFireTicks(100);
			pluginManager.callEvent(new PlayerDeathEvent(player));
			log(player.getName() + " died; health " + player.getHealth() + ", food " + player.getFoodLevel() + ", fire " + player.getFireTicks());
			PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, worldSpawn());
			pluginManager.callEvent(respawn);
			player.setHealth(player.getMaxHealth());
			player.teleport(respawn.getRespawnLocation());
		} else {
			log("Unknown action " + action + "; see the top of org.bukkit.Server");
		}
	}

	/** Fires the event and prints whether it was cancelled; true when it goes ahead. */
	private boolean outcome(String action, Event event) {
		pluginManager.callEvent(event);
		log(action + (event.isCancelled() ? " cancelled" : " done"));
		return !event.isCancelled();
	}

	private Location at(String[] words, int from) {
		return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
	}

	private Block blockAt(String[] words, int from) {
		return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	private Location worldSpawn() {
		return new Location(world, 0, world.getHighestBlockYAt(0, 0), 0);
	}
}
