/*
 * Stand-in for the Bukkit API: something that happened on the server. The cancel flag is read
 * only for events that implement Cancellable.
 */
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public String getEventName() {
		return getClass().getSimpleName();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
