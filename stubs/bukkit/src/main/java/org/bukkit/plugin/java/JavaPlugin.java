/*
 * Stand-in for the Bukkit API: the base of a plug-in's main class. Its config is the data
 * folder's config.yml, with the jar's config.yml answering for keys that file lacks.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Keeps what init is given and calls onEnable or onDisable only when setEnabled changes state.
 */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private File file;
	private FileConfiguration config;
	private boolean enabled;

	/** Called once by the server's PluginManager when it loads the jar. */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.file = file;
	}

	public void onEnable() {}

	public void onDisable() {}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {onEnable();} else {onDisable();}
		}
	}

	public final Server getServer() {return server;}
	public final PluginDescriptionFile getDescription() {return description;}
	public final File getDataFolder() {return dataFolder;}

	/**
	 * Unlike Bukkit, which gives null for a command another plug-in owns, this stub returns
	 * whatever the manager finds.
	 */
	public PluginCommand getCommand(String name) {
		return server.getPluginManager().getCommand(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {reloadConfig();}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		try (JarFile jar = new JarFile(file)) {
			JarEntry entry = jar.getJarEntry("config.yml");
			if (entry != null) {
				YamlConfiguration defaults = new YamlConfiguration();
				defaults.loadFromString(new String(jar.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
				config.setDefaults(defaults);
			}
		} catch (IOException e) {
			server.log("Cannot read config.yml of " + file + ": " + e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			server.log("Cannot save config.yml of " + description.getName() + ": " + e);
		}
	}
}
