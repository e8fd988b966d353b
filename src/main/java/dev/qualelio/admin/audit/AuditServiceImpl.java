/*
 * Records admin actions to a newest-first in-memory cache, the plugin logger and an event
 * consumer, and off the main thread to a daily JSON-lines file and a SQL table. Before reload
 * runs, defaults apply: file logging to the data folder's logs directory and the database off.
 * reload applies configuration and, when the database is enabled, creates the table. logAction
 * does its cache, console and event steps on the caller's thread, then schedules persist as an
 * async Bukkit task. The deque is guarded by recentEntriesLock, while the configuration fields are
 * written by reload and read by persist.
 */
package dev.qualelio.admin.audit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class AuditServiceImpl implements AuditService {

    /**
     * disableHtmlEscaping keeps characters such as <, > and = literal in the JSON lines instead of
     * unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JavaPlugin plugin;
    /**
     * Called once per database write and once per schema check; try-with-resources closes each
     * returned connection after use.
     */
    private final Supplier<Connection> connectionSupplier;
    /**
     * Receives every entry on the thread that called logAction, before persistence is scheduled.
     */
    private final Consumer<AuditEntry> eventPublisher;
    /**
     * Newest entry first; trimmed from the tail so it never exceeds recentCacheSize after an add
     * or reload.
     */
    private final Deque<AuditEntry> recentEntries = new ArrayDeque<>();
    private final Object recentEntriesLock = new Object();

    private int recentCacheSize = 80;
    private boolean consoleEnabled = true;
    private boolean fileEnabled = true;
    private boolean databaseEnabled = false;

    private Path logDirectory;
    private String databaseTable = "heliosadmin_audit_log";

    public AuditServiceImpl(
            JavaPlugin plugin,
            Supplier<Connection> connectionSupplier,
            Consumer<AuditEntry> eventPublisher
    ) {
        this.plugin = plugin;
        this.connectionSupplier = connectionSupplier;
        this.eventPublisher = eventPublisher;
        this.logDirectory = plugin.getDataFolder().toPath().resolve("logs");
    }

    @Override
    public void reload(FileConfiguration configuration) {
        // The size has a floor of 10: a configured 3 becomes 10, and a missing key gives 80.
        this.recentCacheSize = Math.max(10, configuration.getInt("audit.recent-cache-size", 80));
        this.consoleEnabled = configuration.getBoolean("audit.console", true);
        this.fileEnabled = configuration.getBoolean("audit.file.enabled", true);
        // Resolved against the data folder and normalized; an absolute configured path replaces
        // the data folder entirely.
        this.logDirectory = plugin.getDataFolder().toPath()
                .resolve(configuration.getString("audit.file.directory", "logs"))
                .normalize();
        this.databaseEnabled = configuration.getBoolean("audit.database.enabled", false);
        // Sanitized because the name is formatted directly into SQL text rather than bound as a
        // parameter.
        this.databaseTable = sanitizeTableName(configuration.getString("audit.database.table", "heliosadmin_audit_log"));

        // Shrinking the cache size drops the oldest entries right away instead of waiting for the
        // next logAction.
        synchronized (recentEntriesLock) {
            while (recentEntries.size() > recentCacheSize) {
                recentEntries.removeLast();
            }
        }

        if (databaseEnabled) {
            // Runs on the caller's thread, so a slow connection delays reload.
            ensureDatabaseSchema();
        }
    }

    @Override
    public void logAction(
            CommandSender actor,
            String action,
            String targetName,
            String targetUuid,
            String outcome,
            String details
    ) {
        String actorName = actor.getName() == null ? "Unknown" : actor.getName();
        // Any sender that is not a Player, such as a command block, is typed CONSOLE and gets an
        // empty UUID.
        String actorType = actor instanceof Player ? "PLAYER" : "CONSOLE";
        String actorUuid = actor instanceof Player player ? player.getUniqueId().toString() : "";

        AuditEntry entry = AuditEntry.create(
                actorName,
                actorType,
                actorUuid,
                action,
                targetName,
                targetUuid,
                outcome,
                details
        );

        // Adding at the head and trimming the tail keeps the newest entries: at size 80, the 81st
        // entry evicts the oldest.
        synchronized (recentEntriesLock) {
            recentEntries.addFirst(entry);
            while (recentEntries.size() > recentCacheSize) {
                recentEntries.removeLast();
            }
        }

        if (consoleEnabled) {
            plugin.getLogger().info("[AUDIT] " + entry.summary());
        }

        // Runs synchronously; if the consumer throws, the file and database write is never
        // scheduled.
        eventPublisher.accept(entry);

        if (fileEnabled || databaseEnabled) {
            // persist re-reads fileEnabled and databaseEnabled when it runs, so a reload in
            // between changes which sinks receive the entry.
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> persist(entry));
        }
    }

    @Override
    public List<AuditEntry> recentEntries(int limit) {
        // A limit of zero or less is treated as 1. The list is built while the lock is held, so
        // callers get a snapshot that later logging does not change.
        int normalizedLimit = Math.max(1, limit);
        synchronized (recentEntriesLock) {
            return recentEntries.stream().limit(normalizedLimit).toList();
        }
    }

    @Override
    public void clear() {
        // Only the in-memory cache is emptied; entries already written to the file or database
        // remain.
        synchronized (recentEntriesLock) {
            recentEntries.clear();
        }
    }

    @Override
    public boolean consoleEnabled() {
        return consoleEnabled;
    }

    @Override
    public boolean fileEnabled() {
        return fileEnabled;
    }

    @Override
    public boolean databaseEnabled() {
        return databaseEnabled;
    }

    @Override
    public String databaseTable() {
        return databaseTable;
    }

    @Override
    public void shutdown() {
    }

    private void persist(AuditEntry entry) {
        if (fileEnabled) {
            persistToFile(entry);
        }
        if (databaseEnabled) {
            persistToDatabase(entry);
        }
    }

    private void persistToFile(AuditEntry entry) {
        // The first ten characters of the UTC instant are its date, so entries roll into one
        // audit-YYYY-MM-DD.jsonl file per UTC day.
        String date = entry.timestamp().length() >= 10 ? entry.timestamp().substring(0, 10) : "latest";
        Path logFile = logDirectory.resolve("audit-" + date + ".jsonl");
        try {
            // The directory is created on every write, so a deleted folder comes back. CREATE plus
            // APPEND adds one JSON object per line.
            Files.createDirectories(logDirectory);
            Files.writeString(
                    logFile,
                    GSON.toJson(entry) + System.lineSeparator(),
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE,
                    StandardOpenOption.APPEND
            );
        } catch (IOException exception) {
            plugin.getLogger().warning("Failed to write audit log file: " + exception.getMessage());
        }
    }

    private void persistToDatabase(AuditEntry entry) {
        // The table name must be inserted as text because identifiers cannot be bound parameters;
        // sanitizeTableName limits it to letters, digits and underscores.
        String sql = "INSERT INTO %s (id, logged_at, actor_name, actor_type, actor_uuid, action_name, target_name, target_uuid, outcome, details) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)".formatted(databaseTable);
        try (Connection connection = connectionSupplier.get();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, entry.id());
            statement.setString(2, entry.timestamp());
            statement.setString(3, entry.actorName());
            statement.setString(4, entry.actorType());
            // The empty UUID of a non-player actor and blank targets are stored as SQL NULL,
            // matching the nullable columns.
            statement.setString(5, blankToNull(entry.actorUuid()));
            statement.setString(6, entry.action());
            statement.setString(7, blankToNull(entry.targetName()));
            statement.setString(8, blankToNull(entry.targetUuid()));
            statement.setString(9, entry.outcome());
            statement.setString(10, entry.details());
            statement.executeUpdate();
        } catch (SQLException | RuntimeException exception) {
            plugin.getLogger().warning("Failed to persist audit entry to database: " + exception.getMessage());
        }
    }

    private void ensureDatabaseSchema() {
        // Column names match the INSERT in persistToDatabase. VARCHAR(36) fits a UUID string, and
        // VARCHAR(40) fits an ISO instant.
        String createTableSql = """
                CREATE TABLE IF NOT EXISTS %s (
                    id VARCHAR(36) PRIMARY KEY,
                    logged_at VARCHAR(40) NOT NULL,
                    actor_name VARCHAR(64) NOT NULL,
                    actor_type VARCHAR(32) NOT NULL,
                    actor_uuid VARCHAR(36),
                    action_name VARCHAR(40) NOT NULL,
                    target_name VARCHAR(64),
                    target_uuid VARCHAR(36),
                    outcome VARCHAR(24) NOT NULL,
                    details TEXT NOT NULL
                )
                """.formatted(databaseTable);
        try (Connection connection = connectionSupplier.get();
             Statement statement = connection.createStatement()) {
            statement.execute(createTableSql);
        } catch (SQLException | RuntimeException exception) {
            plugin.getLogger().warning("Failed to prepare audit database table: " + exception.getMessage());
        }
    }

    private String sanitizeTableName(String rawTableName) {
        if (rawTableName == null || rawTableName.isBlank()) {
            return "heliosadmin_audit_log";
        }
        // Every character outside letters, digits and underscore becomes an underscore, so
        // audit-log.v2 becomes audit_log_v2.
        return rawTableName.replaceAll("[^A-Za-z0-9_]", "_");
    }

    private String blankToNull(String value) {
        // Turns null, empty and whitespace-only strings into null so the database stores NULL.
        return value == null || value.isBlank() ? null : value;
    }
}
