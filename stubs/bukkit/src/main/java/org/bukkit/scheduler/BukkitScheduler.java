/*
 * Stand-in for the Bukkit API: hands plug-in tasks to the stand-in server's one server thread.
 */
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Server server;

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	/** Runs the task on the server thread once it is free; a disabled plug-in may not schedule. */
	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		if (!plugin.isEnabled()) {
			server.log("Plugin attempted to register task while disabled");
			return;
		}
		server.onServerThread(task, false);
	}
}
