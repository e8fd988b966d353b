/*
 * Handles /spawn by teleporting a player who holds heliosadmin.spawn.use to the location cached in
 * SpawnStore, and reports each refusal through the plugin's error message. The checks run in
 * order: sender type, then permission, then whether a spawn is set, then whether a location is
 * present. The first check that fails ends the command.
 */
package dev.qualelio.admin.spawn;

import dev.qualelio.admin.HeliosAdminPlugin;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class SpawnCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final SpawnStore store;

    public SpawnCommand(HeliosAdminPlugin plugin, SpawnStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    /**
     * Returns true on every path, including refusals, so Bukkit never prints the command's usage
     * text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.error(sender, "Only players can use /spawn.");
            return true;
        }

        if (!player.hasPermission("heliosadmin.spawn.use")) {
            plugin.error(sender, "You do not have permission to use /spawn.");
            return true;
        }

        if (!store.hasSpawn()) {
            plugin.error(sender, "The server spawn has not been set yet. Use /setspawn first.");
            return true;
        }

        Location location = store.getSpawn();
        if (location == null) {
            plugin.error(sender, "The spawn world is not currently loaded.");
            return true;
        }

        // The teleport completes asynchronously, so the reply is sent from this callback once the
        // outcome is known, after onCommand has already returned.
        player.teleportAsync(location).thenAccept(success -> {
            if (!success) {
                plugin.error(player, "Teleportation to spawn failed.");
                return;
            }
            plugin.success(player, "Teleported to spawn.");
        });
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // An empty list offers no suggestions, in place of Bukkit's default list of player names.
        return List.of();
    }
}
