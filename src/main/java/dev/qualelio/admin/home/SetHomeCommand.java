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
 * Handles {@code /sethome [name]}: saves the player's location as a home, "home" when no name is given.
 */
public final class SetHomeCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final HomeStore store;

    public SetHomeCommand(HeliosAdminPlugin plugin, HomeStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.error(sender, "Only players can use /sethome.");
            return true;
        }

        if (!player.hasPermission(AdminPermissions.HOME_SET)) {
            plugin.error(sender, "You do not have permission to use /sethome.");
            return true;
        }

        // Lowercased, so "Base" and "base" are the same home.
        String name = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "home";
        boolean exists = store.getHome(player.getUniqueId(), name) != null;
        // Moving an existing home never counts against the limit; it is read on every use so a
        // changed setting applies at once.
        int maxHomes = plugin.getConfig().getInt("homes.max-homes", 3);
        // For example, with max 3 and three homes, a new name is refused but "home" can still be
        // moved. If the limit is lowered below a player's count, their homes are kept and none can
        // be added.
        if (!exists && store.getHomes(player.getUniqueId()).size() >= maxHomes) {
            plugin.error(sender, "You already have the maximum of " + maxHomes + " homes. Delete one with /delhome first.");
            return true;
        }

        // Stores the player's current position, including where they are looking, so /home faces
        // the same way.
        store.setHome(player.getUniqueId(), Home.at(name, player.getLocation()));
        plugin.success(sender, exists ? "Home '" + name + "' moved here." : "Home '" + name + "' set.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Offering existing names makes moving a home easy.
        if (args.length == 1 && sender instanceof Player player) {
            return store.names(player.getUniqueId(), args[0]);
        }
        return List.of();
    }
}
