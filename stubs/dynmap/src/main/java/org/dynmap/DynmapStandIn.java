/*
 * Stand-in for the dynmap plug-in, not a map renderer: it is its own DynmapAPI and MarkerAPI,
 * keeps marker sets and their markers in memory by id, and prints each change to the console in
 * one line, so a server owner can see what the map would show.
 */
package org.dynmap;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.markers.AreaMarker;
import org.dynmap.markers.CircleMarker;
import org.dynmap.markers.MarkerAPI;
import org.dynmap.markers.MarkerSet;

/**
 * Marker sets live in one map and each set's markers in their own, with changes made under this
 * plug-in's lock.
 */
public class DynmapStandIn extends JavaPlugin implements DynmapAPI, MarkerAPI {
	private final Map<String, StandInSet> sets = new LinkedHashMap<String, StandInSet>();

	public MarkerAPI getMarkerAPI() {
		return this;
	}

	public synchronized MarkerSet getMarkerSet(String id) {
		return sets.get(id);
	}

	public synchronized MarkerSet createMarkerSet(String id, String label, Set<?> icons, boolean persistent) {
		StandInSet set = new StandInSet(id);
		// Dynmap returns null for an id already in use; this stub replaces the old set.
		sets.put(id, set);
		print("set " + id + " \"" + label + "\" made");
		return set;
	}

	private static void print(String change) {
		System.out.println("[dynmap] " + change);
	}

	private class StandInSet implements MarkerSet {
		private final String id;
		private final Map<String, StandInMarker> markers = new LinkedHashMap<String, StandInMarker>();

		StandInSet(String id) {
			this.id = id;
		}

		public void setMarkerSetLabel(String label) {print("set " + id + " label \"" + label + "\"");}
		public void setMinZoom(int zoom) {print("set " + id + " min zoom " + zoom);}
		public void setLayerPriority(int priority) {print("set " + id + " layer priority " + priority);}
		public void setHideByDefault(boolean hide) {print("set " + id + " hidden by default " + hide);}

		public AreaMarker createAreaMarker(String markerId, String label, boolean markup, String world, double[] x, double[] z, boolean persistent) {
			return add(new StandInMarker(this, markerId, "area \"" + label + "\" in " + world + " corners x " + Arrays.toString(x) + " z " + Arrays.toString(z)));
		}

		public CircleMarker createCircleMarker(String markerId, String label, boolean markup, String world, double x, double y, double z, double xr, double zr, boolean persistent) {
			return add(new StandInMarker(this, markerId, "circle \"" + label + "\" in " + world + " centre " + x + "," + y + "," + z + " radius " + xr + "," + zr));
		}

		private StandInMarker add(StandInMarker marker) {
			synchronized (DynmapStandIn.this) {
				// A repeated marker id replaces the old marker here, where dynmap returns null.
				markers.put(marker.id, marker);
			}
			print("marker " + marker.id + " made: " + marker.shape);
			return marker;
		}

		public void deleteMarkerSet() {
			synchronized (DynmapStandIn.this) {
				sets.remove(id);
			}
			print("set " + id + " deleted with " + markers.size() + " markers");
		}
	}

	private class StandInMarker implements AreaMarker, CircleMarker {
		private final StandInSet set;
		private final String id;
		private final String shape;

		StandInMarker(StandInSet set, String id, String shape) {
			this.set = set;
			this.id = id;
			this.shape = shape;
		}

		public void setLineStyle(int weight, double opacity, int color) {
			print("marker " + id + " line weight " + weight + " opacity " + opacity + " colour " + String.format("#%06X", color));
		}

		public void setFillStyle(double opacity, int color) {
			print("marker " + id + " fill opacity " + opacity + " colour " + String.format("#%06X", color));
		}

		public void setDescription(String description) {
			print("marker " + id + " description \"" + description + "\"");
		}

		public void deleteMarker() {
			synchronized (DynmapStandIn.this) {
				set.markers.remove(id);
			}
			print("marker " + id + " deleted");
		}
	}
}
