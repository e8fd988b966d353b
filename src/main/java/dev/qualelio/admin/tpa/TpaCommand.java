/*
 * Connects /tpa to TpaCommandSupport.send with Direction.TO_TARGET, so on acceptance the sender is
 * the player who is teleported to the target. Tab completion suggests other online players whose
 * names start with the typed text, ignoring case.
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
 * Handles {@code /tpa <player>}: asks the target to let the sender teleport to them.
 */
public final class TpaCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final TpaRequestManager manager;

    public TpaCommand(HeliosAdminPlugin plugin, TpaRequestManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // "tpa" appears in the usage and error messages, and the direction is stored on the
        // request for the later answer.
        return TpaCommandSupport.send(plugin, manager, sender, args, "tpa", Direction.TO_TARGET);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return TpaCommandSupport.onlineNames(plugin, sender, args);
    }
}
