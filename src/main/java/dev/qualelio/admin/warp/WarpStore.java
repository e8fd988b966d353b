package dev.qualelio.admin.warp;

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
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the server's warps in memory by lower-case name and rewrites storage/warps.json after
 * every change.
 */
public final class WarpStore {
    /**
     * Pretty printing keeps the file, a JSON array of warps, readable and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type FILE_TYPE = new TypeToken<List<Warp>>() { }.getType();

    private final JavaPlugin plugin;
    private final Path storageFile;
    /**
     * Concurrent because the dashboard reads warps off the server thread.
     */
    private final Map<String, Warp> warps = new ConcurrentHashMap<>();

    public WarpStore(JavaPlugin plugin) {
        this.plugin = plugin;
        // Resolved under the plugin's data folder; the storage directory is created on the first
        // write.
        this.storageFile = plugin.getDataFolder().toPath().resolve("storage/warps.json");
    }

    /**
     * Replaces the in-memory warps with the file's; a missing or unreadable file gives none.
     */
    public void load() {
        // Cleared first, so a reload drops warps no longer in the file and a failed read leaves
        // none.
        warps.clear();
        if (!Files.exists(storageFile)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(storageFile, StandardCharsets.UTF_8)) {
            // An empty file parses to null, which is treated as no warps.
            List<Warp> stored = GSON.fromJson(reader, FILE_TYPE);
            if (stored != null) {
                // Keyed by the stored name as written in the file; with duplicate names the last
                // one wins.
                stored.forEach(w -> warps.put(w.name(), w));
            }
        } catch (IOException | JsonParseException exception) {
            plugin.getLogger().warning("Failed to load warps: " + exception.getMessage());
        }
    }

    /**
     * All warps sorted by name.
     */
    public List<Warp> all() {
        // A fresh sorted list, so callers get alphabetical order and can iterate while the map
        // changes.
        return warps.values().stream().sorted(Comparator.comparing(Warp::name)).toList();
    }

    public Warp get(String name) {
        return warps.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Warp names starting with the prefix, for tab completion.
     */
    public List<String> names(String prefix) {
        String lower = prefix.toLowerCase(Locale.ROOT);
        // Only the prefix is lower-cased, because /setwarp always saves names in lower case.
        return all().stream().map(Warp::name).filter(n -> n.startsWith(lower)).toList();
    }

    /**
     * Adds the warp or replaces the one with the same name; the caller checks the limit.
     */
    public void save(Warp warp) {
        warps.put(warp.name(), warp);
        write();
    }

    public boolean delete(String name) {
        boolean removed = warps.remove(name.toLowerCase(Locale.ROOT)) != null;
        if (removed) {
            write();
        }
        return removed;
    }

    private void write() {
        try {
            // The whole file is rewritten from the sorted list on every change.
            Files.createDirectories(storageFile.getParent());
            try (Writer writer = Files.newBufferedWriter(storageFile, StandardCharsets.UTF_8)) {
                GSON.toJson(all(), FILE_TYPE, writer);
            }
        } catch (IOException exception) {
            // A failed write is only logged; the change stays in memory, so the file lags until
            // the next successful write.
            plugin.getLogger().warning("Failed to save warps: " + exception.getMessage());
        }
    }
}
