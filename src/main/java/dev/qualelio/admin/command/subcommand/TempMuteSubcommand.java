/*
 * Temporarily mutes an online player, following the same sequence as the timed ban: argument
 * check, online lookup, duration parse and reason assembly. Then a MuteRecord expiring at now plus
 * the duration is added to the PunishmentStore. Unlike the ban, the player stays connected and
 * gets a red chat notice; the sender is told, the action is announced, and a TEMPMUTE audit entry
 * is written. Each failed check returns true before anything is stored.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.punishment.DurationParser;
import dev.qualelio.admin.punishment.MuteRecord;
import dev.qualelio.admin.punishment.PunishmentStore;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /tempmute <player> <duration> [reason...]} — temporarily mutes an online
 * player.
 */
public final class TempMuteSubcommand extends BaseAdminSubcommand {

    /**
     * Receives every mute this command creates; set once from the constructor argument.
     */
    private final PunishmentStore store;

    public TempMuteSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(
                plugin,
                "tempmute",
                List.of(),
                "heliosadmin.command.tempmute",
                "Temporarily mute a player. Duration: 30m, 2h, 7d, etc.",
                "tempmute <player> <duration> [reason...]");
        this.store = store;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length < 2) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        Player target = findOnlinePlayer(sender, args[0]);
        if (target == null) return true;

        // A negative result from parseMillis marks the duration as invalid; the error echoes the
        // raw argument back.
        long durationMs = DurationParser.parseMillis(args[1]);
        if (durationMs < 0) {
            plugin.error(sender, "Invalid duration '" + args[1] + "'. Use e.g. 30m, 2h, 7d.");
            return true;
        }

        // The reason is every word after the duration joined by spaces. Otherwise it is the
        // punishments.default-tempmute-reason config value, or the built-in sentence when that key
        // is unset.
        String reason = args.length > 2
                ? String.join(" ", Arrays.copyOfRange(args, 2, args.length))
                : plugin.getConfig().getString(
                        "punishments.default-tempmute-reason",
                        "You have been temporarily muted.");

        // Absolute expiry in epoch milliseconds; for "30m" it lies 1,800,000 ms after the current
        // time.
        long expiresAt = System.currentTimeMillis() + durationMs;
        MuteRecord record = new MuteRecord(
                target.getUniqueId(),
                target.getName(),
                reason,
                sender.getName(),
                System.currentTimeMillis(),
                expiresAt);
        store.addMute(record);

        String formatted = DurationParser.format(durationMs);
        // The muted player is told directly because, unlike a ban, no kick screen carries the
        // duration and reason.
        target.sendMessage(Component.text("🔇 You have been muted for " + formatted + ". Reason: " + reason,
                NamedTextColor.RED));
        plugin.success(sender, "Temp-muted " + target.getName() + " for " + formatted + ". Reason: " + reason);
        plugin.announceAction(
                sender.getName() + " temp-muted " + target.getName() + " (" + formatted + "): " + reason);
        plugin.audit().logAction(
                sender, "TEMPMUTE", target.getName(), target.getUniqueId().toString(),
                "SUCCESS", "Duration: " + formatted + ". Reason: " + reason);
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        // Same presets as the timed ban except that 30d is not offered.
        if (args.length == 2) return List.of("30m", "1h", "6h", "1d", "7d");
        return List.of();
    }
}
