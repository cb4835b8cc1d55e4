/*
 * Stand-in for the Bukkit API: kinds of entity, living or not.
 */
package org.bukkit.entity;

public enum EntityType {
	PLAYER(true), ZOMBIE(true), SKELETON(true), CREEPER(true), COW(true), PIG(true), SHEEP(true),
	DROPPED_ITEM(false), ARROW(false), MINECART(false);

	private final boolean alive;

	EntityType(boolean alive) {
		this.alive = alive;
	}

	public boolean isAlive() {
		return alive;
	}
}
