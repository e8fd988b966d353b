/*
 * Looks up a warp name in WarpStore and teleports the player there, or shows the same list as
 * /warps when no name is given. Errors are checked in order: permission, player-only, unknown
 * name, then unloaded world. A warp whose world is unloaded stays stored but cannot be used until
 * that world loads.
 */
package dev.qualelio.admin.warp;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles {@code /warp [name]}: with a name it teleports the player there, alone it lists the warps.
 */
public final class WarpCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final WarpStore store;

    public WarpCommand(HeliosAdminPlugin plugin, WarpStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(AdminPermissions.WARP_USE)) {
            plugin.error(sender, "You do not have permission to use /warp.");
            return true;
        }

        // Listing needs no location, so the console may use a bare /warp.
        if (args.length < 1) {
            WarpsCommand.showList(plugin, sender, store);
            return true;
        }

        if (!(sender instanceof Player player)) {
            plugin.error(sender, "Only players can warp.");
            return true;
        }

        // The store lower-cases the name, so /warp Spawn finds the warp spawn; words after the
        // name are ignored.
        Warp warp = store.get(args[0]);
        if (warp == null) {
            plugin.error(sender, "Warp '" + args[0] + "' does not exist. Use /warps to list them.");
            return true;
        }

        // toLocation looks the world up by name on each call, so it returns null while that world
        // is unloaded.
        Location location = warp.toLocation();
        if (location == null) {
            plugin.error(sender, "The world '" + warp.world() + "' of warp '" + warp.name() + "' is not loaded.");
            return true;
        }

        // The teleport is asynchronous, so the result message arrives after onCommand returns.
        player.teleportAsync(location).thenAccept(success -> {
            if (!success) {
                plugin.error(player, "Teleportation to warp '" + warp.name() + "' failed.");
                return;
            }
            plugin.success(player, "Teleported to warp '" + warp.name() + "'.");
        });
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Completes only the first argument, with stored names that start with the typed text.
        return args.length == 1 ? store.names(args[0]) : List.of();
    }
}
