// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.api.profile;

import org.bukkit.OfflinePlayer;

/**
 * What the core remembers about each player: joins, playtime and, once they quit, their last state.
 */
public interface PlayerProfileService {

    /** Live values for an online player; the values stored at the last quit otherwise. */
    PlayerProfileSnapshot profile(OfflinePlayer player);
}
