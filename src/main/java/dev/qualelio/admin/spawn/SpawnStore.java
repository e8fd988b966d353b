/*
 * Keeps the server spawn in memory and mirrors it to storage/spawn.json in the plugin data folder,
 * as pretty-printed JSON holding the world name, coordinates, yaw and pitch. load() must be called
 * to fill the cache from disk. Until then, hasSpawn is false, and it stays false when the file is
 * absent or unreadable or names an unloaded world. setSpawn updates the cache first and then
 * writes the file, so a failed write is only logged and the new spawn still holds in memory.
 */
package dev.qualelio.admin.spawn;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public final class SpawnStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final JavaPlugin plugin;
    private final Path storageFile;
    /**
     * Null means no spawn is known; getSpawn hands out this same instance.
     */
    private Location cachedSpawn;

    public SpawnStore(JavaPlugin plugin) {
        this.plugin = plugin;
        this.storageFile = plugin.getDataFolder().toPath().resolve("storage/spawn.json");
    }

    public void load() {
        cachedSpawn = loadFromDisk();
    }

    public Location getSpawn() {
        return cachedSpawn;
    }

    public void setSpawn(Location location) {
        // Cloned so that later changes to the caller's Location do not move the cached spawn.
        cachedSpawn = location.clone();
        saveToDisk(location);
    }

    public boolean hasSpawn() {
        return cachedSpawn != null;
    }

    private Location loadFromDisk() {
        if (!Files.exists(storageFile)) {
            return null;
        }

        try (Reader reader = Files.newBufferedReader(storageFile, StandardCharsets.UTF_8)) {
            JsonObject obj = GSON.fromJson(reader, JsonObject.class);
            if (obj == null) {
                return null;
            }

            // The world is resolved by name at load time, so a spawn in a world that is loaded
            // later stays unset until load() runs again.
            World world = Bukkit.getWorld(obj.get("world").getAsString());
            if (world == null) {
                plugin.getLogger().warning("Spawn world '" + obj.get("world").getAsString() + "' is not loaded.");
                return null;
            }

            return new Location(
                world,
                obj.get("x").getAsDouble(),
                obj.get("y").getAsDouble(),
                obj.get("z").getAsDouble(),
                obj.get("yaw").getAsFloat(),
                obj.get("pitch").getAsFloat()
            );
        } catch (IOException | RuntimeException exception) {
            // Malformed JSON or a missing key leaves the spawn unset, as an unreadable file does.
            plugin.getLogger().warning("Failed to load spawn: " + exception.getMessage());
            return null;
        }
    }

    private void saveToDisk(Location location) {
        // Creates the storage folder on first save; a failure here is only logged and the write is
        // still attempted.
        ensureDirectory();
        JsonObject obj = new JsonObject();
        obj.addProperty("world", location.getWorld().getName());
        obj.addProperty("x", location.getX());
        obj.addProperty("y", location.getY());
        obj.addProperty("z", location.getZ());
        obj.addProperty("yaw", location.getYaw());
        obj.addProperty("pitch", location.getPitch());

        try (Writer writer = Files.newBufferedWriter(storageFile, StandardCharsets.UTF_8)) {
            GSON.toJson(obj, writer);
        } catch (IOException exception) {
            plugin.getLogger().warning("Failed to save spawn: " + exception.getMessage());
        }
    }

    private void ensureDirectory() {
        try {
            Files.createDirectories(storageFile.getParent());
        } catch (IOException exception) {
            plugin.getLogger().severe("Failed to create spawn storage directory: " + exception.getMessage());
        }
    }
}
