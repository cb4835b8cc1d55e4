/*
 * Stand-in for the Bukkit API: what a plug-in's plugin.yml says of it, read through SnakeYAML.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> values;

	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> loaded = new Yaml().load(stream);
		values = loaded == null ? new LinkedHashMap<String, Object>() : loaded;
	}

	public String getName() {
		return String.valueOf(values.get("name"));
	}

	public String getVersion() {
		return String.valueOf(values.get("version"));
	}

	public String getMain() {
		return String.valueOf(values.get("main"));
	}

	/** Command name to its settings (usage, description). */
	public Map<String, Map<String, Object>> getCommands() {
		return section("commands");
	}

	/** Permission node to its settings (default, description). */
	public Map<String, Map<String, Object>> getPermissions() {
		return section("permissions");
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> section(String key) {
		Map<String, Map<String, Object>> found = new LinkedHashMap<String, Map<String, Object>>();
		Object section = values.get(key);
		if (section instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) section).entrySet()) {
				Object settings = entry.getValue();
				found.put(String.valueOf(entry.getKey()), settings instanceof Map ? (Map<String, Object>) settings : new LinkedHashMap<String, Object>());
			}
		}
		return found;
	}
}
