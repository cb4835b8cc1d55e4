/*
 * Stand-in for the dynmap API: an outlined area on the map.
 */
package org.dynmap.markers;

public interface AreaMarker {
	void setLineStyle(int weight, double opacity, int color);

	void setFillStyle(double opacity, int color);

	void setDescription(String description);

	void deleteMarker();
}
