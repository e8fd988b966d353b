// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.api.profile;

/**
 * A player's profile at one moment. Playtime is in ticks (elapsed millis / 50); the effective
 * playtime adds the current session to the total. A null world name means no known location.
 */
public record PlayerProfileSnapshot(
        String username,
        boolean online,
        int joinCount,
        long firstSeenAtMillis,
        long lastSeenAtMillis,
        long totalPlaytimeTicks,
        long effectivePlaytimeTicks,
        double health,
        double maxHealth,
        String worldName,
        int blockX,
        int blockY,
        int blockZ,
        String gameMode,
        boolean allowFlight,
        int pingMillis
) {

    public boolean hasLocation() {
        return worldName != null;
    }
}
