/*
 * Teleports a player to a saved home. After the player and HOME_USE checks, it resolves the name,
 * defaulting to "home", and looks the record up in HomeStore. It turns the record into a Location
 * and starts an asynchronous teleport, whose outcome is reported in a callback. An unknown name or
 * an unloaded world is reported at once and ends the command before any teleport. Tab completion
 * returns the player's home names that match the typed prefix.
 */
package dev.qualelio.admin.home;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.List;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles {@code /home [name]}: teleports the player to one of their homes, "home" when no name is given.
 */
public final class HomeCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final HomeStore store;

    public HomeCommand(HeliosAdminPlugin plugin, HomeStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.error(sender, "Only players can use /home.");
            return true;
        }

        if (!player.hasPermission(AdminPermissions.HOME_USE)) {
            plugin.error(sender, "You do not have permission to use /home.");
            return true;
        }

        // Only the first word counts, so '/home Base extra' looks up 'base'.
        String name = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "home";
        Home home = store.getHome(player.getUniqueId(), name);
        if (home == null) {
            plugin.error(sender, "You have no home named '" + name + "'. Use /homes to list yours.");
            return true;
        }

        // toLocation returns null when no loaded world has the stored world name.
        Location location = home.toLocation();
        if (location == null) {
            plugin.error(sender, "The world '" + home.world() + "' of home '" + name + "' is not loaded.");
            return true;
        }

        // The teleport is asynchronous, so the result message arrives after onCommand returns.
        player.teleportAsync(location).thenAccept(success -> {
            // A false result means the teleport did not happen, so the player gets an error
            // instead of the confirmation.
            if (!success) {
                plugin.error(player, "Teleportation to home '" + name + "' failed.");
                return;
            }
            plugin.success(player, "Teleported to home '" + name + "'.");
        });
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Senders that are not players get no suggestions, because homes are looked up by player
        // UUID.
        if (args.length == 1 && sender instanceof Player player) {
            return store.names(player.getUniqueId(), args[0]);
        }
        return List.of();
    }
}
