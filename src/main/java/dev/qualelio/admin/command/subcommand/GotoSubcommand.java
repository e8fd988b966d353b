/*
 * Handles the goto command, which teleports the sending player to the current location of a named
 * online player. The sender is checked before the argument count, so console use is stopped even
 * without arguments. After the teleport, the sender gets a chat message and an action-bar message,
 * the action is announced to staff, and it is written to the audit log under the target's name and
 * UUID.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class GotoSubcommand extends BaseAdminSubcommand {

    public GotoSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "goto", List.of("teleport", "tp"),
                "heliosadmin.command.goto", "Teleport yourself to another player.",
                "goto <player>");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Player player = requirePlayerSender(sender);
        if (player == null) return true;
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }
        Player target = findOnlinePlayer(sender, args[0]);
        if (target == null) return true;

        // The target's location is read at this moment. If the target moves afterwards, the sender
        // is not followed.
        player.teleport(target.getLocation());
        plugin.success(sender, "Teleported to " + target.getName() + ".");
        player.sendActionBar(Component.text(
                "✈ Teleported to " + target.getName(), AdminFmt.ACCENT));
        plugin.announceAction(sender.getName() + " teleported to " + target.getName() + ".");
        plugin.audit().logAction(sender, "GOTO", target.getName(),
                target.getUniqueId().toString(), "SUCCESS",
                "Teleported sender to target location.");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }
}
