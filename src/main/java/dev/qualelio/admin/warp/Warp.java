package dev.qualelio.admin.warp;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * One server warp; the world is kept by name so the record can be stored while the world is
 * unloaded.
 */
public record Warp(String name, String world, double x, double y, double z, float yaw, float pitch, String creatorName) {

    /**
     * The location must have a world, since that world's name is what gets stored.
     */
    public static Warp at(String name, Location location, String creatorName) {
        return new Warp(name, location.getWorld().getName(),
            location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch(), creatorName);
    }

    /**
     * Null when the warp's world is not loaded.
     */
    public Location toLocation() {
        // Looked up on every call, so a warp works again as soon as its world is loaded.
        World loaded = Bukkit.getWorld(world);
        return loaded == null ? null : new Location(loaded, x, y, z, yaw, pitch);
    }
}
