/*
 * Stand-in for the Bukkit API: a sign's state; its lines reach the block on update.
 */
package org.bukkit.block;

public class Sign extends BlockState {
	private final String[] lines;

	public Sign(Block block) {
		super(block);
		lines = block.lines.clone();
	}

	public String[] getLines() {
		return lines.clone();
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	@Override
	public boolean update(boolean force) {
		block.lines = lines.clone();
		return true;
	}
}
