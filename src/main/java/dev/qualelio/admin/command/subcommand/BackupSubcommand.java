/*
 * Dispatches the backup subcommand's first argument to create, list or delete handlers built on
 * the supplied backup service, and falls back to a usage message. Creation hands the world folder
 * and an optional label to the service and reacts to the returned future. Its callback is moved
 * onto the server's main thread with the scheduler before it messages the sender or writes the
 * audit log. Listing and deletion call the service directly and report in place.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.backup.BackupService;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.generator.WorldInfo;

/**
 * Handles world backup operations: create, list, and delete.
 */
public final class BackupSubcommand extends BaseAdminSubcommand {

    private final BackupService backupService;

    /**
     * Creates the backup subcommand.
     *
     * @param plugin plugin instance
     * @param backupService backup service
     */
    public BackupSubcommand(HeliosAdminPlugin plugin, BackupService backupService) {
        super(
            plugin,
            "backup",
            List.of(),
            "heliosadmin.command.backup",
            "Create, list, or delete world backups.",
            "backup <create [world] [label]|list|delete <filename>>"
        );
        this.backupService = backupService;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length < 1) {
            showUsage(sender);
            return true;
        }

        String action = args[0].toLowerCase(Locale.ROOT);
        switch (action) {
            case "create" -> handleCreate(sender, args);
            case "list"   -> handleList(sender);
            case "delete" -> handleDelete(sender, args);
            default       -> showUsage(sender);
        }
        // Every branch, including the usage fallback, reports to the sender itself, so true is
        // returned to keep the server from printing its own usage text.
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) {
            return List.of("create", "list", "delete").stream()
                .filter(s -> s.startsWith(args[0].toLowerCase(Locale.ROOT)))
                .toList();
        }

        // Delete completes against existing backup names and create against loaded world names; a
        // label or any later argument gets no suggestions.
        if (args.length == 2 && args[0].equalsIgnoreCase("delete")) {
            String input = args[1].toLowerCase(Locale.ROOT);
            return backupService.listBackups().stream()
                .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(input))
                .collect(Collectors.toList());
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("create")) {
            return plugin.getServer().getWorlds().stream()
                .map(WorldInfo::getName)
                .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(args[1].toLowerCase(Locale.ROOT)))
                .toList();
        }

        return List.of();
    }

    // ── Action handlers ───────────────────────────────────────────────────────

    private void handleCreate(CommandSender sender, String[] args) {
        // Default to the first loaded world if none specified
        String worldName = args.length >= 2
            ? args[1]
            : plugin.getServer().getWorlds().get(0).getName();
        // The label stays null when omitted and is passed to the service as is.
        String label = args.length >= 3 ? args[2] : null;

        World world = plugin.getServer().getWorld(worldName);
        if (world == null) {
            plugin.error(sender, "World '" + worldName + "' is not loaded.");
            return;
        }

        File worldFolder = world.getWorldFolder();
        plugin.info(sender, "Creating backup of world '" + worldName + "'... this may take a moment.");

        backupService.createBackup(worldFolder, label).thenAccept(result -> {
            // The future may complete off the main thread, so sender messages and the audit write
            // are scheduled back onto it with runTask.
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                // The service reports failure only through the text of its result, so a result
                // starting with 'Backup failed' or 'Failed' is an error. Anything else is treated
                // as the created file's name, and only that case is audited.
                if (result.startsWith("Backup failed") || result.startsWith("Failed")) {
                    plugin.error(sender, result);
                } else {
                    plugin.success(sender, "Backup created: " + result);
                    plugin.audit().logAction(sender, "BACKUP_CREATE", "World:" + worldName, "", "SUCCESS", "Backup file: " + result);
                }
            });
        });
    }

    private void handleList(CommandSender sender) {
        List<String> backups = backupService.listBackups();
        if (backups.isEmpty()) {
            plugin.info(sender, "No backups found.");
            return;
        }

        sender.sendMessage(Component.text("── Backups (" + backups.size() + ") ──", NamedTextColor.GOLD));
        for (int i = 0; i < backups.size(); i++) {
            String name = backups.get(i);
            long bytes = backupService.backupSizeBytes(name);
            // A negative size from the service leaves the size suffix off; the list is numbered
            // from 1.
            String size = bytes >= 0 ? " §7(" + formatBytes(bytes) + ")" : "";
            sender.sendMessage(Component.text("  " + (i + 1) + ". " + name + size, NamedTextColor.YELLOW));
        }
    }

    private void handleDelete(CommandSender sender, String[] args) {
        if (args.length < 2) {
            plugin.error(sender, "Usage: /hadmin backup delete <filename>");
            return;
        }

        String filename = args[1];
        // The service's boolean is the only signal, so false covers both a missing file and a
        // failed delete, and only a true result is audited.
        boolean deleted = backupService.deleteBackup(filename);
        if (deleted) {
            plugin.success(sender, "Backup deleted: " + filename);
            plugin.audit().logAction(sender, "BACKUP_DELETE", filename, "", "SUCCESS", "");
        } else {
            plugin.error(sender, "Backup not found or could not be deleted: " + filename);
        }
    }

    private void showUsage(CommandSender sender) {
        plugin.info(sender, "Usage: /hadmin backup <create [world] [label]|list|delete <filename>>");
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static String formatBytes(long bytes) {
        // Uses binary units: each step divides by 1024 and keeps one decimal, so 1,536 gives '1.5
        // KB' and 5,000,000 gives '4.8 MB'. The decimal separator follows the default locale used
        // by String.format.
        if (bytes < 1_024) return bytes + " B";
        if (bytes < 1_048_576) return String.format("%.1f KB", bytes / 1_024.0);
        if (bytes < 1_073_741_824) return String.format("%.1f MB", bytes / 1_048_576.0);
        return String.format("%.1f GB", bytes / 1_073_741_824.0);
    }
}
