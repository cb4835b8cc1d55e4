/*
 * Stand-in for the Bukkit API: something standing in a world.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private final EntityType type;
	protected Location location;

	public Entity(EntityType type, Location location) {
		this.type = type;
		this.location = location;
	}

	public EntityType getType() {return type;}
	public Location getLocation() {return location;}
	public World getWorld() {return location.getWorld();}

	/** Moves without a teleport, as walking does. */
	public void setLocation(Location location) {
		this.location = location;
	}

	public void remove() {
		location.getWorld().removeEntity(this);
	}
}
