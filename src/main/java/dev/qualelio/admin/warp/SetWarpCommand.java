/*
 * Creates or moves a warp at the player's current location and records the player's name as its
 * creator. The name is lower-cased first, so "Spawn" and "spawn" are the same warp. The store
 * saves it and rewrites its file at once.
 */
package dev.qualelio.admin.warp;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles {@code /setwarp <name>}: saves the player's location as a warp, with the player as creator.
 */
public final class SetWarpCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final WarpStore store;

    public SetWarpCommand(HeliosAdminPlugin plugin, WarpStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.error(sender, "Only players can use /setwarp.");
            return true;
        }

        if (!player.hasPermission(AdminPermissions.WARP_MANAGE)) {
            plugin.error(sender, "You do not have permission to use /setwarp.");
            return true;
        }

        // Only the first argument names the warp; any further words are ignored.
        if (args.length < 1) {
            plugin.error(sender, "Usage: /setwarp <name>");
            return true;
        }

        String name = args[0].toLowerCase(Locale.ROOT);
        boolean exists = store.get(name) != null;
        // -1 means no limit; moving an existing warp never counts against it. Read on every use so
        // a changed setting applies at once.
        int maxWarps = plugin.getConfig().getInt("warps.max-warps", 100);
        // Example: with max-warps at 100 and 100 warps stored, a new name is refused but an
        // existing warp can still be moved; a limit of 0 refuses every new warp.
        if (!exists && maxWarps != -1 && store.all().size() >= maxWarps) {
            plugin.error(sender, "The server already has the maximum of " + maxWarps + " warps. Delete one with /delwarp first.");
            return true;
        }

        store.save(Warp.at(name, player.getLocation(), player.getName()));
        // The reply tells a move from a new warp using the existence check made before saving.
        plugin.success(sender, exists ? "Warp '" + name + "' moved here." : "Warp '" + name + "' set.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Warp names are free text, so nothing is suggested.
        return List.of();
    }
}
