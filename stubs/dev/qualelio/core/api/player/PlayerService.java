// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.api.player;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Finds players by a typed name: an exact name (any case) wins, else names starting with the
 * query, else names containing it.
 */
public interface PlayerService {

    PlayerLookupResult<Player> findOnlinePlayer(String query);

    /** Searches online players and every player who joined before. */
    PlayerLookupResult<OfflinePlayer> findKnownPlayer(String query);

    List<String> onlinePlayerNames();

    /** Online players whose name contains the query, any case, sorted by name. */
    List<Player> searchOnlinePlayers(String query);
}
