/*
 * Shows one player's punishment record. execute turns the typed name into a UUID through the
 * offline-player lookup, reads that UUID's bans, mutes and warnings from the PunishmentStore, and
 * sends either a single no-history line or a framed list with one section per kind. Each record
 * row is built by line, and ban and mute rows get a status suffix from status. Warnings get no
 * suffix. suggest offers online names only, although the lookup also finds offline players.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.permission.AdminPermissions;
import dev.qualelio.admin.punishment.BanRecord;
import dev.qualelio.admin.punishment.MuteRecord;
import dev.qualelio.admin.punishment.PunishmentStore;
import dev.qualelio.admin.punishment.WarnRecord;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

/**
 * {@code /history <player>} — lists a player's bans, mutes and warnings. Registered after audit,
 * so its name takes the "history" key over from audit's alias in the router.
 */
public final class HistorySubcommand extends BaseAdminSubcommand {

    /**
     * Server-local dates, in the same form as the warnings list.
     */
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .withZone(ZoneId.systemDefault());

    private final PunishmentStore store;

    public HistorySubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(plugin, "history", List.of(), AdminPermissions.HISTORY,
                "View punishment history for a player.", "history <player>");
        this.store = store;
    }

    /**
     * Only args[0] is read, so any words after the player name are ignored.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        // Looked up like warnings, through the offline-player lookup, so offline players count.
        String name = args[0];
        // The deprecated name lookup is why this method suppresses deprecation warnings. All three
        // store reads use the UUID it returns, so a name with no records reaches the no-history
        // message below.
        UUID uuid = plugin.getServer().getOfflinePlayer(name).getUniqueId();
        List<BanRecord> bans = store.bansFor(uuid);
        List<MuteRecord> mutes = store.mutesFor(uuid);
        List<WarnRecord> warns = store.warningsFor(uuid);
        // The header and sections are sent only when at least one of the three lists has an entry.
        if (bans.isEmpty() && mutes.isEmpty() && warns.isEmpty()) {
            plugin.info(sender, name + " has no punishment history.");
            return true;
        }

        sender.sendMessage(AdminFmt.blank());
        sender.sendMessage(AdminFmt.sectionHeader("History for " + name));
        sender.sendMessage(AdminFmt.divider());

        // Each section title is sent even when its own list is empty, so "Bans (0)" shows up
        // beside a non-empty mute or warning list and all three counts are always visible.
        sender.sendMessage(Component.text("  Bans (" + bans.size() + ")", AdminFmt.HEADER));
        for (BanRecord b : bans) {
            sender.sendMessage(line(b.bannedAt, b.reason, b.bannedBy).append(status(b.active, b.isExpired())));
        }
        sender.sendMessage(Component.text("  Mutes (" + mutes.size() + ")", AdminFmt.HEADER));
        for (MuteRecord m : mutes) {
            sender.sendMessage(line(m.mutedAt, m.reason, m.mutedBy).append(status(m.active, m.isExpired())));
        }
        sender.sendMessage(Component.text("  Warnings (" + warns.size() + ")", AdminFmt.HEADER));
        // Warning rows end after the author, because no status is appended for them.
        for (WarnRecord w : warns) {
            sender.sendMessage(line(w.warnedAt, w.reason, w.warnedBy));
        }
        sender.sendMessage(AdminFmt.divider());
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }

    private static Component line(long at, String reason, String by) {
        // at is epoch milliseconds and FMT renders it in the server's time zone. Each row reads as
        // indented "[date time] reason by author", with the date and reason in different colours.
        return Component.text("    [" + FMT.format(Instant.ofEpochMilli(at)) + "] ", AdminFmt.MUTED)
                .append(Component.text(reason, AdminFmt.VALUE))
                .append(Component.text(" by " + by, AdminFmt.LABEL));
    }

    /**
     * Lifting clears the active flag, while expiry leaves it set, so an unset flag means lifted
     * whatever the clock says.
     */
    private static Component status(boolean active, boolean expired) {
        // The active flag is checked before expiry, so a record that was lifted and is also past
        // its end still shows as lifted.
        if (!active) return Component.text("  lifted", AdminFmt.OK);
        if (expired) return Component.text("  expired", AdminFmt.MUTED);
        return Component.text("  active", AdminFmt.BAD);
    }
}
