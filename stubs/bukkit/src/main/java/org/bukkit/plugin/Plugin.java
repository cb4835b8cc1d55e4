/*
 * Stand-in for the Bukkit API: a loaded plug-in.
 */
package org.bukkit.plugin;

public interface Plugin {
	boolean isEnabled();
}
