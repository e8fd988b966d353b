/*
 * Concurrent in-memory set of frozen player UUIDs, loaded and exported as whole sets through
 * replaceAll and frozenPlayers.
 */
package dev.qualelio.admin.state;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FreezeState {
    private final Set<UUID> frozenPlayers = ConcurrentHashMap.newKeySet();

    /**
     * Returns true only when the call changed the player's state, and false if the player was
     * already frozen or already free.
     */
    public boolean setFrozen(UUID playerId, boolean frozen) {
        if (frozen) {
            return frozenPlayers.add(playerId);
        }
        return frozenPlayers.remove(playerId);
    }

    public boolean isFrozen(UUID playerId) {
        return frozenPlayers.contains(playerId);
    }

    public void replaceAll(Set<UUID> playerIds) {
        frozenPlayers.clear();
        frozenPlayers.addAll(playerIds);
    }

    public Set<UUID> frozenPlayers() {
        return Set.copyOf(frozenPlayers);
    }
}
