/*
 * Stand-in for the Bukkit API: a player of the stand-in server. Messages and teleports are
 * printed to the console; permissions answer from the plug-ins' plugin.yml defaults.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Messages print to the console; maximum health is fixed at 20, and setHealth accepts any value,
 * unlike Bukkit, which throws outside zero to maximum.
 */
public class Player extends Entity implements CommandSender {
	private final String name;
	private final Server server;
	private double health = 20;
	private int foodLevel = 20;
	private int fireTicks;

	public Player(String name, Server server, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
		this.server = server;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message.replaceAll("\u00A7.", ""));
	}

	public boolean hasPermission(String node) {
		return server.getPluginManager().hasPermission(node, server.isOp(name));
	}

	public boolean teleport(Location to) {
		location = to;
		System.out.println(name + " teleported to " + to);
		return true;
	}

	public void kickPlayer(String message) {
		System.out.println(name + " was kicked: " + message);
		server.removePlayer(this);
	}

	public double getMaxHealth() {return 20;}
	public double getHealth() {return health;}
	public void setHealth(double health) {this.health = health;}
	public int getFoodLevel() {return foodLevel;}
	public void setFoodLevel(int foodLevel) {this.foodLevel = foodLevel;}
	public int getFireTicks() {return fireTicks;}
	public void setFireTicks(int fireTicks) {this.fireTicks = fireTicks;}
}
