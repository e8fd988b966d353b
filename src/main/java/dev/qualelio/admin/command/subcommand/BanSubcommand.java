/*
 * Permanently bans an online player. It builds a ban record and stores it, then kicks the player
 * with the reason, notifies the sender, announces the action and writes an audit entry.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.punishment.BanRecord;
import dev.qualelio.admin.punishment.PunishmentStore;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class BanSubcommand extends BaseAdminSubcommand {

    private final PunishmentStore store;

    public BanSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(
            plugin,
            "ban",
            List.of(),
            "heliosadmin.command.ban",
            "Permanently ban a player from the server.",
            "ban <player> [reason...]"
        );
        this.store = store;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }
        Player target = findOnlinePlayer(sender, args[0]);
        if (target == null) {
            return true;
        }
        // Arguments after the name are joined with spaces into the reason, so 'Steve griefing
        // spawn' gives 'griefing spawn'. With no further arguments the configured default reason
        // is used, or a built-in text if that key is absent.
        String reason = args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : plugin.getConfig().getString("punishments.default-ban-reason", "You have been banned from this server.");
        // The final -1L is the value this command passes for a ban it reports as permanent, and
        // the ban time is the current epoch milliseconds.
        BanRecord record = new BanRecord(
            target.getUniqueId(),
            target.getName(),
            reason,
            sender.getName(),
            System.currentTimeMillis(),
            -1L
        );
        // The record is stored before the kick, so it already exists when the player is
        // disconnected.
        store.addBan(record);
        Component screen = Component.text("⛔ You have been banned.", AdminFmt.BRAND).appendNewline()
            .append(Component.text("Reason: ", AdminFmt.LABEL))
            .append(Component.text(reason, NamedTextColor.WHITE));
        target.kick(screen);
        plugin.success(sender, "Banned " + target.getName() + " permanently. Reason: " + reason);
        plugin.announceAction(sender.getName() + " permanently banned " + target.getName() + ": " + reason);
        plugin.audit().logAction(sender, "BAN", target.getName(), target.getUniqueId().toString(), "SUCCESS", "Permanent ban. Reason: " + reason);
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) {
            return onlinePlayerNames();
        }
        return List.of();
    }
}
