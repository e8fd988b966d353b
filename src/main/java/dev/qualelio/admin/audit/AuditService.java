/*
 * Contract for recording admin actions. reload applies configuration, logAction records one action
 * attributed to a command sender, recentEntries reads in-memory history, and the remaining
 * accessors report which sinks are enabled.
 */
package dev.qualelio.admin.audit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public interface AuditService {

    void reload(FileConfiguration configuration);

    void logAction(
            CommandSender actor,
            String action,
            String targetName,
            String targetUuid,
            String outcome,
            String details
    );

    List<AuditEntry> recentEntries(int limit);

    void clear();

    boolean consoleEnabled();

    boolean fileEnabled();

    boolean databaseEnabled();

    String databaseTable();

    void shutdown();
}
