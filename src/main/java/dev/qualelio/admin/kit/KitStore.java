/*
 * Keeps kit definitions and per-player last-use times in memory, each backed by a pretty-printed
 * JSON file under storage/ in the plugin data folder. The kit reads and writes call ensureLoaded,
 * so the first of them loads both files. recordUse and remainingCooldownSeconds do not, so load
 * must run before them for saved cooldowns to count. Every change rewrites the whole affected
 * file. Cooldowns are keyed by player UUID plus lowercased kit name and hold the last use as epoch
 * milliseconds.
 */
package dev.qualelio.admin.kit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

public final class KitStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final JavaPlugin plugin;
    private final Path kitsFile;
    private final Path cooldownsFile;
    /**
     * load replaces this list wholesale; all, get and names read it, while save and delete edit it
     * in place.
     */
    private List<Kit> cache = new ArrayList<>();
    /**
     * Maps 'uuid:kitname' to the last-use time in milliseconds.
     */
    private Map<String, Long> cooldowns = new ConcurrentHashMap<>();
    private boolean loaded = false;

    public KitStore(JavaPlugin plugin) {
        this.plugin = plugin;
        this.kitsFile = plugin.getDataFolder().toPath().resolve("storage/kits.json");
        this.cooldownsFile = plugin.getDataFolder().toPath().resolve("storage/kit-cooldowns.json");
    }

    public void load() {
        // The kit list is copied into an ArrayList because loadKitsFromDisk may return an
        // immutable empty list, which save and delete must be able to edit.
        cache = new ArrayList<>(loadKitsFromDisk());
        cooldowns = new ConcurrentHashMap<>(loadCooldownsFromDisk());
        loaded = true;
    }

    public List<Kit> all() {
        ensureLoaded();
        // Callers get a snapshot copy, so a later save or delete does not change a list they
        // already hold.
        return Collections.unmodifiableList(new ArrayList<>(cache));
    }

    public Kit get(String name) {
        ensureLoaded();
        String normalized = name.toLowerCase(Locale.ROOT);
        // Matches the lowercased argument exactly against stored names, and the first match wins.
        return cache.stream()
            .filter(k -> k.name().equals(normalized))
            .findFirst()
            .orElse(null);
    }

    public void save(Kit kit) {
        ensureLoaded();
        String normalized = kit.name().toLowerCase(Locale.ROOT);
        // Any kit with the same lowercased name is replaced, and the new kit goes to the end of
        // both the list and the file.
        cache.removeIf(k -> k.name().equals(normalized));
        cache.add(kit);
        saveKitsToDisk();
    }

    public boolean delete(String name) {
        ensureLoaded();
        String normalized = name.toLowerCase(Locale.ROOT);
        boolean removed = cache.removeIf(k -> k.name().equals(normalized));
        if (removed) {
            saveKitsToDisk();
        }
        return removed;
    }

    public void recordUse(UUID playerId, String kitName) {
        String key = cooldownKey(playerId, kitName);
        // Each use overwrites the previous timestamp, so the cooldown restarts from now.
        cooldowns.put(key, System.currentTimeMillis());
        saveCooldownsToDisk();
    }

    public long remainingCooldownSeconds(UUID playerId, String kitName, int cooldownSeconds) {
        if (cooldownSeconds <= 0) return 0;

        String key = cooldownKey(playerId, kitName);
        Long lastUse = cooldowns.get(key);
        if (lastUse == null) return 0;

        // Elapsed time is truncated to whole seconds: a kit with a 300-second cooldown used 125.9
        // seconds ago gives elapsed 125 and 175 seconds remaining.
        long elapsed = (System.currentTimeMillis() - lastUse) / 1000;
        long remaining = cooldownSeconds - elapsed;
        // Clamped so that a cooldown which ran out long ago reports 0 rather than a negative
        // number.
        return Math.max(0, remaining);
    }

    public List<String> names() {
        ensureLoaded();
        return cache.stream().map(Kit::name).sorted().toList();
    }

    private List<Kit> loadKitsFromDisk() {
        // A missing file just means there are no kits yet, and nothing is logged.
        if (!Files.exists(kitsFile)) {
            return List.of();
        }

        try (Reader reader = Files.newBufferedReader(kitsFile, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // An empty file parses to null and, like a root without 'kits', gives no kits.
            if (root == null || !root.has("kits")) {
                return List.of();
            }

            List<Kit> kits = new ArrayList<>();
            JsonArray array = root.getAsJsonArray("kits");
            for (int i = 0; i < array.size(); i++) {
                JsonObject obj = array.get(i).getAsJsonObject();

                List<KitItem> items = new ArrayList<>();
                if (obj.has("items")) {
                    JsonArray itemsArray = obj.getAsJsonArray("items");
                    for (int j = 0; j < itemsArray.size(); j++) {
                        JsonObject itemObj = itemsArray.get(j).getAsJsonObject();
                        // Items without 'data' are rebuilt later from material and amount alone.
                        items.add(new KitItem(
                            itemObj.get("material").getAsString(),
                            itemObj.get("amount").getAsInt(),
                            itemObj.has("data") ? itemObj.get("data").getAsString() : ""
                        ));
                    }
                }

                // Optional fields have defaults: displayName falls back to the name, cooldown to
                // 0, and permission to an empty string, which Kit treats as no permission.
                kits.add(new Kit(
                    obj.get("name").getAsString(),
                    obj.has("displayName") ? obj.get("displayName").getAsString() : obj.get("name").getAsString(),
                    obj.has("cooldown") ? obj.get("cooldown").getAsInt() : 0,
                    obj.has("permission") ? obj.get("permission").getAsString() : "",
                    Collections.unmodifiableList(items)
                ));
            }
            return kits;
        } catch (IOException | RuntimeException exception) {
            // Besides I/O errors, this is reached when a required field such as name, material or
            // amount is missing or has the wrong JSON type, and that rejects the whole file, not
            // just the bad kit.
            plugin.getLogger().warning("Failed to load kits: " + exception.getMessage());
            // The next save writes only the new kits, so the unreadable file is moved aside first.
            Path kept = kitsFile.resolveSibling("kits.json.unreadable-" + System.currentTimeMillis());
            try {
                Files.move(kitsFile, kept);
                plugin.getLogger().warning("The unreadable kits.json was kept as " + kept.getFileName() + ".");
            } catch (IOException moveFailure) {
                plugin.getLogger().warning("Failed to keep the unreadable kits.json: " + moveFailure.getMessage());
            }
            return List.of();
        }
    }

    private void saveKitsToDisk() {
        ensureDirectory();

        JsonObject root = new JsonObject();
        JsonArray kitsArray = new JsonArray();

        for (Kit kit : cache) {
            JsonObject obj = new JsonObject();
            obj.addProperty("name", kit.name());
            obj.addProperty("displayName", kit.displayName());
            obj.addProperty("cooldown", kit.cooldownSeconds());
            obj.addProperty("permission", kit.permission());

            JsonArray items = new JsonArray();
            for (KitItem item : kit.items()) {
                JsonObject itemObj = new JsonObject();
                itemObj.addProperty("material", item.material());
                itemObj.addProperty("amount", item.amount());
                itemObj.addProperty("data", item.base64Data());
                items.add(itemObj);
            }
            obj.add("items", items);
            kitsArray.add(obj);
        }

        root.add("kits", kitsArray);

        // Write failures are only logged, and the in-memory cache keeps the change, so it is
        // written out on the next successful save.
        try (Writer writer = Files.newBufferedWriter(kitsFile, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException exception) {
            plugin.getLogger().warning("Failed to save kits: " + exception.getMessage());
        }
    }

    private Map<String, Long> loadCooldownsFromDisk() {
        if (!Files.exists(cooldownsFile)) {
            return new ConcurrentHashMap<>();
        }

        try (Reader reader = Files.newBufferedReader(cooldownsFile, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) {
                return new ConcurrentHashMap<>();
            }

            Map<String, Long> map = new ConcurrentHashMap<>();
            for (String key : root.keySet()) {
                // Each value must be a number; anything else throws and ends in the catch below.
                map.put(key, root.get(key).getAsLong());
            }
            return map;
        } catch (IOException | RuntimeException exception) {
            // A read error or malformed content quietly resets all cooldowns, and no warning is
            // logged.
            return new ConcurrentHashMap<>();
        }
    }

    private void saveCooldownsToDisk() {
        ensureDirectory();

        JsonObject root = new JsonObject();
        // Each entry becomes a numeric property named by its key, the same flat object that
        // loadCooldownsFromDisk reads.
        cooldowns.forEach(root::addProperty);

        try (Writer writer = Files.newBufferedWriter(cooldownsFile, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException exception) {
            plugin.getLogger().warning("Failed to save kit cooldowns: " + exception.getMessage());
        }
    }

    private String cooldownKey(UUID playerId, String kitName) {
        // Lowercasing the kit name makes the key match however the caller cased the name.
        return playerId.toString() + ":" + kitName.toLowerCase(Locale.ROOT);
    }

    private void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private void ensureDirectory() {
        try {
            // Both files share this parent, so one call serves kits and cooldowns. If it fails,
            // the write that follows also fails and logs its own warning.
            Files.createDirectories(kitsFile.getParent());
        } catch (IOException exception) {
            plugin.getLogger().severe("Failed to create kit storage directory: " + exception.getMessage());
        }
    }
}
