// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.internal;

import dev.qualelio.core.api.profile.PlayerProfileService;
import dev.qualelio.core.api.profile.PlayerProfileSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Tracks player profiles in memory from join and quit events; they last as long as the core is
 * enabled.
 */
public final class MemoryPlayerProfileService implements PlayerProfileService, Listener {

    /** The state a player was in when last seen; NONE until they have quit once. */
    private record LastState(double health, double maxHealth, String worldName, int blockX, int blockY, int blockZ,
                             String gameMode, boolean allowFlight, int pingMillis) {
        static final LastState NONE = new LastState(0.0, 0.0, null, 0, 0, 0, null, false, 0);
    }

    private static final class Profile {
        String username;
        int joinCount;
        long firstSeenAtMillis;
        long lastSeenAtMillis;
        long totalPlaytimeTicks;
        // 0 while the player is offline.
        long sessionStartMillis;
        LastState lastState = LastState.NONE;
    }

    private final Map<UUID, Profile> profiles = new HashMap<>();

    @EventHandler(priority = EventPriority.MONITOR)
    public synchronized void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        long now = System.currentTimeMillis();
        Profile profile = profiles.computeIfAbsent(player.getUniqueId(), id -> new Profile());
        if (profile.firstSeenAtMillis == 0L) {
            profile.firstSeenAtMillis = now;
        }
        profile.username = player.getName();
        profile.joinCount++;
        profile.lastSeenAtMillis = now;
        profile.sessionStartMillis = now;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public synchronized void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        Profile profile = profiles.get(player.getUniqueId());
        if (profile == null) {
            return;
        }
        long now = System.currentTimeMillis();
        profile.totalPlaytimeTicks += sessionTicks(profile, now);
        profile.sessionStartMillis = 0L;
        profile.lastSeenAtMillis = now;
        profile.lastState = capture(player);
    }

    @Override
    public synchronized PlayerProfileSnapshot profile(OfflinePlayer player) {
        Profile profile = profiles.getOrDefault(player.getUniqueId(), new Profile());
        Player live = player.getPlayer();
        if (live == null || !live.isOnline()) {
            LastState last = profile.lastState;
            return new PlayerProfileSnapshot(
                    profile.username != null ? profile.username : player.getName(), false,
                    profile.joinCount, profile.firstSeenAtMillis, profile.lastSeenAtMillis,
                    profile.totalPlaytimeTicks, profile.totalPlaytimeTicks,
                    last.health(), last.maxHealth(), last.worldName(), last.blockX(), last.blockY(), last.blockZ(),
                    last.gameMode(), last.allowFlight(), last.pingMillis());
        }
        long now = System.currentTimeMillis();
        LastState current = capture(live);
        return new PlayerProfileSnapshot(
                live.getName(), true,
                profile.joinCount, profile.firstSeenAtMillis, now,
                profile.totalPlaytimeTicks, profile.totalPlaytimeTicks + sessionTicks(profile, now),
                current.health(), current.maxHealth(), current.worldName(), current.blockX(), current.blockY(), current.blockZ(),
                current.gameMode(), current.allowFlight(), current.pingMillis());
    }

    /** Ticks played in the current session: elapsed millis / 50. */
    private static long sessionTicks(Profile profile, long now) {
        return profile.sessionStartMillis == 0L ? 0L : Math.max(0L, now - profile.sessionStartMillis) / 50L;
    }

    private static LastState capture(Player player) {
        AttributeInstance maxHealth = player.getAttribute(Attribute.MAX_HEALTH);
        Location location = player.getLocation();
        return new LastState(
                player.getHealth(),
                maxHealth != null ? maxHealth.getValue() : 20.0,
                location.getWorld() != null ? location.getWorld().getName() : null,
                location.getBlockX(), location.getBlockY(), location.getBlockZ(),
                player.getGameMode().name(),
                player.getAllowFlight(),
                player.getPing());
    }
}
