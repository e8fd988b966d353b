/*
 * Lists the server's warps for any sender with the warp-use permission, the console included.
 * showList is also called by a bare /warp after that command's own permission check.
 */
package dev.qualelio.admin.warp;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles /warps: lists every warp with its world, block coordinates and creator.
 */
public final class WarpsCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final WarpStore store;

    public WarpsCommand(HeliosAdminPlugin plugin, WarpStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(AdminPermissions.WARP_USE)) {
            plugin.error(sender, "You do not have permission to use /warps.");
            return true;
        }
        showList(plugin, sender, store);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // /warps takes no arguments, so nothing is suggested.
        return List.of();
    }

    /**
     * Shared with a bare /warp.
     */
    static void showList(HeliosAdminPlugin plugin, CommandSender sender, WarpStore store) {
        // store.all returns the warps sorted by name, so the list is alphabetical.
        List<Warp> warps = store.all();
        // An empty store gets a single info line instead of a header with a count of 0.
        if (warps.isEmpty()) {
            plugin.info(sender, "No warps have been set.");
            return;
        }

        // The header shows the warp count, for example "Warps  (3)".
        sender.sendMessage(AdminFmt.sectionHeader("Warps  (" + warps.size() + ")"));
        for (Warp warp : warps) {
            // Coordinates are floored to whole blocks before the cast, so an x of -0.5 shows as
            // -1, not 0.
            sender.sendMessage(AdminFmt.kv(warp.name(), String.format(Locale.ROOT, "%s  %d, %d, %d  by %s",
                warp.world(), (long) Math.floor(warp.x()), (long) Math.floor(warp.y()), (long) Math.floor(warp.z()),
                warp.creatorName())));
        }
    }
}
