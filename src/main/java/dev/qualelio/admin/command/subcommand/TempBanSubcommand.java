/*
 * Temporarily bans an online player. It checks the argument count, resolves the target among
 * online players, parses the duration, and builds the reason from the remaining words or a
 * configured default. A BanRecord expiring at now plus the duration goes into the PunishmentStore.
 * Then the player is kicked with a screen showing duration and reason, the sender is told, the
 * action is announced, and a TEMPBAN audit entry is written.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.punishment.BanRecord;
import dev.qualelio.admin.punishment.DurationParser;
import dev.qualelio.admin.punishment.PunishmentStore;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /tempban <player> <duration> [reason...]} — temporarily bans an online
 * player.
 */
public final class TempBanSubcommand extends BaseAdminSubcommand {

    /**
     * Receives every ban this command creates; set once from the constructor argument.
     */
    private final PunishmentStore store;

    public TempBanSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(
                plugin,
                "tempban",
                List.of(),
                "heliosadmin.command.tempban",
                "Temporarily ban a player. Duration: 30m, 2h, 7d, etc.",
                "tempban <player> <duration> [reason...]");
        this.store = store;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Player and duration are both required; the reason is optional.
        if (args.length < 2) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        Player target = findOnlinePlayer(sender, args[0]);
        // A null target ends the command before the duration is parsed or anything is stored.
        if (target == null) return true;

        long durationMs = DurationParser.parseMillis(args[1]);
        // A negative result from parseMillis is treated as unparseable input; zero passes this
        // check.
        if (durationMs < 0) {
            plugin.error(sender, "Invalid duration '" + args[1] + "'. Use e.g. 30m, 2h, 7d.");
            return true;
        }

        // Words from the third argument on are joined with single spaces, so "/tempban Steve 2h
        // spam in chat" gives the reason "spam in chat". With only two arguments the config key
        // punishments.default-tempban-reason is read, falling back to the built-in sentence when
        // it is unset.
        String reason = args.length > 2
                ? String.join(" ", Arrays.copyOfRange(args, 2, args.length))
                : plugin.getConfig().getString(
                        "punishments.default-tempban-reason",
                        "You have been temporarily banned.");

        // Expiry is absolute epoch milliseconds: a 2h ban issued at time T expires at T +
        // 7,200,000.
        long expiresAt = System.currentTimeMillis() + durationMs;
        BanRecord record = new BanRecord(
                target.getUniqueId(),
                target.getName(),
                reason,
                sender.getName(),
                System.currentTimeMillis(),
                expiresAt);
        // The record is stored before the kick, so the ban is already in the store when the player
        // is disconnected.
        store.addBan(record);

        // The same formatted text is reused on the kick screen, in the sender's message, the
        // announcement and the audit detail.
        String formatted = DurationParser.format(durationMs);
        Component screen =
                Component.text("⛔ You have been temporarily banned.", AdminFmt.BRAND)
                        .appendNewline()
                        .append(Component.text("Duration: ", AdminFmt.LABEL))
                        .append(Component.text(
                                formatted, NamedTextColor.YELLOW))
                        .appendNewline()
                        .append(Component.text("Reason: ", AdminFmt.LABEL))
                        .append(Component.text(
                                reason, NamedTextColor.WHITE));
        target.kick(screen);
        plugin.success(sender, "Temp-banned " + target.getName() + " for " + formatted + ". Reason: " + reason);
        plugin.announceAction(
                sender.getName() + " temp-banned " + target.getName() + " (" + formatted + "): " + reason);
        plugin.audit().logAction(
                sender, "TEMPBAN", target.getName(), target.getUniqueId().toString(),
                "SUCCESS", "Duration: " + formatted + ". Reason: " + reason);
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        // Fixed duration presets in the style the usage text advertises; the typed prefix does not
        // filter them.
        if (args.length == 2) return List.of("30m", "1h", "6h", "1d", "7d", "30d");
        return List.of();
    }
}
