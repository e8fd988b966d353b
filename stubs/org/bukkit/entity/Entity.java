// Stand-in for the Paper server: an entity in a world.
package org.bukkit.entity;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    CompletableFuture<Boolean> teleportAsync(Location location);

    UUID getUniqueId();

    int getFireTicks();

    void setFireTicks(int ticks);

    void setFallDistance(float distance);
}
