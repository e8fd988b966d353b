/*
 * Deletes one of the calling player's homes. It rejects senders that are not players, checks the
 * HOME_SET permission, requires a name argument and lowercases it. It then asks HomeStore to
 * remove the home and reports whether a home by that name existed. Tab completion lists the
 * player's own home names that match the typed prefix.
 */
package dev.qualelio.admin.home;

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
 * Handles {@code /delhome <name>}: deletes one of the player's homes.
 */
public final class DelHomeCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final HomeStore store;

    public DelHomeCommand(HeliosAdminPlugin plugin, HomeStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.error(sender, "Only players can use /delhome.");
            return true;
        }

        // Deleting uses the same HOME_SET node as /sethome, so anyone who can create homes can
        // also remove them.
        if (!player.hasPermission(AdminPermissions.HOME_SET)) {
            plugin.error(sender, "You do not have permission to use /delhome.");
            return true;
        }

        // Unlike /home there is no default name, so a bare /delhome never removes the home called
        // 'home'.
        if (args.length < 1) {
            plugin.error(sender, "Usage: /delhome <name>");
            return true;
        }

        // The name is lowercased to match stored names, and the error or success message echoes
        // the lowercased form.
        String name = args[0].toLowerCase(Locale.ROOT);
        if (!store.deleteHome(player.getUniqueId(), name)) {
            plugin.error(sender, "You have no home named '" + name + "'.");
            return true;
        }
        plugin.success(sender, "Home '" + name + "' deleted.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && sender instanceof Player player) {
            return store.names(player.getUniqueId(), args[0]);
        }
        return List.of();
    }
}
