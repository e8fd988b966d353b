/*
 * Sets up and runs a Paper server plugin for staff administration. On enable it merges missing
 * config defaults, takes the database and permission services from the core plugin, and builds the
 * audit service and the stores for punishments, homes, warps, spawn, kits and backups. It then
 * registers commands, permissions and listeners and starts repeating reminder and purge tasks.
 * Freeze, vanish and god-mode sets are shared state here: they are loaded once from the state
 * store and written back whenever a setter changes them. An inner contributor feeds an optional
 * web dashboard with status, editable config leaves, role-gated actions and a data snapshot cached
 * for 2.5 seconds.
 */
package dev.qualelio.admin;

import dev.qualelio.admin.audit.AuditEntry;
import dev.qualelio.admin.audit.AuditServiceImpl;
import dev.qualelio.admin.backup.BackupService;
import dev.qualelio.admin.command.AdminCommandRouter;
import dev.qualelio.admin.command.AdminSubcommand;
import dev.qualelio.admin.command.subcommand.AuditSubcommand;
import dev.qualelio.admin.command.subcommand.BackupSubcommand;
import dev.qualelio.admin.command.subcommand.BanSubcommand;
import dev.qualelio.admin.command.subcommand.BringSubcommand;
import dev.qualelio.admin.command.subcommand.BroadcastSubcommand;
import dev.qualelio.admin.command.subcommand.ClearWarningsSubcommand;
import dev.qualelio.admin.command.subcommand.EcSeeSubcommand;
import dev.qualelio.admin.command.subcommand.FeedSubcommand;
import dev.qualelio.admin.command.subcommand.FlySubcommand;
import dev.qualelio.admin.command.subcommand.FreezeSubcommand;
import dev.qualelio.admin.command.subcommand.GamemodeSubcommand;
import dev.qualelio.admin.command.subcommand.GodSubcommand;
import dev.qualelio.admin.command.subcommand.GotoSubcommand;
import dev.qualelio.admin.command.subcommand.GuideSubcommand;
import dev.qualelio.admin.command.subcommand.HealSubcommand;
import dev.qualelio.admin.command.subcommand.HistorySubcommand;
import dev.qualelio.admin.command.subcommand.InvSeeSubcommand;
import dev.qualelio.admin.command.subcommand.IpBanSubcommand;
import dev.qualelio.admin.command.subcommand.IpUnbanSubcommand;
import dev.qualelio.admin.command.subcommand.KickSubcommand;
import dev.qualelio.admin.command.subcommand.KitSubcommand;
import dev.qualelio.admin.command.subcommand.MenuSubcommand;
import dev.qualelio.admin.command.subcommand.MuteSubcommand;
import dev.qualelio.admin.command.subcommand.ReloadSubcommand;
import dev.qualelio.admin.command.subcommand.SpeedSubcommand;
import dev.qualelio.admin.command.subcommand.StorageSubcommand;
import dev.qualelio.admin.command.subcommand.TempBanSubcommand;
import dev.qualelio.admin.command.subcommand.TempMuteSubcommand;
import dev.qualelio.admin.command.subcommand.UnbanSubcommand;
import dev.qualelio.admin.command.subcommand.UnmuteSubcommand;
import dev.qualelio.admin.command.subcommand.VanishSubcommand;
import dev.qualelio.admin.command.subcommand.WarnSubcommand;
import dev.qualelio.admin.command.subcommand.WarningsSubcommand;
import dev.qualelio.admin.command.subcommand.WhoisSubcommand;
import dev.qualelio.admin.home.DelHomeCommand;
import dev.qualelio.admin.home.Home;
import dev.qualelio.admin.home.HomeCommand;
import dev.qualelio.admin.home.HomeStore;
import dev.qualelio.admin.home.HomesCommand;
import dev.qualelio.admin.home.SetHomeCommand;
import dev.qualelio.admin.kit.Kit;
import dev.qualelio.admin.kit.KitCommand;
import dev.qualelio.admin.kit.KitListCommand;
import dev.qualelio.admin.kit.KitStore;
import dev.qualelio.admin.listener.AdminPlayerListener;
import dev.qualelio.admin.permission.AdminPermissionNodes;
import dev.qualelio.admin.punishment.BanRecord;
import dev.qualelio.admin.punishment.IpBanRecord;
import dev.qualelio.admin.punishment.LoginRecord;
import dev.qualelio.admin.punishment.MuteRecord;
import dev.qualelio.admin.punishment.PunishmentStore;
import dev.qualelio.admin.spawn.SetSpawnCommand;
import dev.qualelio.admin.spawn.SpawnCommand;
import dev.qualelio.admin.spawn.SpawnStore;
import dev.qualelio.admin.state.AdminStateStore;
import dev.qualelio.admin.state.FreezeState;
import dev.qualelio.admin.state.VanishState;
import dev.qualelio.admin.tpa.TpaAcceptCommand;
import dev.qualelio.admin.tpa.TpaCommand;
import dev.qualelio.admin.tpa.TpaDenyCommand;
import dev.qualelio.admin.tpa.TpaHereCommand;
import dev.qualelio.admin.tpa.TpaRequestManager;
import dev.qualelio.admin.warp.DelWarpCommand;
import dev.qualelio.admin.warp.SetWarpCommand;
import dev.qualelio.admin.warp.Warp;
import dev.qualelio.admin.warp.WarpCommand;
import dev.qualelio.admin.warp.WarpStore;
import dev.qualelio.admin.warp.WarpsCommand;
import dev.qualelio.core.api.CoreServices;
import dev.qualelio.core.api.dashboard.DashboardConfigField;
import dev.qualelio.core.api.dashboard.DashboardContributor;
import dev.qualelio.core.api.dashboard.DashboardService;
import dev.qualelio.core.api.database.DatabaseService;
import dev.qualelio.core.api.permission.PermissionService;
import dev.qualelio.core.event.QualelioAuditRecordEvent;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Commands and listeners get this instance, and the accessors below return the services built in
 * onEnable. Each accessor returns null until onEnable has reached the step that sets its field.
 */
public final class HeliosAdminPlugin extends JavaPlugin {

    /**
     * A config whose config.schema-version is below this value gets missing bundled defaults
     * merged in and is then stamped with this value. A missing key reads as 1. Raising the
     * constant makes every existing config merge once more.
     */
    private static final int CONFIG_SCHEMA_VERSION = 2;

    private DatabaseService databaseService;
    private PermissionService permissionService;
    private AuditServiceImpl auditService;
    private AdminStateStore stateStore;
    private PunishmentStore punishmentStore;

    private FreezeState freezeState;
    private VanishState vanishState;
    /**
     * A concurrent key set, so the dashboard's size count and the Set.copyOf in saveState can read
     * it while commands add or remove entries. Unlike freeze and vanish, god mode has no separate
     * state class.
     */
    private final Set<UUID> godModePlayers = ConcurrentHashMap.newKeySet();
    /**
     * Both reminder tasks are kept so that onDisable can cancel them.
     */
    private BukkitTask vanishReminderTask;
    private BukkitTask frozenReminderTask;

    private HomeStore homeStore;
    private WarpStore warpStore;
    private SpawnStore spawnStore;
    private TpaRequestManager tpaRequestManager;
    private KitStore kitStore;
    private BackupService backupService;

    /**
     * rescheduleTpaPurgeTask replaces this whenever the TPA manager is rebuilt.
     */
    private BukkitTask tpaPurgeTask;

    /**
     * extraData reuses its last snapshot if the snapshot is no more than this many milliseconds
     * old.
     */
    private static final long DASHBOARD_DATA_CACHE_MILLIS = 2_500L;

    /**
     * An empty map means no cache, so invalidateDashboardCache only has to reset the two fields.
     * Both fields are volatile so a rebuild is seen by the next caller on any thread.
     */
    private volatile Map<String, Object> dashboardDataCache = Map.of();
    /**
     * Zero means nothing has been cached; extraData then reports the cache age as -1.
     */
    private volatile long dashboardDataCacheAt = 0L;
    /**
     * Hit and miss counters appear in statusSnapshot and in the metrics block of extraData.
     */
    private final AtomicLong dashboardCacheHits = new AtomicLong();
    private final AtomicLong dashboardCacheMisses = new AtomicLong();

    @Override
    public void onEnable() {
        // saveDefaultConfig writes the bundled config.yml only when no file exists. Migration runs
        // before any service reads the config, so every service below sees the merged defaults.
        saveDefaultConfig();
        migrateConfigIfNeeded();

        // The audit connection supplier and registerPermissions both use these two core services.
        this.databaseService = CoreServices.require(this, DatabaseService.class);
        this.permissionService = CoreServices.require(this, PermissionService.class);
        // The connection supplier wraps SQLException in a RuntimeException because a supplier
        // lambda cannot throw a checked exception. The second callback turns each audit entry into
        // a server event.
        this.auditService = new AuditServiceImpl(
                this,
                () -> {
                    try {
                        return this.databaseService.openConnection();
                    } catch (SQLException e) {
                        throw new RuntimeException("Failed to open database connection for audit", e);
                    }
                },
                this::publishAuditEvent
        );
        // reloadPlugin calls this again so that audit output settings follow config edits.
        this.auditService.reload(getConfig());

        this.stateStore = new AdminStateStore(this);
        this.punishmentStore = new PunishmentStore(this);
        this.freezeState = new FreezeState();
        this.vanishState = new VanishState();
        // Persisted freeze, vanish and god sets are loaded before commands and listeners are
        // registered, so the first command or event already sees them.
        loadState();

        this.homeStore = new HomeStore(this);
        this.warpStore = new WarpStore(this);
        this.warpStore.load();
        this.spawnStore = new SpawnStore(this);
        this.spawnStore.load();
        // Default request timeout is 30 seconds; applyRuntimeConfigSettings builds a new manager
        // when the value changes.
        this.tpaRequestManager = new TpaRequestManager(getConfig().getInt("tpa.timeout-seconds", 30));
        this.kitStore = new KitStore(this);
        this.kitStore.load();

        // The dashboard validation treats a size limit of 0 as disabled, and 0 is also the default
        // here.
        int maxBackups = getConfig().getInt("backup.max-backups", 10);
        int maxBackupSizeMb = getConfig().getInt("backup.max-total-size-mb", 0);
        // Backups are rooted one level above the absolute world container. For example, a world
        // container of /srv/mc/worlds gives /srv/mc.
        this.backupService = new BackupService(
            getServer().getWorldContainer().getAbsoluteFile().getParentFile().toPath(),
            getLogger(), maxBackups, maxBackupSizeMb);

        // registerCommands passes the stores built above into the commands, so every store must
        // exist before this call. syncOnlinePlayers then applies vanish hiding to players who are
        // already online when the plugin enables.
        registerCommands();
        registerPermissions();
        registerListeners();
        syncOnlinePlayers();

        // 40 ticks is two seconds at 20 ticks per second. Each task first runs two seconds after
        // enable and then every two seconds on the main thread.
        this.vanishReminderTask = getServer().getScheduler().runTaskTimer(this, this::sendVanishReminders, 40L, 40L);
        this.frozenReminderTask = getServer().getScheduler().runTaskTimer(this, this::sendFrozenReminders, 40L, 40L);
        // The purge timer runs every 600 ticks, which is 30 seconds, against the current TPA
        // manager.
        rescheduleTpaPurgeTask();

        // The dashboard is optional; enabling carries on when it cannot be registered.
        tryRegisterDashboard();

        logStartup();
        getLogger().info("Helios Admin enabled.");
    }

    @Override
    public void onDisable() {
        // Every field is null-checked because onEnable can stop partway, for example when the
        // hadmin command is missing. saveState comes last so that the final freeze, vanish and god
        // sets are written after all tasks have stopped.
        if (auditService != null) {
            auditService.shutdown();
        }
        if (vanishReminderTask != null) {
            vanishReminderTask.cancel();
        }
        if (frozenReminderTask != null) {
            frozenReminderTask.cancel();
        }
        if (tpaPurgeTask != null) {
            tpaPurgeTask.cancel();
        }
        if (backupService != null) {
            backupService.shutdown();
        }
        saveState();
        getLogger().info("Helios Admin disabled.");
    }

    public DatabaseService databases() {
        return databaseService;
    }

    public AuditServiceImpl audit() {
        return auditService;
    }

    public PunishmentStore punishments() {
        return punishmentStore;
    }

    public HomeStore homes() {
        return homeStore;
    }

    public WarpStore warps() {
        return warpStore;
    }

    public SpawnStore spawn() {
        return spawnStore;
    }

    public TpaRequestManager tpaRequests() {
        return tpaRequestManager;
    }

    public KitStore kits() {
        return kitStore;
    }

    public BackupService backup() {
        return backupService;
    }

    public FreezeState freezeState() {
        return freezeState;
    }

    public VanishState vanishState() {
        return vanishState;
    }

    /**
     * Both overloads return true only when the set membership actually changed. State is written
     * to disk only then, so enabling god mode for a player who already has it returns false and
     * skips the write.
     */
    public boolean setGodMode(Player player, boolean enabled) {
        return setGodMode(player.getUniqueId(), enabled);
    }

    public boolean setGodMode(UUID playerId, boolean enabled) {
        if (enabled) {
            boolean changed = godModePlayers.add(playerId);
            if (changed) {
                saveState();
            }
            return changed;
        }

        boolean changed = godModePlayers.remove(playerId);
        if (changed) {
            saveState();
        }
        return changed;
    }

    public boolean isGodMode(Player player) {
        return isGodMode(player.getUniqueId());
    }

    public boolean isGodMode(UUID playerId) {
        return godModePlayers.contains(playerId);
    }

    /**
     * Returns whether FreezeState reports a change, and saves only in that case.
     */
    public boolean setFrozen(UUID playerId, boolean enabled) {
        boolean changed = freezeState.setFrozen(playerId, enabled);
        if (changed) {
            saveState();
        }
        return changed;
    }

    /**
     * Visibility is reapplied for an online player even when the state did not change, so
     * repeating the same call resyncs what viewers see. An offline player is left alone here.
     * State is saved only on a real change.
     */
    public boolean setVanished(UUID playerId, boolean enabled) {
        boolean changed = vanishState.setVanished(playerId, enabled);
        Player player = getServer().getPlayer(playerId);
        if (player != null) {
            applyVanishVisibility(player, enabled);
        }
        if (changed) {
            saveState();
        }
        return changed;
    }

    /**
     * The file is reread and migrated first, because the reloaded file may carry an older schema.
     * Next come the audit settings and the runtime settings: backup limits and a new TPA manager,
     * which drops pending requests. The dashboard cache is then cleared and permissions registered
     * again. The reload is audited only after all of these steps have run.
     */
    public void reloadPlugin(CommandSender initiator) {
        reloadConfig();
        migrateConfigIfNeeded();
        auditService.reload(getConfig());
        applyRuntimeConfigSettings();
        invalidateDashboardCache();
        registerPermissions();
        auditService.logAction(initiator, "RELOAD", "Helios Admin", "", "SUCCESS", "Reloaded admin config and shared storage settings.");
    }

    private void migrateConfigIfNeeded() {
        // Example: a file without the key reads as schema 1, merges defaults and is saved as 2. A
        // file already at 2 or higher returns at once, so defaults added later are not merged
        // unless the constant is raised.
        int currentSchema = getConfig().getInt("config.schema-version", 1);
        if (currentSchema >= CONFIG_SCHEMA_VERSION) {
            return;
        }

        // Merging and stamping happen even when the merge returns 0, so a failed merge is not
        // retried on the next start.
        int addedKeys = mergeMissingDefaults("config.yml");
        getConfig().set("config.schema-version", CONFIG_SCHEMA_VERSION);
        saveConfig();
        getLogger().info("Config migration applied: schema " + currentSchema + " -> " + CONFIG_SCHEMA_VERSION + ", added keys=" + addedKeys);
    }

    /**
     * Returns how many leaf keys were copied from the bundled resource. A missing resource returns
     * 0. Any exception, such as bad YAML, is logged as a warning and also returns 0.
     */
    private int mergeMissingDefaults(String resourcePath) {
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                return 0;
            }
            YamlConfiguration defaults = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
            return mergeMissingSection(defaults, getConfig(), "");
        } catch (Exception exception) {
            getLogger().warning("Failed merging defaults from " + resourcePath + ": " + exception.getMessage());
            return 0;
        }
    }

    /**
     * Walks the bundled defaults section by section, with keys relative to each section. A missing
     * target section is created before the walk goes into it. A leaf is copied only when the
     * target lacks it as an explicitly set value, so existing values are never overwritten.
     * Example: defaults tpa.timeout-seconds and tpa.cooldown-seconds against a target holding only
     * tpa.timeout-seconds adds one key and keeps the existing timeout.
     */
    private int mergeMissingSection(ConfigurationSection source, ConfigurationSection target, String prefix) {
        int added = 0;
        for (String key : source.getKeys(false)) {
            if (source.isConfigurationSection(key)) {
                ConfigurationSection sourceSection = source.getConfigurationSection(key);
                ConfigurationSection targetSection = target.getConfigurationSection(key);
                if (targetSection == null) {
                    targetSection = target.createSection(key);
                }
                if (sourceSection != null) {
                    String childPrefix = prefix.isEmpty() ? key : prefix + "." + key;
                    added += mergeMissingSection(sourceSection, targetSection, childPrefix);
                }
                continue;
            }

            // Passing true ignores values that come only from defaults, so a key supplied only by
            // the defaults still counts as missing and gets written into the file.
            if (!target.contains(key, true)) {
                target.set(key, source.get(key));
                added++;
            }
        }
        return added;
    }

    /**
     * Backup limits are pushed into the live service only when the service exists. The TPA steps
     * below always run.
     */
    private void applyRuntimeConfigSettings() {
        if (backupService != null) {
            backupService.setMaxBackups(getConfig().getInt("backup.max-backups", 10));
            backupService.setMaxTotalSizeMb(getConfig().getInt("backup.max-total-size-mb", 0));
        }
        int timeoutSeconds = getConfig().getInt("tpa.timeout-seconds", 30);
        // A fresh TpaRequestManager replaces the old one, so pending TPA requests are dropped; the
        // TPA commands are registered again so they use the new one.
        tpaRequestManager = new TpaRequestManager(timeoutSeconds);
        registerTpaCommands();
        rescheduleTpaPurgeTask();
    }

    /**
     * The method reference captures the manager instance at the moment it is created. The timer
     * must therefore be rebuilt after every manager swap, and the old timer is cancelled first so
     * only one purge task runs.
     */
    private void rescheduleTpaPurgeTask() {
        if (tpaPurgeTask != null) {
            tpaPurgeTask.cancel();
        }
        tpaPurgeTask = getServer().getScheduler().runTaskTimer(this, tpaRequestManager::purgeExpired, 600L, 600L);
    }

    /**
     * The next extraData call rebuilds the snapshot. This runs after a reload, after a config
     * change and after every dashboard action, including failed ones.
     */
    private void invalidateDashboardCache() {
        this.dashboardDataCache = Map.of();
        this.dashboardDataCacheAt = 0L;
    }

    /**
     * Ranks are OWNER 2, ADMIN 1, anything else 0, compared after trim and upper-casing. An
     * unknown configured minimum counts as OWNER, the default when none is set.
     */
    private boolean roleAtLeast(String actualRole, String minimumRole) {
        int actual = roleRank(actualRole);
        int required = roleRank(minimumRole);
        // Example: required ADMIN with actual OWNER gives 2 >= 1, which is allowed. Required
        // MODERATOR ranks 0 and so becomes 2, so only OWNER passes. An actual role of rank 0 never
        // passes, because the required rank is always at least 1.
        return actual >= (required == 0 ? roleRank("OWNER") : required);
    }

    private int roleRank(String role) {
        // A null role becomes an empty string, which ranks 0.
        String normalized = role == null ? "" : role.trim().toUpperCase(Locale.ROOT);
        return switch (normalized) {
            case "OWNER" -> 2;
            case "ADMIN" -> 1;
            default -> 0;
        };
    }

    /**
     * For one player, every other online vanished player is hidden from them unless they hold the
     * vanish permission. If they are vanished themselves, they are then hidden from others. This
     * method only calls hidePlayer and never showPlayer.
     */
    public void syncVanishState(Player player) {
        boolean canSeeVanished = player.hasPermission("heliosadmin.command.vanish");
        for (UUID vanishedId : vanishState.vanishedPlayers()) {
            if (vanishedId.equals(player.getUniqueId())) {
                continue;
            }
            Player vanished = getServer().getPlayer(vanishedId);
            // Vanished players who are offline give null from getPlayer and are skipped.
            if (vanished != null && !canSeeVanished) {
                player.hidePlayer(this, vanished);
            }
        }

        if (vanishState.isVanished(player.getUniqueId())) {
            applyVanishVisibility(player, true);
        }
    }

    /**
     * Hiding skips viewers who hold the vanish permission, so staff keep seeing a vanished player.
     * Unvanishing shows the target to every other online player. Hide and show are keyed to this
     * plugin, so they pair with each other and not with other plugins' hide requests.
     */
    public void applyVanishVisibility(Player target, boolean vanished) {
        for (Player viewer : getServer().getOnlinePlayers()) {
            if (viewer.getUniqueId().equals(target.getUniqueId())) {
                continue;
            }

            if (vanished) {
                if (!viewer.hasPermission("heliosadmin.command.vanish")) {
                    viewer.hidePlayer(this, target);
                }
            } else {
                viewer.showPlayer(this, target);
            }
        }
    }

    /**
     * These four helpers send a message through prefixed. info is gray, success green and error
     * red, and message keeps the caller's own styling.
     */
    public void info(CommandSender sender, String message) {
        sender.sendMessage(prefixed(Component.text(message, NamedTextColor.GRAY)));
    }

    public void success(CommandSender sender, String message) {
        sender.sendMessage(prefixed(Component.text(message, NamedTextColor.GREEN)));
    }

    public void error(CommandSender sender, String message) {
        sender.sendMessage(prefixed(Component.text(message, NamedTextColor.RED)));
    }

    public void message(CommandSender sender, Component content) {
        sender.sendMessage(prefixed(content));
    }

    /**
     * Controlled by admin.announce-actions, which defaults to true. The message goes only to
     * online players holding heliosadmin.admin; the console is not sent anything here.
     */
    public void announceAction(String message) {
        if (!getConfig().getBoolean("admin.announce-actions", true)) {
            return;
        }

        Component component = prefixed(Component.text(message, NamedTextColor.AQUA));
        for (Player onlinePlayer : getServer().getOnlinePlayers()) {
            if (onlinePlayer.hasPermission("heliosadmin.admin")) {
                onlinePlayer.sendMessage(component);
            }
        }
    }

    /**
     * Runs every two seconds from the timer set in onEnable. Action bar text fades, so the repeat
     * keeps the notice on screen. Vanished players who are offline are skipped.
     */
    private void sendVanishReminders() {
        Component reminder = Component.text("◉ You are vanished", NamedTextColor.LIGHT_PURPLE);
        for (UUID uuid : vanishState.vanishedPlayers()) {
            Player player = getServer().getPlayer(uuid);
            if (player != null) {
                player.sendActionBar(reminder);
            }
        }
    }

    /**
     * Works the same way as the vanish reminder, for the frozen set.
     */
    private void sendFrozenReminders() {
        Component reminder = Component.text("❅ You are frozen", NamedTextColor.AQUA);
        for (UUID uuid : freezeState.frozenPlayers()) {
            Player player = getServer().getPlayer(uuid);
            if (player != null) {
                player.sendActionBar(reminder);
            }
        }
    }

    /**
     * hadmin is the only required command: without it enable stops with an exception. Every other
     * command missing from plugin.yml is skipped with a warning by registerCmd.
     */
    private void registerCommands() {
        PluginCommand pluginCommand = getCommand("hadmin");
        if (pluginCommand == null) {
            throw new IllegalStateException("The hadmin command is missing from plugin.yml");
        }

        // Punishment, backup and kit subcommands receive their stores directly, so those fields
        // must be set before this method runs.
        List<AdminSubcommand> subcommands = List.of(
                new GuideSubcommand(this),
                new MenuSubcommand(this),
                new ReloadSubcommand(this),
                new StorageSubcommand(this),
                new AuditSubcommand(this),
                new FreezeSubcommand(this),
                new HealSubcommand(this),
                new FeedSubcommand(this),
                new FlySubcommand(this),
                new GodSubcommand(this),
                new GamemodeSubcommand(this),
                new SpeedSubcommand(this),
                new InvSeeSubcommand(this),
                new EcSeeSubcommand(this),
                new BringSubcommand(this),
                new GotoSubcommand(this),
                new VanishSubcommand(this),
                new WhoisSubcommand(this),
                new KickSubcommand(this),
                new BroadcastSubcommand(this),
                new BanSubcommand(this, punishmentStore),
                new TempBanSubcommand(this, punishmentStore),
                new UnbanSubcommand(this, punishmentStore),
                new MuteSubcommand(this, punishmentStore),
                new TempMuteSubcommand(this, punishmentStore),
                new UnmuteSubcommand(this, punishmentStore),
                new WarnSubcommand(this, punishmentStore),
                new WarningsSubcommand(this, punishmentStore),
                new ClearWarningsSubcommand(this, punishmentStore),
                new HistorySubcommand(this, punishmentStore),
                new IpBanSubcommand(this, punishmentStore),
                new IpUnbanSubcommand(this, punishmentStore),
                new BackupSubcommand(this, backupService),
                new KitSubcommand(this, kitStore)
        );

        // One router handles both execution and tab completion for every subcommand in the list.
        AdminCommandRouter routedCommand = new AdminCommandRouter(this, subcommands);
        pluginCommand.setExecutor(routedCommand);
        pluginCommand.setTabCompleter(routedCommand);

        // Homes
        registerCmd("home", new HomeCommand(this, homeStore));
        registerCmd("sethome", new SetHomeCommand(this, homeStore));
        registerCmd("delhome", new DelHomeCommand(this, homeStore));
        registerCmd("homes", new HomesCommand(this, homeStore));

        // Warps
        registerCmd("warp", new WarpCommand(this, warpStore));
        registerCmd("setwarp", new SetWarpCommand(this, warpStore));
        registerCmd("delwarp", new DelWarpCommand(this, warpStore));
        registerCmd("warps", new WarpsCommand(this, warpStore));

        // Spawn
        registerCmd("spawn", new SpawnCommand(this, spawnStore));
        registerCmd("setspawn", new SetSpawnCommand(this, spawnStore));

        // TPA
        registerTpaCommands();

        // Kits
        registerCmd("kit", new KitCommand(this, kitStore));
        registerCmd("kitlist", new KitListCommand(this, kitStore));
    }

    /** Run again whenever tpaRequestManager is replaced, so the commands always hold the current one. */
    private void registerTpaCommands() {
        registerCmd("tpa", new TpaCommand(this, tpaRequestManager));
        registerCmd("tpahere", new TpaHereCommand(this, tpaRequestManager));
        registerCmd("tpaccept", new TpaAcceptCommand(this, tpaRequestManager));
        registerCmd("tpdeny", new TpaDenyCommand(this, tpaRequestManager));
    }

    /**
     * A tab completer is set only when the executor implements TabCompleter. Otherwise any
     * completer set earlier on that command stays in place, including across the TPA
     * re-registration.
     */
    private void registerCmd(String name, CommandExecutor executor) {
        PluginCommand cmd = getCommand(name);
        if (cmd == null) {
            getLogger().warning("Command '" + name + "' missing from plugin.yml — skipping.");
            return;
        }
        cmd.setExecutor(executor);
        if (executor instanceof TabCompleter tc) {
            cmd.setTabCompleter(tc);
        }
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new AdminPlayerListener(this), this);
    }

    private void registerPermissions() {
        // Runs on enable and again on each reload.
        permissionService.registerPermissions(AdminPermissionNodes.defaults());
    }

    /**
     * Each audit entry becomes an event under this plugin's name with category STAFF_ACTION. The
     * event is always fired on the server thread: at once when already there, otherwise scheduled
     * for the next tick, because Bukkit refuses to fire synchronous events from other threads.
     */
    private void publishAuditEvent(AuditEntry entry) {
        Runnable dispatch = () -> getServer().getPluginManager().callEvent(new QualelioAuditRecordEvent(
                getName(),
                "STAFF_ACTION",
                entry.timestamp(),
                entry.actorName(),
                entry.actorType(),
                entry.actorUuid(),
                entry.action(),
                entry.targetName(),
                entry.targetUuid(),
                entry.outcome(),
                entry.details()
        ));

        if (Bukkit.isPrimaryThread()) {
            dispatch.run();
        } else {
            getServer().getScheduler().runTask(this, dispatch);
        }
    }

    /**
     * The freeze and vanish contents are replaced and the god set is cleared first, so memory
     * matches the snapshot exactly rather than adding to old entries.
     */
    private void loadState() {
        AdminStateStore.StateSnapshot snapshot = stateStore.load();
        freezeState.replaceAll(snapshot.frozenPlayers());
        vanishState.replaceAll(snapshot.vanishedPlayers());
        godModePlayers.clear();
        godModePlayers.addAll(snapshot.godModePlayers());
    }

    /**
     * The null check covers onDisable after an enable that failed before the store was created.
     * All three sets are written on every save; Set.copyOf takes a fixed copy of the concurrent
     * god set.
     */
    private void saveState() {
        if (stateStore == null) {
            return;
        }
        stateStore.save(new AdminStateStore.StateSnapshot(
                freezeState.frozenPlayers(),
                Set.copyOf(godModePlayers),
                vanishState.vanishedPlayers()
        ));
    }

    /**
     * Applies vanish visibility to every player online at enable time.
     */
    private void syncOnlinePlayers() {
        for (Player player : getServer().getOnlinePlayers()) {
            syncVanishState(player);
        }
    }

    private void logStartup() {
        // Reports the storage backend, the enabled audit outputs and the counts of active bans and
        // mutes once enable has finished wiring.
        getLogger().info("Storage backend: " + databaseService.describe());
        getLogger().info("Audit outputs: console=" + auditService.consoleEnabled()
                + ", file=" + auditService.fileEnabled()
                + ", database=" + auditService.databaseEnabled());
        getLogger().info("Punishment store: bans=" + punishmentStore.activeBans().size()
                + ", mutes=" + punishmentStore.activeMutes().size());
    }

    /**
     * The catch covers any exception from require or from register, so either one leaves the
     * plugin running without a dashboard and without a log line.
     */
    private void tryRegisterDashboard() {
        try {
            var dash = CoreServices.require(this, DashboardService.class);
            dash.register(new AdminDashboardContributor());
        } catch (Exception ignored) {
            // DashboardService not available — silently skip.
        }
    }

    /**
     * A non-static inner class, so it reads the plugin's fields directly and sees services rebuilt
     * by a reload, such as a new TPA manager.
     */
    private final class AdminDashboardContributor implements DashboardContributor {

        @Override
        public String pluginId() {
            return "HeliosAdmin";
        }

        @Override
        public String displayName() {
            return "Helios Admin";
        }

        @Override
        public String version() {
            return getPluginMeta().getVersion();
        }

        /**
         * Map.of allows at most ten pairs and this uses nine, so adding more than one entry needs
         * Map.ofEntries. Its iteration order is unspecified. The audit figure is the size of
         * recentEntries(100), not a total count.
         */
        @Override
        public Map<String, String> statusSnapshot() {
            return Map.of(
                    "Frozen Players", String.valueOf(freezeState.frozenPlayers().size()),
                    "Vanished Players", String.valueOf(vanishState.vanishedPlayers().size()),
                    "God Mode Players", String.valueOf(godModePlayers.size()),
                    "Active Bans", String.valueOf(punishmentStore.activeBans().size()),
                    "Active Mutes", String.valueOf(punishmentStore.activeMutes().size()),
                    "Audit Entries", String.valueOf(auditService.recentEntries(100).size()),
                    "Dashboard Cache Hits", String.valueOf(dashboardCacheHits.get()),
                    "Dashboard Cache Misses", String.valueOf(dashboardCacheMisses.get()),
                    "Backup Worker", backupService.isBackupInProgress() ? "BUSY" : "IDLE"
            );
        }

        /**
         * Only leaves under the listed roots appear. Because applyConfigChange accepts only keys
         * found here, keys outside these roots, such as dashboard.permissions, cannot be edited
         * from the dashboard.
         */
        @Override
        public List<DashboardConfigField> configFields() {
            List<DashboardConfigField> fields = new ArrayList<>();
            Set<String> seen = new HashSet<>();

            // Include leaf values from the major config roots so dashboard stays in sync with config.yml.
            for (String root : List.of("admin", "homes", "warps", "spawn", "tpa", "kits", "punishments", "audit", "backup", "features")) {
                addSectionFields(fields, seen, root);
            }
            return fields;
        }

        /**
         * Builds the allow-list anew from configFields on each call, so a key must currently exist
         * as a leaf. The value is converted according to the type the key holds now, checked
         * against the range rules, then saved, and the cache is cleared.
         */
        @Override
        public String applyConfigChange(String key, String value) {
            boolean allowed = configFields().stream().anyMatch(field -> field.key().equals(key));
            if (!allowed) {
                return "Rejected: unsupported config key '" + key + "'.";
            }

            if ("state.file".equalsIgnoreCase(key)) {
                return "Rejected: state.file is internal and cannot be modified from dashboard.";
            }

            Object current = getConfig().get(key);
            if (current == null) {
                return "Rejected: unknown config key '" + key + "'.";
            }

            Object converted;
            if (current instanceof Boolean) {
                // Only the exact words true or false in any case are accepted; for example yes is
                // rejected.
                if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
                    return "Rejected: value must be true or false for '" + key + "'.";
                }
                converted = Boolean.parseBoolean(value);
            } else if (current instanceof Integer || current instanceof Long || current instanceof Short || current instanceof Byte) {
                try {
                    converted = Integer.parseInt(value.trim());
                } catch (NumberFormatException exception) {
                    return "Rejected: value must be a whole number for '" + key + "'.";
                }
            } else if (current instanceof List<?>) {
                // Example: " a, ,b " becomes the list [a, b]. Items are trimmed and empty ones
                // dropped.
                converted = Arrays.stream(value.split(","))
                        .map(String::trim)
                        .filter(v -> !v.isEmpty())
                        .toList();
            } else {
                // Any other type is stored as the given text unchanged.
                converted = value;
            }

            String policyError = validateConfigValue(key, converted);
            if (policyError != null) {
                return policyError;
            }

            getConfig().set(key, converted);
            saveConfig();
            invalidateDashboardCache();

            // Only these three keys take effect at once. A timeout change rebuilds the TPA
            // manager, dropping pending requests, and reapplies both backup limits.
            if ("tpa.timeout-seconds".equals(key)) {
                applyRuntimeConfigSettings();
            }
            if ("backup.max-backups".equals(key)) {
                backupService.setMaxBackups(getConfig().getInt("backup.max-backups", 10));
            }
            if ("backup.max-total-size-mb".equals(key)) {
                backupService.setMaxTotalSizeMb(getConfig().getInt("backup.max-total-size-mb", 0));
            }

            // The reply echoes the raw submitted value, not the converted one.
            return "Updated " + key + " = " + value + " (run /hadmin reload for full runtime apply).";
        }

        /**
         * Returns null when the value is accepted. Each rule fires only when its key matches and
         * the converted value has the expected type. Example: warps.max-warps of -1 passes, 0 is
         * rejected and 5000 passes.
         */
        private String validateConfigValue(String key, Object converted) {
            if (key.equals("homes.max-homes") && converted instanceof Integer maxHomes && (maxHomes < 1 || maxHomes > 20)) {
                return "Rejected: homes.max-homes must be between 1 and 20.";
            }
            if (key.equals("warps.max-warps") && converted instanceof Integer maxWarps && (maxWarps != -1 && (maxWarps < 1 || maxWarps > 5000))) {
                return "Rejected: warps.max-warps must be -1 or between 1 and 5000.";
            }
            if (key.equals("spawn.warmup-seconds") && converted instanceof Integer warmupSeconds && (warmupSeconds < 0 || warmupSeconds > 60)) {
                return "Rejected: spawn.warmup-seconds must be between 0 and 60.";
            }
            if (key.equals("tpa.timeout-seconds") && converted instanceof Integer timeoutSeconds && (timeoutSeconds < 5 || timeoutSeconds > 300)) {
                return "Rejected: tpa.timeout-seconds must be between 5 and 300.";
            }
            if (key.equals("tpa.cooldown-seconds") && converted instanceof Integer cooldownSeconds && (cooldownSeconds < 0 || cooldownSeconds > 300)) {
                return "Rejected: tpa.cooldown-seconds must be between 0 and 300.";
            }
            if (key.equals("kits.default-cooldown-seconds") && converted instanceof Integer kitCooldown && (kitCooldown < 0 || kitCooldown > 86400)) {
                return "Rejected: kits.default-cooldown-seconds must be between 0 and 86400.";
            }
            if (key.equals("audit.recent-cache-size") && converted instanceof Integer cacheSize && (cacheSize < 20 || cacheSize > 1000)) {
                return "Rejected: audit.recent-cache-size must be between 20 and 1000.";
            }
            if (key.equals("backup.max-backups") && converted instanceof Integer maxBackups && (maxBackups < 1 || maxBackups > 200)) {
                return "Rejected: backup.max-backups must be between 1 and 200.";
            }
            if (key.equals("backup.max-total-size-mb") && converted instanceof Integer maxTotalSizeMb && (maxTotalSizeMb < 0 || maxTotalSizeMb > 102400)) {
                return "Rejected: backup.max-total-size-mb must be between 0 and 102400 (0 = disabled).";
            }
            // For the table name the character check runs before the length check. The default
            // punishment texts get only the length check of 1 to 200 characters.
            if ((key.startsWith("punishments.default-") || key.equals("audit.database.table")) && converted instanceof String s) {
                if (key.equals("audit.database.table") && !s.matches("[A-Za-z0-9_]+")) {
                    return "Rejected: audit.database.table must use only letters, numbers, and underscores.";
                }
                if (s.isBlank() || s.length() > 200) {
                    return "Rejected: " + key + " must be between 1 and 200 characters.";
                }
            }
            return null;
        }

        /**
         * getKeys(true) lists every nested path, including section nodes. Sections and map values
         * are skipped, so only leaves become fields. Keys are sorted case-insensitively, and seen
         * stops a path from being added twice.
         */
        private void addSectionFields(List<DashboardConfigField> fields, Set<String> seen, String rootPath) {
            var section = getConfig().getConfigurationSection(rootPath);
            if (section == null) {
                return;
            }

            List<String> keys = new ArrayList<>(section.getKeys(true));
            keys.sort(String::compareToIgnoreCase);
            for (String relKey : keys) {
                String fullKey = rootPath + "." + relKey;
                if (seen.contains(fullKey)) {
                    continue;
                }
                if ("state.file".equalsIgnoreCase(fullKey)) {
                    continue;
                }

                Object raw = getConfig().get(fullKey);
                if (raw == null || raw instanceof ConfigurationSection || raw instanceof Map<?, ?>) {
                    continue;
                }

                fields.add(toDashboardField(fullKey, raw));
                seen.add(fullKey);
            }
        }

        private DashboardConfigField toDashboardField(String key, Object raw) {
            // The label splits the key on dots, underscores and hyphens and capitalises each part;
            // for example tpa.timeout-seconds becomes Tpa Timeout Seconds.
            String label = Arrays.stream(key.split("[._-]"))
                    .filter(part -> !part.isBlank())
                    .map(part -> Character.toUpperCase(part.charAt(0)) + part.substring(1))
                    .reduce((a, b) -> a + " " + b)
                    .orElse(key);
            String description = "Live config key: " + key;

            // Only Boolean and Integer get typed fields. Lists are joined with a comma and a
            // space, matching how applyConfigChange splits them back. Any other value, including
            // other number types, becomes text.
            if (raw instanceof Boolean bool) {
                return DashboardConfigField.bool(key, label, description, bool);
            }
            if (raw instanceof Integer integer) {
                return DashboardConfigField.integer(key, label, description, integer);
            }
            if (raw instanceof List<?> list) {
                String value = list.stream().map(String::valueOf).reduce((a, b) -> a + ", " + b).orElse("");
                return DashboardConfigField.text(key, label, description + " (comma-separated list)", value);
            }
            return DashboardConfigField.text(key, label, description, String.valueOf(raw));
        }

        @Override
        public Map<String, Object> handleAction(String action, Map<String, Object> params) {
            // Uses the caller's _requestId when present, or else a random UUID. The ID is returned
            // with every reply so the dashboard can match it to its request.
            String correlationId = String.valueOf(params.getOrDefault("_requestId", UUID.randomUUID().toString()));

            // Actions outside the four named ones are always refused here, before the switch. A
            // refusal is audited under the console sender, with the dashboard user, role and
            // request ID in the details.
            if (!isDashboardActionAllowed(action, params)) {
                String actor = String.valueOf(params.getOrDefault("_dashboardUser", "unknown"));
                String role = String.valueOf(params.getOrDefault("_dashboardRole", "UNKNOWN"));
                String detail = "Denied dashboard action '" + action + "' for user '" + actor + "' (role=" + role + ", requestId=" + correlationId + ")";
                auditService.logAction(getServer().getConsoleSender(), "DASHBOARD_ACTION_DENIED", action, "", "DENIED", detail);
                return Map.of(
                        "success", false,
                        "message", "Unauthorized for dashboard action: " + action,
                        "requestId", correlationId
                );
            }

            Map<String, Object> result = switch (action) {
                case "createKit" -> {
                    // The name is trimmed and lowercased before validation, so PvP becomes pvp and
                    // passes the lowercase rule.
                    String name        = String.valueOf(params.getOrDefault("name", "")).trim().toLowerCase(Locale.ROOT);
                    String displayName = String.valueOf(params.getOrDefault("displayName", "")).trim();
                    int    cooldown    = 0;
                    // The text is parsed as a double and then truncated; for example 90.7 becomes
                    // 90. Unparsable input keeps the cooldown at 0.
                    try { cooldown = (int) Double.parseDouble(String.valueOf(params.getOrDefault("cooldownSeconds", "0"))); } catch (Exception ignored) {}
                    String permission  = String.valueOf(params.getOrDefault("permission", "")).trim();

                    if (name.isBlank()) {
                        yield Map.of("success", false, "message", "Kit name is required.");
                    }
                    // Names of up to 32 characters drawn from lowercase letters, digits,
                    // underscore and hyphen are accepted.
                    if (name.length() > 32 || !name.matches("[a-z0-9_\\-]+")) {
                        yield Map.of("success", false, "message", "Kit name must be lowercase letters, digits, _ or - only.");
                    }
                    if (displayName.isBlank()) {
                        displayName = name;
                    }
                    // An existing kit with the same lowercased name blocks creation instead of
                    // being overwritten.
                    if (kitStore.get(name) != null) {
                        yield Map.of("success", false, "message", "A kit named '" + name + "' already exists.");
                    }

                    // No items from dashboard — admin adds items in-game afterwards.
                    kitStore.save(new Kit(name, displayName, cooldown, permission, List.of()));
                    yield Map.of("success", true, "message", "Kit '" + name + "' created. Add items in-game.");
                }
                case "deleteKit" -> {
                    // Normalised the same way as createKit, so PvP deletes the kit stored as pvp.
                    String name = String.valueOf(params.getOrDefault("name", "")).trim().toLowerCase(Locale.ROOT);
                    if (name.isBlank()) {
                        yield Map.of("success", false, "message", "Kit name is required.");
                    }
                    boolean deleted = kitStore.delete(name);
                    yield deleted
                            ? Map.of("success", true, "message", "Kit '" + name + "' deleted.")
                            : Map.of("success", false, "message", "Kit '" + name + "' not found.");
                }
                case "deleteBackup" -> {
                    // Only names ending in .zip, in any case, get past the checks, and nothing
                    // runs while a backup is in progress. A false result from the service is
                    // reported as not found.
                    String filename = String.valueOf(params.getOrDefault("filename", "")).trim();
                    if (filename.isBlank()) {
                        yield Map.of("success", false, "message", "Backup filename is required.");
                    }
                    if (!filename.toLowerCase(Locale.ROOT).endsWith(".zip")) {
                        yield Map.of("success", false, "message", "Invalid backup filename.");
                    }
                    if (backupService.isBackupInProgress()) {
                        yield Map.of("success", false, "message", "A backup is currently running. Try again in a moment.");
                    }
                    boolean deleted = backupService.deleteBackup(filename);
                    yield deleted
                            ? Map.of("success", true, "message", "Backup '" + filename + "' deleted.")
                            : Map.of("success", false, "message", "Backup '" + filename + "' not found.");
                }
                case "restoreBackup" -> {
                    // Uses the same filename and busy checks as deleteBackup. A false result is
                    // reported with a hint to unload the world.
                    String filename = String.valueOf(params.getOrDefault("filename", "")).trim();
                    if (filename.isBlank()) {
                        yield Map.of("success", false, "message", "Backup filename is required.");
                    }
                    if (!filename.toLowerCase(Locale.ROOT).endsWith(".zip")) {
                        yield Map.of("success", false, "message", "Invalid backup filename.");
                    }
                    if (backupService.isBackupInProgress()) {
                        yield Map.of("success", false, "message", "A backup is currently running. Try again in a moment.");
                    }
                    boolean restored = backupService.restoreBackup(filename);
                    yield restored
                            ? Map.of("success", true, "message", "Backup '" + filename + "' restored. Server/world reload may be required.")
                            : Map.of("success", false, "message", "Failed to restore backup '" + filename + "'. Ensure the world is unloaded and try again.");
                }
                default -> Map.of("success", false, "message", "Unknown action: " + action);
            };

            // Results built with Map.of are immutable, so they are copied before the request ID is
            // added. The cache is cleared after every action, successful or not.
            Map<String, Object> withCorrelation = new LinkedHashMap<>(result);
            withCorrelation.put("requestId", correlationId);
            invalidateDashboardCache();
            return withCorrelation;
        }

        private boolean isDashboardActionAllowed(String action, Map<String, Object> params) {
            // A missing role becomes an empty string, which ranks 0 and is always refused.
            // Example: with dashboard.permissions.actions.deleteKit set to ADMIN, a role of admin
            // ranks 1 >= 1 and is allowed. Without that key, OWNER is required.
            String role = String.valueOf(params.getOrDefault("_dashboardRole", "")).toUpperCase(Locale.ROOT);
            String configured = getConfig().getString("dashboard.permissions.actions." + action, "OWNER");
            return switch (action) {
                case "createKit", "deleteKit", "deleteBackup", "restoreBackup" -> roleAtLeast(role, configured);
                default -> false;
            };
        }

        @Override
        public Map<String, Object> extraData() {
            long now = System.currentTimeMillis();
            // Example: a snapshot built at 10000 ms is a hit at 12500 and a miss at 12501. An
            // empty cache, as after invalidation, is always a miss.
            if (!dashboardDataCache.isEmpty() && (now - dashboardDataCacheAt) <= DASHBOARD_DATA_CACHE_MILLIS) {
                dashboardCacheHits.incrementAndGet();
                return dashboardDataCache;
            }
            dashboardCacheMisses.incrementAndGet();

            List<Map<String, Object>> logins = new ArrayList<>();
            for (LoginRecord r : punishmentStore.recentLogins()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("playerName", r.playerName);
                entry.put("uuid", r.uuid);
                entry.put("ip", r.ip);
                entry.put("loginAt", r.loginAt);
                logins.add(entry);
            }

            List<Map<String, Object>> bans = new ArrayList<>();
            for (BanRecord b : punishmentStore.activeBans()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("playerName", b.playerName);
                entry.put("uuid", b.uuid);
                entry.put("reason", b.reason);
                entry.put("bannedBy", b.bannedBy);
                entry.put("bannedAt", b.bannedAt);
                entry.put("expiresAt", b.expiresAt);
                entry.put("permanent", b.isPermanent());
                bans.add(entry);
            }

            List<Map<String, Object>> ipBans = new ArrayList<>();
            for (IpBanRecord b : punishmentStore.activeIpBans()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("ip", b.ip);
                entry.put("reason", b.reason);
                entry.put("bannedBy", b.bannedBy);
                entry.put("bannedAt", b.bannedAt);
                entry.put("expiresAt", b.expiresAt);
                entry.put("permanent", b.isPermanent());
                ipBans.add(entry);
            }

            List<Map<String, Object>> mutes = new ArrayList<>();
            for (MuteRecord m : punishmentStore.activeMutes()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("playerName", m.playerName);
                entry.put("uuid", m.uuid);
                entry.put("reason", m.reason);
                entry.put("mutedBy", m.mutedBy);
                entry.put("mutedAt", m.mutedAt);
                entry.put("expiresAt", m.expiresAt);
                entry.put("permanent", m.isPermanent());
                mutes.add(entry);
            }

            List<Map<String, Object>> logs = new ArrayList<>();
            // The log list holds at most what recentEntries(200) returns.
            for (AuditEntry e : auditService.recentEntries(200)) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("timestamp", e.timestamp());
                entry.put("actor", e.actorName());
                entry.put("action", e.action());
                entry.put("target", e.targetName());
                entry.put("result", e.outcome());
                entry.put("detail", e.details());
                logs.add(entry);
            }

            List<Map<String, Object>> worlds = new ArrayList<>();
            for (World w : getServer().getWorlds()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("name", w.getName());
                entry.put("environment", w.getEnvironment().name());
                entry.put("players", w.getPlayers().size());
                entry.put("entities", w.getEntityCount());
                entry.put("chunks", w.getLoadedChunks().length);
                entry.put("time", w.getTime());
                // A storm with thunder reads Thunder, a storm alone reads Rain, and anything else
                // reads Clear.
                entry.put("weather", w.hasStorm() ? (w.isThundering() ? "Thunder" : "Rain") : "Clear");
                entry.put("seed", w.getSeed());
                WorldBorder border = w.getWorldBorder();
                Map<String, Object> wb = new LinkedHashMap<>();
                // Border centre and size are cast to int, which truncates toward zero.
                wb.put("centerX", (int) border.getCenter().getX());
                wb.put("centerZ", (int) border.getCenter().getZ());
                wb.put("size", (int) border.getSize());
                entry.put("worldBorder", wb);
                worlds.add(entry);
            }

            // Holds the current position of each online player. Coordinates are truncated toward
            // zero, so -3.7 becomes -3, and yaw is rounded.
            List<Map<String, Object>> teleports = new ArrayList<>();
            for (Player p : getServer().getOnlinePlayers()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("playerName", p.getName());
                entry.put("world", p.getWorld().getName());
                entry.put("x", (int) p.getLocation().getX());
                entry.put("y", (int) p.getLocation().getY());
                entry.put("z", (int) p.getLocation().getZ());
                entry.put("yaw", Math.round(p.getLocation().getYaw()));
                teleports.add(entry);
            }

            Map<String, Object> data = new LinkedHashMap<>();
            data.put("logins", logins);
            data.put("bans", bans);
            data.put("ipBans", ipBans);
            data.put("mutes", mutes);
            data.put("logs", logs);
            data.put("worlds", worlds);
            data.put("teleports", teleports);

            List<Map<String, Object>> warps = new ArrayList<>();
            for (Warp w : warpStore.all()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("name", w.name());
                entry.put("world", w.world());
                entry.put("x", (int) w.x()); entry.put("y", (int) w.y()); entry.put("z", (int) w.z());
                entry.put("creator", w.creatorName());
                warps.add(entry);
            }
            data.put("warps", warps);

            // Only online players' homes are listed.
            List<Map<String, Object>> homes = new ArrayList<>();
            for (Player p : getServer().getOnlinePlayers()) {
                for (Home h : homeStore.getHomes(p.getUniqueId())) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("player", p.getName());
                    entry.put("name", h.name());
                    entry.put("world", h.world());
                    entry.put("x", (int) h.x()); entry.put("y", (int) h.y()); entry.put("z", (int) h.z());
                    homes.add(entry);
                }
            }
            data.put("homes", homes);

            List<Map<String, Object>> kits = new ArrayList<>();
            for (Kit k : kitStore.all()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("name", k.name());
                entry.put("displayName", k.displayName());
                entry.put("cooldownSeconds", k.cooldownSeconds());
                // Kits that need no permission report an empty string.
                entry.put("permission", k.requiresPermission() ? k.permission() : "");
                entry.put("itemCount", k.items().size());
                kits.add(entry);
            }
            data.put("kits", kits);

            List<Map<String, Object>> backups = new ArrayList<>();
            for (String filename : backupService.listBackups()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("filename", filename);
                long bytes = backupService.backupSizeBytes(filename);
                // Bytes are turned into megabytes with one decimal. Example: 3,000,000 bytes is
                // 2.861 MB, times 10 is 28.61, rounded to 29, giving 2.9.
                entry.put("sizeMb", Math.round((bytes / 1_048_576.0) * 10.0) / 10.0);
                backups.add(entry);
            }
            data.put("backups", backups);
            data.put("maxBackups", getConfig().getInt("backup.max-backups", 10));
            data.put("maxBackupSizeMb", getConfig().getInt("backup.max-total-size-mb", 0));

            Map<String, Object> metrics = new LinkedHashMap<>();
            // The timestamp still belongs to the previous snapshot at this point, so this is the
            // age of the cache being replaced, or -1 when there was none.
            metrics.put("dashboardCacheAgeMs", dashboardDataCacheAt == 0L ? -1L : (now - dashboardDataCacheAt));
            metrics.put("dashboardCacheHits", dashboardCacheHits.get());
            metrics.put("dashboardCacheMisses", dashboardCacheMisses.get());
            metrics.put("backupInProgress", backupService.isBackupInProgress());
            metrics.put("backupCount", backups.size());
            metrics.put("backupTotalSizeMb", backupService.totalBackupSizeMb());
            metrics.put("activeBans", bans.size());
            metrics.put("activeMutes", mutes.size());
            data.put("metrics", metrics);

            // Only the top-level map is wrapped; the lists inside it remain ordinary lists shared
            // by every caller until the next rebuild.
            Map<String, Object> immutable = Collections.unmodifiableMap(data);
            dashboardDataCache = immutable;
            dashboardDataCacheAt = now;
            return immutable;
        }
    }

    /**
     * Every message helper in this class adds this gold tag ahead of the content.
     */
    public Component prefixed(Component content) {
        return Component.text("[Helios Admin] ", NamedTextColor.GOLD).append(content);
    }
}
