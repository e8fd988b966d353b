/*
 * Stores player homes as a JSON map from player UUID to a list of Home records. Each list held in
 * the map is an immutable copy. Every change builds a new list from the old one, puts it into the
 * ConcurrentHashMap and then rewrites the whole file through save(). getHome, names and deleteHome
 * lowercase the name with Locale.ROOT before comparing, while setHome matches the name exactly as
 * given. Load and save failures are logged as warnings, and the in-memory map is left as it is.
 */
package dev.qualelio.admin.home;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps every player's homes in memory, keyed by UUID, and rewrites storage/homes.json after
 * every change. The file is read once, in the constructor.
 */
public final class HomeStore {
    /**
     * FILE_TYPE carries the generic Map<UUID, List<Home>> shape, which Gson cannot take from a
     * plain class literal. Pretty printing keeps homes.json readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type FILE_TYPE = new TypeToken<Map<UUID, List<Home>>>() { }.getType();

    private final JavaPlugin plugin;
    private final Path storageFile;
    /**
     * Concurrent because the dashboard reads homes off the server thread.
     */
    private final Map<UUID, List<Home>> homes = new ConcurrentHashMap<>();

    public HomeStore(JavaPlugin plugin) {
        this.plugin = plugin;
        this.storageFile = plugin.getDataFolder().toPath().resolve("storage/homes.json");
        load();
    }

    /**
     * The player's homes sorted by name; empty for a player without homes.
     */
    public List<Home> getHomes(UUID playerId) {
        // The stored list is immutable, so it is copied before sorting. The sort uses String's
        // natural, case-sensitive order on names.
        List<Home> list = new ArrayList<>(homes.getOrDefault(playerId, List.of()));
        list.sort(Comparator.comparing(Home::name));
        return list;
    }

    public Home getHome(UUID playerId, String name) {
        String normalized = name.toLowerCase(Locale.ROOT);
        // This is a linear scan of one player's list. At most one entry matches, because setHome
        // removes any home with the same name before adding.
        return homes.getOrDefault(playerId, List.of()).stream()
            .filter(h -> h.name().equals(normalized))
            .findFirst()
            .orElse(null);
    }

    /**
     * The player's home names starting with the prefix, for tab completion.
     */
    public List<String> names(UUID playerId, String prefix) {
        // For example, the prefix 'Ba' becomes 'ba' and matches 'barn' and 'base', which are
        // returned in sorted order.
        String lower = prefix.toLowerCase(Locale.ROOT);
        return getHomes(playerId).stream().map(Home::name).filter(n -> n.startsWith(lower)).toList();
    }

    /**
     * Adds the home or replaces the one with the same name; the caller checks the limit.
     */
    public void setHome(UUID playerId, Home home) {
        // The old home with the same name is dropped and the new one is appended at the end.
        // Position does not matter to readers, because getHomes sorts.
        List<Home> list = new ArrayList<>(homes.getOrDefault(playerId, List.of()));
        list.removeIf(h -> h.name().equals(home.name()));
        list.add(home);
        // A new immutable list replaces the old one instead of being changed in place, so a reader
        // already holding the earlier list sees it unchanged.
        homes.put(playerId, List.copyOf(list));
        save();
    }

    public boolean deleteHome(UUID playerId, String name) {
        String normalized = name.toLowerCase(Locale.ROOT);
        List<Home> list = new ArrayList<>(homes.getOrDefault(playerId, List.of()));
        if (!list.removeIf(h -> h.name().equals(normalized))) {
            return false;
        }
        if (list.isEmpty()) {
            // Removing the key when the list becomes empty keeps players without homes out of the
            // map and out of the saved file.
            homes.remove(playerId);
        } else {
            homes.put(playerId, List.copyOf(list));
        }
        save();
        return true;
    }

    private void load() {
        // A missing file means no homes have been saved yet, and the map stays empty.
        if (!Files.exists(storageFile)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(storageFile, StandardCharsets.UTF_8)) {
            Map<UUID, List<Home>> stored = GSON.fromJson(reader, FILE_TYPE);
            if (stored != null) {
                // Lists from Gson are copied into immutable lists to match what setHome and
                // deleteHome store.
                stored.forEach((id, list) -> homes.put(id, List.copyOf(list)));
            }
        } catch (IOException | JsonParseException exception) {
            plugin.getLogger().warning("Failed to load homes: " + exception.getMessage());
        }
    }

    private void save() {
        try {
            // The storage folder is created on the first save, since load never creates it.
            Files.createDirectories(storageFile.getParent());
            try (Writer writer = Files.newBufferedWriter(storageFile, StandardCharsets.UTF_8)) {
                // The whole map is written on each call, and serialising through FILE_TYPE writes
                // the UUID keys as strings.
                GSON.toJson(homes, FILE_TYPE, writer);
            }
        } catch (IOException exception) {
            plugin.getLogger().warning("Failed to save homes: " + exception.getMessage());
        }
    }
}
