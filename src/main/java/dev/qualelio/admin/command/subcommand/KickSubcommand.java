/*
 * Disconnects one online player. execute resolves the first argument with findOnlinePlayer and
 * builds the reason from the remaining words or a configured default. It kicks with the screen
 * from kickScreen, then informs the sender, announces to staff and writes a KICK audit entry.
 * kickScreen is static and package-visible so other subcommands can build the same screen.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /kick <player> [reason...]} — disconnects an online player with a reason screen; nothing
 * is stored, so they can rejoin at once.
 */
public final class KickSubcommand extends BaseAdminSubcommand {

    public KickSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "kick", List.of(), AdminPermissions.KICK,
                "Kick a player from the server.", "kick <player> [reason...]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }
        Player target = findOnlinePlayer(sender, args[0]);
        // A null lookup result ends the command here, and this method sends nothing further.
        if (target == null) return true;

        // The reason is every word after the name, joined by single spaces. "/kick Steve spam and
        // caps" gives args [Steve, spam, and, caps] and the reason "spam and caps". The config key
        // is read only when no words follow the name.
        String reason = args.length > 1
                ? String.join(" ", Arrays.copyOfRange(args, 1, args.length))
                : plugin.getConfig().getString("punishments.default-kick-reason", "You have been kicked from this server.");
        // The target's name and UUID are still read after the kick for the messages and audit
        // entry below.
        target.kick(kickScreen("⛔ You have been kicked.", reason));
        plugin.success(sender, "Kicked " + target.getName() + ". Reason: " + reason);
        plugin.announceAction(sender.getName() + " kicked " + target.getName() + ": " + reason);
        plugin.audit().logAction(sender, "KICK", target.getName(), target.getUniqueId().toString(), "SUCCESS", "Reason: " + reason);
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }

    /**
     * The disconnect screen in the layout ban uses: a headline, then the reason. Shared with
     * ipban, which kicks everyone on the banned address.
     */
    static Component kickScreen(String headline, String reason) {
        // appendNewline puts the headline on its own line and the reason on the next.
        return Component.text(headline, AdminFmt.BRAND).appendNewline()
                .append(Component.text("Reason: ", AdminFmt.LABEL))
                .append(Component.text(reason, NamedTextColor.WHITE));
    }
}
