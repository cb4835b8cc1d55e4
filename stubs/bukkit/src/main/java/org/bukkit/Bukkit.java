/*
 * Stand-in for the Bukkit API: the static door to the running stand-in server.
 */
package org.bukkit;

public final class Bukkit {
	private static Server server;

	private Bukkit() {}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server newServer) {
		server = newServer;
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}
}
