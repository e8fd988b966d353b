// Stand-in for the Paper server: the base class of a plug-in, set up and enabled by the stand-in host.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginMeta meta;
    private File dataFolder;
    private File configFile;
    private Logger logger;
    private FileConfiguration newConfig;
    private volatile boolean enabled;

    /**
     * Does nothing here. Bukkit's constructor throws unless the class was loaded by its plug-in
     * class loader.
     */
    public JavaPlugin() {
    }

    /**
     * Stand-in only (Bukkit's loader does this): the host gives the plug-in its server, plugin.yml
     * facts, data folder (plugins/NAME) and logger before enabling it.
     */
    public final void init(Server server, PluginMeta meta, File dataFolder, Logger logger) {
        this.server = server;
        this.meta = meta;
        this.dataFolder = dataFolder;
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = logger;
        this.newConfig = null;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final PluginMeta getPluginMeta() {
        return meta;
    }

    public final Server getServer() {
        return server;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Public here (protected in Bukkit) so the stand-in plugin manager can enable and disable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    @Override
    public final String getName() {
        return meta.getName();
    }

    public Logger getLogger() {
        return logger;
    }

    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    /** Rereads config.yml; the jar's defaults are not attached (the plug-in merges missing keys itself). */
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException exception) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, exception);
        }
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) {
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        }
        resourcePath = resourcePath.replace('\\', '/');
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            if (outFile.exists() && !replace) {
                logger.log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because "
                        + outFile.getName() + " already exists.");
                return;
            }
            Files.createDirectories(outFile.getAbsoluteFile().getParentFile().toPath());
            Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, exception);
        }
    }

    /** Resources come from the class path, where the plug-in's plugin.yml and config.yml live. */
    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public PluginCommand getCommand(String name) {
        // Looks the name up exactly as given. Bukkit lower-cases it first and, if that finds
        // nothing for this plug-in, also tries the plugin-name-prefixed form.
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
