/*
 * Concurrent in-memory set of vanished player UUIDs; vanishedPlayers returns an immutable copy,
 * and replaceAll swaps in a whole set, such as one from a loaded snapshot.
 */
package dev.qualelio.admin.state;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VanishState {
    private final Set<UUID> vanishedPlayers = ConcurrentHashMap.newKeySet();

    /**
     * Returns true only when the player's vanish state actually changed.
     */
    public boolean setVanished(UUID playerId, boolean vanished) {
        if (vanished) {
            return vanishedPlayers.add(playerId);
        }
        return vanishedPlayers.remove(playerId);
    }

    public boolean isVanished(UUID playerId) {
        return vanishedPlayers.contains(playerId);
    }

    public Set<UUID> vanishedPlayers() {
        return Set.copyOf(vanishedPlayers);
    }

    public void replaceAll(Set<UUID> playerIds) {
        vanishedPlayers.clear();
        vanishedPlayers.addAll(playerIds);
    }
}
