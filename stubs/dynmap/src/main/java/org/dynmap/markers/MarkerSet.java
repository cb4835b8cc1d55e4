/*
 * Stand-in for the dynmap API: one layer of markers on the map.
 */
package org.dynmap.markers;

public interface MarkerSet {
	void setMarkerSetLabel(String label);

	void setMinZoom(int zoom);

	void setLayerPriority(int priority);

	void setHideByDefault(boolean hide);

	AreaMarker createAreaMarker(String id, String label, boolean markup, String world, double[] x, double[] z, boolean persistent);

	CircleMarker createCircleMarker(String id, String label, boolean markup, String world, double x, double y, double z, double xr, double zr, boolean persistent);

	void deleteMarkerSet();
}
