/*
 * Teleports a named online player to the sender's current position, then tells both sides,
 * announces the action and writes an audit entry.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class BringSubcommand extends BaseAdminSubcommand {

    public BringSubcommand(HeliosAdminPlugin plugin) {
        super(
            plugin,
            "bring",
            List.of("tphere"),
            "heliosadmin.command.bring",
            "Teleport a player to your location.",
            "bring <player>"
        );
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // The sender is checked first, so the console gets the player-only error even when it gave
        // no name.
        Player destination = requirePlayerSender(sender);
        if (destination == null) {
            return true;
        }
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }
        Player target = findOnlinePlayer(sender, args[0]);
        if (target == null) {
            return true;
        }
        // The destination is the sender's location at this moment, and the target is told both on
        // the action bar and in chat.
        target.teleport(destination.getLocation());
        plugin.success(sender, "Brought " + target.getName() + " to your location.");
        target.sendActionBar(Component.text("✈ Teleported to " + destination.getName() + " by staff", AdminFmt.ACCENT));
        plugin.info(target, "You were teleported to " + destination.getName() + " by staff.");
        plugin.announceAction(sender.getName() + " brought " + target.getName() + " to their location.");
        plugin.audit().logAction(sender, "BRING", target.getName(), target.getUniqueId().toString(), "SUCCESS", "Teleported player to the sender location.");
        return true;
    }

    /**
     * Only the first argument gets completions, namely every online player's name, which the
     * router then filters by prefix.
     */
    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) {
            return onlinePlayerNames();
        }
        return List.of();
    }
}
