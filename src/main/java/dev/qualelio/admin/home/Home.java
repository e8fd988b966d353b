package dev.qualelio.admin.home;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * One saved home; the world is kept by name so the record can be stored while the world is
 * unloaded.
 */
public record Home(String name, String world, double x, double y, double z, float yaw, float pitch) {

    /**
     * The location must carry a world, since its name is read directly. The name is stored as
     * given, and callers pass it already lowercased.
     */
    public static Home at(String name, Location location) {
        return new Home(name, location.getWorld().getName(),
            location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    /**
     * Null when the home's world is not loaded.
     */
    public Location toLocation() {
        // The world is looked up on every call, so a world loaded later resolves without rereading
        // homes.
        World loaded = Bukkit.getWorld(world);
        return loaded == null ? null : new Location(loaded, x, y, z, yaw, pitch);
    }
}
