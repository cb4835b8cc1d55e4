/*
 * Stand-in for the dynmap API: the marker sets of the map, by id.
 */
package org.dynmap.markers;

import java.util.Set;

public interface MarkerAPI {
	MarkerSet getMarkerSet(String id);

	MarkerSet createMarkerSet(String id, String label, Set<?> icons, boolean persistent);
}
