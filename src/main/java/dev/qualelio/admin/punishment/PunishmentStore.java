/*
 * Keeps bans, mutes, warnings, IP bans and recent logins in memory and mirrors them to
 * storage/punishments.json in the plugin data folder. The constructor loads the file once, and
 * each mutating method changes its list and then rewrites the whole file through save. Lookups
 * scan the lists, comparing each stored uuid string with UUID.toString(), and read methods return
 * unmodifiable snapshots rather than the lists themselves. Revoking a ban, mute or IP ban only
 * clears its active flag, so its history stays in the file.
 */
package dev.qualelio.admin.punishment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public final class PunishmentStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final JavaPlugin plugin;
    private final Path filePath;

    /**
     * Cap on recentLogins; recordLogin drops the oldest entries beyond it.
     */
    private static final int MAX_LOGIN_HISTORY = 50;

    private final List<BanRecord> bans = new ArrayList<>();
    private final List<MuteRecord> mutes = new ArrayList<>();
    private final List<WarnRecord> warns = new ArrayList<>();
    private final List<IpBanRecord> ipBans = new ArrayList<>();
    private final List<LoginRecord> recentLogins = new ArrayList<>();

    /**
     * Shape of the JSON file, one list per record kind; a list missing from the file comes back
     * null and load skips it.
     */
    private static final class StoredPunishments {
        List<BanRecord> bans;
        List<MuteRecord> mutes;
        List<WarnRecord> warns;
        List<IpBanRecord> ipBans;
        List<LoginRecord> recentLogins;

        StoredPunishments(List<BanRecord> bans, List<MuteRecord> mutes, List<WarnRecord> warns,
                          List<IpBanRecord> ipBans, List<LoginRecord> recentLogins) {
            this.bans = bans;
            this.mutes = mutes;
            this.warns = warns;
            this.ipBans = ipBans;
            this.recentLogins = recentLogins;
        }
    }

    public PunishmentStore(JavaPlugin plugin) {
        this.plugin = plugin;
        this.filePath = plugin.getDataFolder().toPath().resolve("storage").resolve("punishments.json");
        load();
    }

    public void addBan(BanRecord record) {
        // Drops any earlier record for this player whose active flag is set, even an expired one,
        // so the new ban replaces it; inactive records stay as history.
        bans.removeIf(b -> b.uuid.equals(record.uuid) && b.active);
        bans.add(record);
        save();
    }

    /**
     * Marks every active ban for the player inactive, and saves even when none matched.
     */
    public void unban(UUID uuid) {
        for (BanRecord b : bans) {
            if (b.uuid.equals(uuid.toString()) && b.active) {
                b.active = false;
            }
        }
        save();
    }

    /**
     * Returns the first record that is both flagged active and not expired, or null.
     */
    public BanRecord activeBan(UUID uuid) {
        for (BanRecord b : bans) {
            if (b.uuid.equals(uuid.toString()) && b.isActiveBan()) {
                return b;
            }
        }
        return null;
    }

    public List<BanRecord> allBans() {
        return List.copyOf(bans);
    }

    public List<BanRecord> activeBans() {
        return bans.stream().filter(BanRecord::isActiveBan).toList();
    }

    /**
     * Includes inactive and expired records, in insertion order.
     */
    public List<BanRecord> bansFor(UUID uuid) {
        return bans.stream().filter(b -> b.uuid.equals(uuid.toString())).toList();
    }

    public void addMute(MuteRecord record) {
        mutes.removeIf(m -> m.uuid.equals(record.uuid) && m.active);
        mutes.add(record);
        save();
    }

    public void unmute(UUID uuid) {
        for (MuteRecord m : mutes) {
            if (m.uuid.equals(uuid.toString()) && m.active) {
                m.active = false;
            }
        }
        save();
    }

    public MuteRecord activeMute(UUID uuid) {
        for (MuteRecord m : mutes) {
            if (m.uuid.equals(uuid.toString()) && m.isActiveMute()) {
                return m;
            }
        }
        return null;
    }

    public List<MuteRecord> mutesFor(UUID uuid) {
        return mutes.stream().filter(m -> m.uuid.equals(uuid.toString())).toList();
    }

    public List<MuteRecord> activeMutes() {
        return mutes.stream().filter(MuteRecord::isActiveMute).toList();
    }

    public void addIpBan(IpBanRecord record) {
        // Same replacement rule as bans, keyed by the exact IP string.
        ipBans.removeIf(b -> b.ip.equals(record.ip) && b.active);
        ipBans.add(record);
        save();
    }

    public void removeIpBan(String ip) {
        for (IpBanRecord b : ipBans) {
            if (b.ip.equals(ip) && b.active) {
                b.active = false;
            }
        }
        save();
    }

    public IpBanRecord activeIpBan(String ip) {
        for (IpBanRecord b : ipBans) {
            if (b.ip.equals(ip) && b.isActiveIpBan()) return b;
        }
        return null;
    }

    public List<IpBanRecord> activeIpBans() {
        return ipBans.stream().filter(IpBanRecord::isActiveIpBan).toList();
    }

    public void recordLogin(LoginRecord record) {
        // The newest login goes to the front, so trimming from the end removes the oldest: the
        // 51st add leaves 50 entries.
        recentLogins.add(0, record);
        while (recentLogins.size() > MAX_LOGIN_HISTORY) {
            recentLogins.remove(recentLogins.size() - 1);
        }
        save();
    }

    public List<LoginRecord> recentLogins() {
        return List.copyOf(recentLogins);
    }

    public void addWarn(WarnRecord record) {
        // Warnings are appended without deduplication; only clearWarnings removes them, and it
        // removes all of a player's warnings at once.
        warns.add(record);
        save();
    }

    public void clearWarnings(UUID uuid) {
        warns.removeIf(w -> w.uuid.equals(uuid.toString()));
        save();
    }

    public List<WarnRecord> warningsFor(UUID uuid) {
        return warns.stream().filter(w -> w.uuid.equals(uuid.toString())).toList();
    }

    private void load() {
        // With no file the store starts empty, and the first save creates it.
        if (!Files.exists(filePath)) return;
        try (Reader reader = Files.newBufferedReader(filePath, StandardCharsets.UTF_8)) {
            StoredPunishments stored = GSON.fromJson(reader, StoredPunishments.class);
            // An empty file parses to null, leaving every list empty.
            if (stored == null) return;
            if (stored.bans != null) bans.addAll(stored.bans);
            if (stored.mutes != null) mutes.addAll(stored.mutes);
            if (stored.warns != null) warns.addAll(stored.warns);
            if (stored.ipBans != null) ipBans.addAll(stored.ipBans);
            if (stored.recentLogins != null) recentLogins.addAll(stored.recentLogins);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to load punishments.json: " + e.getMessage());
            // The next save writes the empty lists, so the unreadable file is moved aside first.
            Path kept = filePath.resolveSibling("punishments.json.unreadable-" + System.currentTimeMillis());
            try {
                Files.move(filePath, kept);
                plugin.getLogger().warning("The unreadable punishments.json was kept as " + kept.getFileName() + ".");
            } catch (IOException moveFailure) {
                plugin.getLogger().warning("Failed to keep the unreadable punishments.json: " + moveFailure.getMessage());
            }
        }
    }

    private void save() {
        // Lists are copied into the snapshot before serialising; on a write failure memory is kept
        // and only a warning is logged, so the file lags until the next successful save.
        StoredPunishments stored = new StoredPunishments(new ArrayList<>(bans), new ArrayList<>(mutes), new ArrayList<>(warns), new ArrayList<>(ipBans), new ArrayList<>(recentLogins));
        try {
            Files.createDirectories(filePath.getParent());
            Files.writeString(filePath, GSON.toJson(stored), StandardCharsets.UTF_8);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to save punishments.json: " + e.getMessage());
        }
    }
}
