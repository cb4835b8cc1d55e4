/*
 * Stand-in for the dynmap API: a circle on the map.
 */
package org.dynmap.markers;

public interface CircleMarker {
	void setLineStyle(int weight, double opacity, int color);

	void setFillStyle(double opacity, int color);

	void setDescription(String description);

	void deleteMarker();
}
