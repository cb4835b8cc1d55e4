/*
 * Stand-in for the Bukkit API: one block of a world, with its numeric type id, data value and,
 * for signs, four lines of text.
 */
package org.bukkit.block;

import org.bukkit.Bukkit;

public class Block {
	private final int x, y, z;
	private int typeId;
	private byte data;
	String[] lines = {"", "", "", ""};

	public Block(int x, int y, int z, int typeId) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.typeId = typeId;
	}

	public int getX() {return x;}
	public int getY() {return y;}
	public int getZ() {return z;}
	public int getTypeId() {return typeId;}
	public byte getData() {return data;}

	public boolean setTypeId(int typeId) {
		if (!Bukkit.getServer().isPrimaryThread()) {Bukkit.getServer().log("Asynchronous block change at " + x + "," + y + "," + z);}
		this.typeId = typeId;
		return true;
	}

	public void setData(byte data) {
		this.data = data;
	}

	/** A copy of the block's state; a sign (ids 63 and 68) gives a Sign. */
	public BlockState getState() {
		if (typeId == 63 || typeId == 68) {
			return new Sign(this);
		}
		return new BlockState(this);
	}
}
