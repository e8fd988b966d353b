/*
 * Deletes a warp from WarpStore after a permission check and a usage check. The store lower-cases
 * the name, so deletion ignores case. It rewrites the warps file only when a warp was actually
 * removed.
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

/**
 * Handles {@code /delwarp <name>}; the console may use it, as no location is needed.
 */
public final class DelWarpCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final WarpStore store;

    public DelWarpCommand(HeliosAdminPlugin plugin, WarpStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(AdminPermissions.WARP_MANAGE)) {
            plugin.error(sender, "You do not have permission to use /delwarp.");
            return true;
        }

        // Only args[0] is used; any further words are ignored.
        if (args.length < 1) {
            plugin.error(sender, "Usage: /delwarp <name>");
            return true;
        }

        if (!store.delete(args[0])) {
            plugin.error(sender, "Warp '" + args[0] + "' does not exist.");
            return true;
        }
        // The success message shows the lower-cased name that was removed, while the error above
        // echoes the name as typed.
        plugin.success(sender, "Warp '" + args[0].toLowerCase(Locale.ROOT) + "' deleted.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Suggests stored warp names starting with the typed prefix, which the store lower-cases
        // before matching.
        return args.length == 1 ? store.names(args[0]) : List.of();
    }
}
