/*
 * Stand-in for the Bukkit API: a flat world kept in memory. Below y 64 it is ground (bedrock at 0,
 * dirt, grass on top at 63); changed blocks and entities are held in maps and lists.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
	public static final int GROUND = 63;
	private final String name;
	private final Map<String, Block> blocks = new ConcurrentHashMap<String, Block>();
	private final List<Entity> entities = new CopyOnWriteArrayList<Entity>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(x, y, z, generated(y)));
	}

	/** The y just above the highest non-air block of the column. */
	public int getHighestBlockYAt(int x, int z) {
		for (int y = 255; y > 0; y--) {
			Block changed = blocks.get(x + "," + y + "," + z);
			if ((changed == null ? generated(y) : changed.getTypeId()) != 0) {
				return y + 1;
			}
		}
		return 1;
	}

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	public void addEntity(Entity entity) {
		entities.add(entity);
	}

	public void removeEntity(Entity entity) {
		entities.remove(entity);
	}

	private static int generated(int y) {
		if (y == 0) {return 7;}
		if (y < GROUND) {return 3;}
		return y == GROUND ? 2 : 0;
	}
}
