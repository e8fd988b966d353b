/*
 * Connects /tpahere to TpaCommandSupport.send with Direction.TO_REQUESTER. When the target
 * accepts, the target is teleported to the sender, not the other way round. Tab completion
 * suggests other online players by case-insensitive name prefix.
 */
package dev.qualelio.admin.tpa;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.tpa.TpaRequestManager.Direction;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles {@code /tpahere <player>}: asks the target to teleport to the sender.
 */
public final class TpaHereCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final TpaRequestManager manager;

    public TpaHereCommand(HeliosAdminPlugin plugin, TpaRequestManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // "tpahere" appears in the usage line and in the player-only and permission error
        // messages.
        return TpaCommandSupport.send(plugin, manager, sender, args, "tpahere", Direction.TO_REQUESTER);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return TpaCommandSupport.onlineNames(plugin, sender, args);
    }
}
