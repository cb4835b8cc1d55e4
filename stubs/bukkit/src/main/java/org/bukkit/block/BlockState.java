/*
 * Stand-in for the Bukkit API: a snapshot of a block, written back by update.
 */
package org.bukkit.block;

public class BlockState {
	protected final Block block;

	public BlockState(Block block) {
		this.block = block;
	}

	public boolean update(boolean force) {
		return true;
	}
}
