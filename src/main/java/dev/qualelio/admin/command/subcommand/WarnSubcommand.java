/*
 * Issues a warning to an online player. The reason is the words after the name or a fixed default,
 * and a WarnRecord stamped with the current time is added to the PunishmentStore. The running
 * total for that player is then read back from the store. That total numbers the notice to the
 * player, the sender's confirmation and the WARN audit detail; the action is also announced.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.punishment.PunishmentStore;
import dev.qualelio.admin.punishment.WarnRecord;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /warn <player> [reason...]} — sends a warning message to an online player
 * and records it in the {@link PunishmentStore}.
 */
public final class WarnSubcommand extends BaseAdminSubcommand {

    /**
     * Receives each warning and supplies the per-player count; set once from the constructor
     * argument.
     */
    private final PunishmentStore store;

    public WarnSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(
                plugin,
                "warn",
                List.of(),
                "heliosadmin.command.warn",
                "Issue a warning to an online player.",
                "warn <player> [reason...]");
        this.store = store;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        // A null target ends the command with no record added.
        Player target = findOnlinePlayer(sender, args[0]);
        if (target == null) return true;

        // The default text is fixed here rather than read from config, unlike the timed
        // punishments.
        String reason = args.length > 1
                ? String.join(" ", Arrays.copyOfRange(args, 1, args.length))
                : "Warned by a staff member.";

        WarnRecord record = new WarnRecord(
                target.getUniqueId(),
                target.getName(),
                reason,
                sender.getName(),
                System.currentTimeMillis());
        store.addWarn(record);
        // Counted after addWarn, so the number includes the warning just stored; if the store
        // returns it alongside two earlier ones, this is warning #3.
        int total = store.warningsFor(target.getUniqueId()).size();

        target.sendMessage(Component.text(
                "⚠ You have been warned by " + sender.getName() + ": " + reason
                        + " (Warning #" + total + ")",
                NamedTextColor.YELLOW));

        plugin.success(sender, "Warned " + target.getName() + " (#" + total + "): " + reason);
        plugin.announceAction(sender.getName() + " warned " + target.getName() + ": " + reason);
        plugin.audit().logAction(
                sender, "WARN", target.getName(), target.getUniqueId().toString(),
                "SUCCESS", "Warning #" + total + ". Reason: " + reason);
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }
}
