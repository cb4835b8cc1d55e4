/*
 * Stand-in for the Bukkit API: loads the jars of plugins/ as Bukkit does (every plug-in loaded
 * before any is enabled), keeps their commands and permission defaults, and passes events to the
 * registered @EventHandler methods, lowest priority first.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Jars are loaded in file-name order through one shared class loader, unlike Bukkit, which orders
 * by declared dependencies and gives each plug-in its own loader; commands are keyed in lower case
 * and permissions keep only their plugin.yml default. Handlers go into one list re-sorted by
 * priority on each registration, and callEvent matches them by parameter type, so a handler for a
 * superclass also runs. A plug-in that fails to enable stays listed and is still disabled later.
 */
public class PluginManager {
	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final Map<String, String> permissionDefaults = new HashMap<String, String>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** Loads every jar in the folder through one class loader, without enabling any. */
	public void loadPlugins(File folder) throws Exception {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) {return;}
		Arrays.sort(jars);
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			urls[i] = jars[i].toURI().toURL();
		}
		URLClassLoader loader = new URLClassLoader(urls, Server.class.getClassLoader());
		for (File jar : jars) {
			PluginDescriptionFile description;
			try (JarFile jarFile = new JarFile(jar); InputStream stream = jarFile.getInputStream(jarFile.getJarEntry("plugin.yml"))) {
				description = new PluginDescriptionFile(stream);
			}
			server.log("Loading " + description.getName() + " v" + description.getVersion());
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.init(server, description, new File(folder, description.getName()), jar);
			for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
				commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), String.valueOf(command.getValue().getOrDefault("usage", "/<command>"))));
			}
			for (Map.Entry<String, Map<String, Object>> permission : description.getPermissions().entrySet()) {
				permissionDefaults.put(permission.getKey(), String.valueOf(permission.getValue().getOrDefault("default", "op")));
			}
			plugins.put(description.getName(), plugin);
		}
	}

	public void enablePlugins() {
		for (JavaPlugin plugin : plugins.values()) {
			server.log("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
			try {
				plugin.setEnabled(true);
			} catch (Throwable e) {
				server.log("Error occurred while enabling " + plugin.getDescription().getName() + ": " + e);
				e.printStackTrace();
			}
		}
	}

	/** Disables in the reverse order of loading. */
	public void disablePlugins() {
		List<JavaPlugin> loaded = new ArrayList<JavaPlugin>(plugins.values());
		for (int i = loaded.size() - 1; i >= 0; i--) {
			try {
				loaded.get(i).setEnabled(false);
			} catch (Throwable e) {
				server.log("Error occurred while disabling " + loaded.get(i).getDescription().getName() + ": " + e);
			}
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** Answers from the plugin.yml default of the node; an undeclared node is for operators only. */
	public boolean hasPermission(String node, boolean op) {
		String value = permissionDefaults.getOrDefault(node, "op");
		if (value.equalsIgnoreCase("not op")) {return !op;}
		if (value.equalsIgnoreCase("op")) {return op;}
		return Boolean.parseBoolean(value);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				handlers.add(new Object[] {handler.priority(), listener, method});
			}
		}
		handlers.sort(Comparator.comparing(entry -> (Comparable) entry[0]));
	}

	/** Each handler that takes this event's class runs; a handler's exception is printed and the next one runs. */
	public void callEvent(Event event) {
		for (Object[] entry : new ArrayList<Object[]>(handlers)) {
			Method method = (Method) entry[2];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(entry[1], event);
				} catch (InvocationTargetException e) {
					server.log("Could not pass event " + event.getEventName() + ": " + e.getCause());
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
