/*
 * Lists a player's warnings. The name is looked up through the offline-player API and then by UUID
 * in the PunishmentStore, so players who are not online can be checked. Each record prints as a
 * numbered line with its date, reason and issuer, in the order warningsFor returns them. An empty
 * list yields a single info message.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.punishment.PunishmentStore;
import dev.qualelio.admin.punishment.WarnRecord;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * {@code /warnings <player>} — lists the warnings recorded for a player.
 */
public final class WarningsSubcommand extends BaseAdminSubcommand {

    /**
     * Minute-precision timestamps in the server's default time zone; with UTC as that zone, a
     * warnedAt of 0 prints as "1970-01-01 00:00".
     */
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .withZone(ZoneId.systemDefault());

    private final PunishmentStore store;

    public WarningsSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(
                plugin,
                "warnings",
                List.of(),
                "heliosadmin.command.warnings",
                "View warnings for a player.",
                "warnings <player>");
        this.store = store;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        OfflinePlayer offline = plugin.getServer().getOfflinePlayer(args[0]);
        UUID uuid = offline.getUniqueId();
        List<WarnRecord> warns = store.warningsFor(uuid);

        if (warns.isEmpty()) {
            // The name is echoed as typed, not as stored in any record.
            plugin.info(sender, args[0] + " has no warnings.");
            return true;
        }

        sender.sendMessage(Component.text(
                "── Warnings for " + args[0] + " (" + warns.size() + ") ──",
                AdminFmt.BRAND));
        // Display numbers start at 1 and follow list order, not any stored identifier.
        int i = 1;
        for (WarnRecord w : warns) {
            String date = FMT.format(Instant.ofEpochMilli(w.warnedAt));
            sender.sendMessage(Component.text("#" + i + " ", AdminFmt.BRAND)
                    .append(Component.text("[" + date + "] ", NamedTextColor.DARK_GRAY))
                    .append(Component.text(w.reason, NamedTextColor.WHITE))
                    .append(Component.text(" by " + w.warnedBy, AdminFmt.LABEL)));
            i++;
        }
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        // Suggests only online players, even though execute also accepts names of offline players.
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }
}
