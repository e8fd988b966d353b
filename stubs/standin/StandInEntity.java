// Stand-in for the Paper server: what every stand-in entity has (position, fire, sender basics).
package standin;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

abstract class StandInEntity implements Entity {

    protected final StandInServer server;
    private final UUID uuid;
    private final String name;
    private volatile Location location;
    private int fireTicks;

    StandInEntity(StandInServer server, UUID uuid, String name, Location location) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
        this.location = location.clone();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location destination) {
        // Always succeeds and fires no event, unlike Paper, where teleporting a player fires
        // PlayerTeleportEvent, which a listener can cancel.
        this.location = destination.clone();
        return true;
    }

    /** Teleports now and hands back a completed future. */
    @Override
    public CompletableFuture<Boolean> teleportAsync(Location destination) {
        return CompletableFuture.completedFuture(teleport(destination));
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        // Stays as set; a real server counts fire ticks down each tick.
        this.fireTicks = ticks;
    }

    /** Fall distance is not kept: nothing reads it. */
    @Override
    public void setFallDistance(float distance) {
    }

    /** Entities other than players ignore messages. */
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean value) {
    }

    @Override
    public boolean hasPermission(String name) {
        return server.getPluginManager().hasPermission(name, isOp());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + "}";
    }
}
