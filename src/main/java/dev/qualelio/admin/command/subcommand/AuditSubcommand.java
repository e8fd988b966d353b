/*
 * Shows a paged view of recent admin audit entries, or clears the log when the first argument is
 * 'clear'. Paging covers at most the 80 newest entries returned by the audit store, eight per
 * page. Each row carries a hover tooltip with the entry's full details.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.audit.AuditEntry;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.command.CommandSender;

/**
 * {@code /hadmin audit [page]}
 */
public final class AuditSubcommand extends BaseAdminSubcommand {

    public AuditSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "audit", List.of("logs", "history"), "heliosadmin.command.audit",
            "Show recent admin audit entries.", "audit [page]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // 'clear' is tested before page parsing, so it never reaches the number check, and the
        // clear itself is then recorded as an AUDIT_CLEAR action.
        if (args.length >= 1 && args[0].equalsIgnoreCase("clear")) {
            plugin.audit().clear();
            plugin.audit().logAction(sender, "AUDIT_CLEAR", "—", "", "SUCCESS", "In-memory audit log cleared.");
            plugin.success(sender, "Audit log cleared.");
            return true;
        }
        int page = 1;
        if (args.length >= 1) {
            try {
                // Zero and negative numbers are raised to page 1 rather than rejected; only
                // non-numeric text fails.
                page = Math.max(1, Integer.parseInt(args[0]));
            } catch (NumberFormatException exception) {
                plugin.error(sender, "Page must be a positive number.");
                return true;
            }
        }
        List<AuditEntry> allEntries = plugin.audit().recentEntries(80);
        // The empty check comes before the range check, so any requested page of an empty log gets
        // the 'no entries' message.
        if (allEntries.isEmpty()) {
            plugin.info(sender, "No audit entries have been recorded yet.");
            return true;
        }
        final int pageSize = 8;
        // Example: 19 entries give ceil(19 / 8) = 3 pages, and page 3 yields indices 16 to 19 and
        // the header 'entries 17–19 of 19'. With the 80-entry cap there are at most 10 pages.
        int pageCount = (int) Math.ceil((double) allEntries.size() / pageSize);
        if (page > pageCount) {
            plugin.error(sender, "Page must be between 1 and " + pageCount + ".");
            return true;
        }
        int fromIndex = (page - 1) * pageSize;
        int toIndex = Math.min(fromIndex + pageSize, allEntries.size());
        List<AuditEntry> entries = allEntries.subList(fromIndex, toIndex);

        sender.sendMessage(AdminFmt.blank());
        sender.sendMessage(
            AdminFmt.sectionHeader("Audit Log  —  entries " + (fromIndex + 1) + "–" + toIndex + " of " + allEntries.size())
        );
        sender.sendMessage(AdminFmt.divider());

        for (AuditEntry entry : entries) {
            // A null or blank target is shown as a dash, both in the row and in the tooltip.
            String targetDisp = (entry.targetName() == null || entry.targetName().isBlank()) ? "—" : entry.targetName();
            // A timestamp of 19 or more characters is cut to characters 11 through 18, a shorter
            // one is printed whole, and the full value stays in the tooltip.
            String time = entry.timestamp().length() >= 19 ? entry.timestamp().substring(11, 19) : entry.timestamp();
            Component tooltip = Component.text("Action: ", AdminFmt.LABEL)
                .append(Component.text(entry.action(), AdminFmt.ACCENT)).appendNewline()
                .append(Component.text("Staff: ", AdminFmt.LABEL)).append(Component.text(entry.actorName(), AdminFmt.VALUE)).appendNewline()
                .append(Component.text("Target: ", AdminFmt.LABEL)).append(Component.text(targetDisp, AdminFmt.VALUE)).appendNewline()
                .append(Component.text("Result: ", AdminFmt.LABEL))
                .append(Component.text(entry.outcome(), AdminFmt.outcomeColor(entry.outcome()))).appendNewline()
                .append(Component.text("Details: ", AdminFmt.LABEL)).append(Component.text(entry.details(), AdminFmt.MUTED)).appendNewline()
                .append(Component.text("Full time: " + entry.timestamp(), AdminFmt.MUTED));
            sender.sendMessage(
                Component.text("  [" + time + "] ", AdminFmt.MUTED)
                    .append(Component.text(entry.action(), AdminFmt.ACCENT).hoverEvent(HoverEvent.showText(tooltip)))
                    .append(Component.text("  ", AdminFmt.LABEL))
                    .append(Component.text(entry.actorName(), AdminFmt.BRAND))
                    .append(Component.text(" → ", AdminFmt.MUTED))
                    .append(Component.text(targetDisp, AdminFmt.VALUE))
                    .append(Component.text("  ", AdminFmt.LABEL))
                    .append(Component.text(entry.outcome().toLowerCase(Locale.ROOT),
                        AdminFmt.outcomeColor(entry.outcome())))
            );
        }

        sender.sendMessage(AdminFmt.divider());
        sender.sendMessage(AdminFmt.paginationBar("/" + label + " audit", page, pageCount));
        sender.sendMessage(AdminFmt.blank());
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) {
            return List.of("1", "2", "3", "4", "5", "clear");
        }
        return List.of();
    }
}
