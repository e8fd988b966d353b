/*
 * Persists which players are frozen, in god mode or vanished, as three lists of UUID strings in a
 * JSON file. The file path comes from the config key state.file, resolved against the plugin data
 * folder. load turns the file into a StateSnapshot of UUID sets and falls back to an empty
 * snapshot when the file is missing or empty or fails to parse. save writes a snapshot back and
 * creates parent directories as needed. Errors on either side are logged and never thrown.
 */
package dev.qualelio.admin.state;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public final class AdminStateStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final JavaPlugin plugin;
    private final Path filePath;

    public AdminStateStore(JavaPlugin plugin) {
        this.plugin = plugin;
        this.filePath = plugin.getDataFolder().toPath()
            .resolve(plugin.getConfig().getString("state.file", "storage/admin-state.json"));
    }

    public StateSnapshot load() {
        if (!Files.exists(filePath)) {
            return StateSnapshot.empty();
        }

        try (Reader reader = Files.newBufferedReader(filePath, StandardCharsets.UTF_8)) {
            StoredState storedState = GSON.fromJson(reader, StoredState.class);
            // Gson returns null for an empty file, which is treated like a missing one.
            if (storedState == null) {
                return StateSnapshot.empty();
            }
            return new StateSnapshot(
                parseUuids(storedState.frozenPlayers),
                parseUuids(storedState.godModePlayers),
                parseUuids(storedState.vanishedPlayers)
            );
        } catch (Exception exception) {
            plugin.getLogger().warning("Failed to load admin state: " + exception.getMessage());
            return StateSnapshot.empty();
        }
    }

    /**
     * Rewrites the whole file each time; StoredState sorts each list, so the same sets always
     * produce the same file content.
     */
    public void save(StateSnapshot snapshot) {
        StoredState storedState = StoredState.from(snapshot);
        try {
            Files.createDirectories(filePath.getParent());
            Files.writeString(filePath, GSON.toJson(storedState), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            plugin.getLogger().warning("Failed to save admin state: " + exception.getMessage());
        }
    }

    /**
     * A null list gives an empty set. Blank entries are skipped, and malformed ones are logged and
     * dropped, so one bad UUID does not discard the rest. The LinkedHashSet keeps file order and
     * removes duplicates.
     */
    private Set<UUID> parseUuids(List<String> values) {
        Set<UUID> uniqueIds = new LinkedHashSet<>();
        if (values == null) {
            return uniqueIds;
        }

        for (String value : values) {
            if (value == null || value.isBlank()) {
                continue;
            }

            try {
                uniqueIds.add(UUID.fromString(value));
            } catch (IllegalArgumentException ignored) {
                plugin.getLogger().warning("Ignoring invalid persisted UUID in admin-state.json: " + value);
            }
        }

        return uniqueIds;
    }

    public record StateSnapshot(Set<UUID> frozenPlayers, Set<UUID> godModePlayers, Set<UUID> vanishedPlayers) {
        public static StateSnapshot empty() {
            return new StateSnapshot(Set.of(), Set.of(), Set.of());
        }
    }

    private static final class StoredState {
        /**
         * The field names are the JSON keys; a key absent from the file leaves its empty default
         * in place.
         */
        private List<String> frozenPlayers = List.of();
        private List<String> godModePlayers = List.of();
        private List<String> vanishedPlayers = List.of();

        private static StoredState from(StateSnapshot snapshot) {
            StoredState storedState = new StoredState();
            storedState.frozenPlayers = snapshot.frozenPlayers().stream().map(UUID::toString).sorted().toList();
            storedState.godModePlayers = snapshot.godModePlayers().stream().map(UUID::toString).sorted().toList();
            storedState.vanishedPlayers = snapshot.vanishedPlayers().stream().map(UUID::toString).sorted().toList();
            return storedState;
        }
    }
}
