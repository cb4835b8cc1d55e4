/*
 * Stand-in for the dynmap API: what a map plug-in offers other plug-ins.
 */
package org.dynmap;

import org.dynmap.markers.MarkerAPI;

public interface DynmapAPI {
	MarkerAPI getMarkerAPI();
}
