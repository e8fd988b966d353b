/*
 * Lists the calling player's homes. After the player and HOME_USE checks, it fetches the
 * name-sorted list from HomeStore. It prints a header showing the count against the configured
 * limit, then one line per home with its world and block coordinates. No arguments are read, and
 * tab completion never suggests anything.
 */
package dev.qualelio.admin.home;

import dev.qualelio.admin.AdminFmt;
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
 * Handles /homes: lists the player's homes with world and block coordinates.
 */
public final class HomesCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final HomeStore store;

    public HomesCommand(HeliosAdminPlugin plugin, HomeStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.error(sender, "Only players can use /homes.");
            return true;
        }

        if (!player.hasPermission(AdminPermissions.HOME_USE)) {
            plugin.error(sender, "You do not have permission to use /homes.");
            return true;
        }

        List<Home> homes = store.getHomes(player.getUniqueId());
        if (homes.isEmpty()) {
            plugin.info(sender, "You have no homes. Use /sethome [name] to set one.");
            return true;
        }

        // The limit is read only for the header, with the same key and the same default of 3 used
        // when a home is set.
        int maxHomes = plugin.getConfig().getInt("homes.max-homes", 3);
        sender.sendMessage(AdminFmt.sectionHeader("Your Homes  (" + homes.size() + "/" + maxHomes + ")"));
        for (Home home : homes) {
            // Math.floor gives the block a coordinate falls in: x = -0.5 shows as -1, where a
            // plain cast to long would show 0.
            sender.sendMessage(AdminFmt.kv(home.name(), String.format(Locale.ROOT, "%s  %d, %d, %d",
                home.world(), (long) Math.floor(home.x()), (long) Math.floor(home.y()), (long) Math.floor(home.z()))));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Returning an empty list rather than null keeps Bukkit from falling back to suggesting
        // online player names.
        return List.of();
    }
}
