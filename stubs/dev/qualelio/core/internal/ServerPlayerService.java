// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.internal;

import dev.qualelio.core.api.player.PlayerLookupResult;
import dev.qualelio.core.api.player.PlayerService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Looks players up among the server's online players and, for known players, everyone who joined
 * before.
 */
public final class ServerPlayerService implements PlayerService {

    private final Server server;

    public ServerPlayerService(Server server) {
        this.server = server;
    }

    @Override
    public PlayerLookupResult<Player> findOnlinePlayer(String query) {
        return lookup(new ArrayList<>(server.getOnlinePlayers()), query);
    }

    @Override
    public PlayerLookupResult<OfflinePlayer> findKnownPlayer(String query) {
        // Online players come first so that a match is the live Player, not a stale offline record.
        Map<UUID, OfflinePlayer> known = new LinkedHashMap<>();
        for (Player player : server.getOnlinePlayers()) {
            known.put(player.getUniqueId(), player);
        }
        for (OfflinePlayer player : server.getOfflinePlayers()) {
            known.putIfAbsent(player.getUniqueId(), player);
        }
        return lookup(known.values(), query);
    }

    @Override
    public List<String> onlinePlayerNames() {
        return server.getOnlinePlayers().stream()
                .map(Player::getName)
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
    }

    @Override
    public List<Player> searchOnlinePlayers(String query) {
        String needle = query.toLowerCase(Locale.ROOT);
        return server.getOnlinePlayers().stream()
                .filter(player -> player.getName().toLowerCase(Locale.ROOT).contains(needle))
                .map(Player.class::cast)
                .sorted(Comparator.comparing(Player::getName, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    /** Exact name (any case) first, else names starting with the query, else names containing it. */
    private static <T extends OfflinePlayer> PlayerLookupResult<T> lookup(Collection<T> candidates, String query) {
        String needle = query.toLowerCase(Locale.ROOT);
        List<T> named = candidates.stream()
                .filter(player -> player.getName() != null)
                .sorted(Comparator.comparing(OfflinePlayer::getName, String.CASE_INSENSITIVE_ORDER))
                .toList();
        for (T player : named) {
            if (player.getName().equalsIgnoreCase(query)) {
                return PlayerLookupResult.single(player, player.getName());
            }
        }
        List<T> matches = named.stream()
                .filter(player -> player.getName().toLowerCase(Locale.ROOT).startsWith(needle))
                .toList();
        if (matches.isEmpty()) {
            matches = named.stream()
                    .filter(player -> player.getName().toLowerCase(Locale.ROOT).contains(needle))
                    .toList();
        }
        if (matches.size() == 1) {
            return PlayerLookupResult.single(matches.get(0), matches.get(0).getName());
        }
        if (matches.isEmpty()) {
            return PlayerLookupResult.none();
        }
        return PlayerLookupResult.several(matches.stream().map(OfflinePlayer::getName).toList());
    }
}
