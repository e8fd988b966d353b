/*
 * Connects /tpaccept to TpaCommandSupport.answer with accept set to true. The request is removed,
 * and if it is still live and its sender is online, the teleport is carried out. Tab completion
 * lists online players who have a live request to the sender.
 */
package dev.qualelio.admin.tpa;

import dev.qualelio.admin.HeliosAdminPlugin;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles {@code /tpaccept [player]}: accepts the request from that player, or the newest one.
 */
public final class TpaAcceptCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final TpaRequestManager manager;

    public TpaAcceptCommand(HeliosAdminPlugin plugin, TpaRequestManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // "tpaccept" appears only in the player-only and permission error messages.
        return TpaCommandSupport.answer(plugin, manager, sender, args, "tpaccept", true);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return TpaCommandSupport.requesterNames(plugin, manager, sender, args);
    }
}
