/*
 * Reports the health of the database backend and runs an on-demand connection test, both through
 * the plugin's databases() handle. When the first argument is "test", it calls testConnection
 * once, shows a pass or fail line, and writes a STORAGE_TEST audit entry. Otherwise it prints a
 * status block with the backend description, pool state, audit logging flag and audit table, and
 * ends with a clickable button that reissues the test. Every path returns true.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.command.CommandSender;

/**
 * The storage health command — shows whether the configured database backend
 * is connected and lets operators run a live connection test on demand.
 *
 * <p>Usage:
 * <pre>
 *   /&lt;label&gt; storage
 *   /&lt;label&gt; storage test
 * </pre>
 */
public final class StorageSubcommand extends BaseAdminSubcommand {

    /**
     * Registers under "storage" with the aliases "db" and "database", gated by the
     * heliosadmin.command.storage permission.
     */
    public StorageSubcommand(HeliosAdminPlugin plugin) {
        super(plugin,
              "storage",
              List.of("db", "database"),
              "heliosadmin.command.storage",
              "View and test the configured storage backend.",
              "storage");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Only the first argument is checked, case-insensitively; words after "test" are ignored,
        // and any other first word falls through to the status view.
        if (args.length >= 1 && args[0].equalsIgnoreCase("test")) {
            boolean ok = plugin.databases().testConnection();
            if (ok) {
                plugin.message(sender, AdminFmt.kv("Test",
                        Component.text("✔ Connection passed", AdminFmt.OK)));
            } else {
                // lastError may be null after a failed test, so "unknown error" is shown in that
                // case.
                plugin.message(sender, AdminFmt.kv("Test",
                        Component.text("✘ Connection failed  ", AdminFmt.BAD)
                                .append(Component.text(
                                        plugin.databases().lastError() != null
                                                ? plugin.databases().lastError()
                                                : "unknown error",
                                        AdminFmt.MUTED))));
            }

            // The audit entry is written for both outcomes; on failure its detail is whatever
            // lastError returns at this moment, which may be null.
            plugin.audit().logAction(sender, "STORAGE_TEST",
                    plugin.databases().describe(), "",
                    ok ? "SUCCESS" : "FAILED",
                    ok ? "Explicit connection test passed." : plugin.databases().lastError());
            return true;
        }

        // Status view.
        boolean connected = plugin.databases().isConnected();
        // Each flag is read once, so the pool line and the two audit lines each use a single value
        // for the whole block.
        boolean auditDb   = plugin.audit().databaseEnabled();

        sender.sendMessage(AdminFmt.blank());
        sender.sendMessage(AdminFmt.sectionHeader("Storage Status"));
        sender.sendMessage(AdminFmt.divider());

        // The hover text carries the detail: the offline variant adds lastError on a second line,
        // or "no error detail" when it is null.
        Component poolStatus = connected
                ? Component.text("✔ pool ready", AdminFmt.OK)
                            .hoverEvent(HoverEvent.showText(
                                    Component.text("Connection pool is active", AdminFmt.MUTED)))
                : Component.text("✘ pool offline", AdminFmt.BAD)
                            .hoverEvent(HoverEvent.showText(
                                    Component.text("Pool is closed or not initialised\n"
                                            + (plugin.databases().lastError() != null
                                                    ? plugin.databases().lastError()
                                                    : "no error detail"),
                                            AdminFmt.MUTED)));

        sender.sendMessage(AdminFmt.kv("Backend",
                Component.text(plugin.databases().describe() + "  ", AdminFmt.ACCENT)
                        .append(poolStatus)));

        sender.sendMessage(AdminFmt.kv("Audit logging",
                Component.text(auditDb ? "enabled" : "disabled",
                               auditDb ? AdminFmt.OK : AdminFmt.MUTED)
                        .hoverEvent(HoverEvent.showText(
                                Component.text(
                                        "Audit table: " + plugin.audit().databaseTable(),
                                        AdminFmt.LABEL)))));

        sender.sendMessage(AdminFmt.kv("Audit table",
                plugin.audit().databaseTable(), AdminFmt.VALUE));

        // The button sent next runs "/<label> storage test" with the label the sender actually
        // typed, so a click goes through the same alias or root label.
        sender.sendMessage(AdminFmt.divider());

        // One-click test button.
        sender.sendMessage(Component.text("  ", AdminFmt.LABEL)
                .append(AdminFmt.action("▶ Test",
                        "/" + label + " storage test",
                        "Run a live SELECT 1 health check")));
        sender.sendMessage(AdminFmt.blank());

        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        // Offers "test" for the first argument without filtering by what has been typed, since no
        // other keyword exists.
        if (args.length == 1) return List.of("test");
        return List.of();
    }
}
