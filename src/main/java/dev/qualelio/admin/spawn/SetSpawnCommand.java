/*
 * Handles /setspawn for players with the spawn-set permission. The console and players without the
 * permission get an error message. Otherwise the player's current location goes to SpawnStore, and
 * the world name and block coordinates are echoed back.
 */
package dev.qualelio.admin.spawn;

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
 * Handles /setspawn: stores the player's location as the server spawn used by /spawn.
 */
public final class SetSpawnCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final SpawnStore store;

    public SetSpawnCommand(HeliosAdminPlugin plugin, SpawnStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The sender must be a Player because the stored spawn is the sender's own location.
        if (!(sender instanceof Player player)) {
            plugin.error(sender, "Only players can use /setspawn.");
            return true;
        }

        if (!player.hasPermission(AdminPermissions.SPAWN_SET)) {
            plugin.error(sender, "You do not have permission to use /setspawn.");
            return true;
        }

        Location location = player.getLocation();
        store.setSpawn(location);
        // Coordinates are floored before the cast so negative positions report their block: an x
        // of -3.4 shows as -4, where a plain cast would give -3.
        plugin.success(sender, String.format(Locale.ROOT, "Spawn set to %s  %d, %d, %d.",
            location.getWorld().getName(), (long) Math.floor(location.getX()), (long) Math.floor(location.getY()), (long) Math.floor(location.getZ())));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // /setspawn takes no arguments, so no completions are offered.
        return List.of();
    }
}
