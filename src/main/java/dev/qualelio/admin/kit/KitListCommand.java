/*
 * Lists kits with their configured cooldowns but not a player's remaining time. Players see only
 * kits whose own permission they hold, and none at all without the general use permission. Any
 * other sender, such as the console, sees every kit. Tab completion offers nothing.
 */
package dev.qualelio.admin.kit;

import dev.qualelio.admin.HeliosAdminPlugin;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class KitListCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final KitStore store;

    public KitListCommand(HeliosAdminPlugin plugin, KitStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        List<Kit> kits;
        if (sender instanceof Player player) {
            // The second filter ignores the kit itself, so it keeps either all kits or none.
            kits = store.all().stream()
                .filter(k -> !k.requiresPermission() || player.hasPermission(k.permission()))
                .filter(k -> player.hasPermission("heliosadmin.kit.use"))
                .toList();
        } else {
            kits = store.all();
        }

        if (kits.isEmpty()) {
            plugin.info(sender, "No kits are available.");
            return true;
        }

        sender.sendMessage(Component.text("── Available Kits ──", NamedTextColor.GOLD));
        for (Kit kit : kits) {
            // A kit with a zero or negative cooldown is labelled as having none.
            String cooldownStr = kit.cooldownSeconds() > 0
                ? " §7(" + formatCooldown(kit.cooldownSeconds()) + " cooldown)"
                : " §7(no cooldown)";
            sender.sendMessage(Component.text("  ✦ " + kit.displayName() + cooldownStr, NamedTextColor.YELLOW));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return List.of();
    }

    /**
     * Same formatting as in KitCommand: 90 seconds gives '1m 30s' and 30 gives '30s'.
     */
    private static String formatCooldown(long seconds) {
        if (seconds < 60) return seconds + "s";
        long minutes = seconds / 60;
        long secs = seconds % 60;
        return minutes + "m " + secs + "s";
    }
}
