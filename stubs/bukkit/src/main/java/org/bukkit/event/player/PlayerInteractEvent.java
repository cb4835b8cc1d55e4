/*
 * Stand-in for the Bukkit API: a player uses a block (or the air) with an item in hand.
 */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final Block clicked;
	private final ItemStack item;

	public PlayerInteractEvent(Player player, Block clicked, ItemStack item) {
		super(player);
		this.clicked = clicked;
		this.item = item;
	}

	public Block getClickedBlock() {
		return clicked;
	}

	public ItemStack getItem() {
		return item;
	}
}
