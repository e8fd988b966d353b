/*
 * Handles the player command that hands out a kit, and lists kits when no argument is given. A
 * request passes these checks in order: the sender is a player, the kit exists in the KitStore,
 * the player has the kit's own permission, the player has the general use permission, and the
 * cooldown has run out. Only then are the items given and the use recorded, so the cooldown starts
 * after delivery. Tab completion offers stored kit names that match the first argument.
 */
package dev.qualelio.admin.kit;

import dev.qualelio.admin.HeliosAdminPlugin;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class KitCommand implements CommandExecutor, TabCompleter {
    private final HeliosAdminPlugin plugin;
    private final KitStore store;

    public KitCommand(HeliosAdminPlugin plugin, KitStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.error(sender, "Only players can use /kit.");
            return true;
        }

        if (args.length < 1) {
            showKitList(player);
            return true;
        }

        // The store lowercases the name before matching, so /kit PvP finds a kit stored as 'pvp'.
        Kit kit = store.get(args[0]);
        if (kit == null) {
            plugin.error(sender, "Kit '" + args[0] + "' does not exist.");
            return true;
        }

        if (kit.requiresPermission() && !player.hasPermission(kit.permission())) {
            plugin.error(sender, "You do not have permission to use the '" + kit.name() + "' kit.");
            return true;
        }

        if (!player.hasPermission("heliosadmin.kit.use")) {
            plugin.error(sender, "You do not have permission to use kits.");
            return true;
        }

        long remaining = store.remainingCooldownSeconds(player.getUniqueId(), kit.name(), kit.cooldownSeconds());
        if (remaining > 0L) {
            plugin.error(sender, "You must wait " + formatCooldown(remaining) + " before using the '" + kit.name() + "' kit again.");
            return true;
        }

        for (KitItem kitItem : kit.items()) {
            ItemStack stack = kitItem.toItemStack();
            // Entries that resolve to air are skipped, such as an unknown material or data that
            // failed to decode.
            if (stack != null && stack.getType() != Material.AIR) {
                // addItem returns the stacks that did not fit, keyed by argument index, and each
                // one is dropped at the player's feet so a full inventory loses nothing.
                player.getInventory().addItem(stack).forEach((slot, overflow) ->
                    player.getWorld().dropItemNaturally(player.getLocation(), overflow));
            }
        }

        store.recordUse(player.getUniqueId(), kit.name());
        plugin.success(sender, "You received the '" + kit.displayName() + "' kit.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Only the first argument is completed: the input is lowercased and matched as a prefix of
        // the sorted stored names.
        if (args.length == 1) {
            String input = args[0].toLowerCase(Locale.ROOT);
            return store.names().stream()
                .filter(n -> n.startsWith(input))
                .collect(Collectors.toList());
        }
        return List.of();
    }

    /**
     * Shows the kits the player may see by each kit's own permission. Each line shows the
     * remaining wait in red while a cooldown is active, otherwise the configured cooldown in raw
     * seconds, or nothing for a kit without one.
     */
    private void showKitList(Player player) {
        List<Kit> kits = store.all().stream()
            .filter(k -> !k.requiresPermission() || player.hasPermission(k.permission()))
            .toList();

        if (kits.isEmpty()) {
            plugin.info(player, "No kits are available to you.");
            return;
        }

        player.sendMessage(Component.text("── Available Kits ──", NamedTextColor.GOLD));
        for (Kit kit : kits) {
            long remaining = store.remainingCooldownSeconds(player.getUniqueId(), kit.name(), kit.cooldownSeconds());
            String cooldownStr = remaining > 0
                ? " §c(" + formatCooldown(remaining) + " remaining)"
                : kit.cooldownSeconds() > 0
                    ? " §7(cooldown: " + kit.cooldownSeconds() + "s)"
                    : "";
            player.sendMessage(Component.text("  ✦ " + kit.displayName() + cooldownStr, NamedTextColor.YELLOW));
        }
    }

    /**
     * Seconds under a minute render as '45s' and longer spans as minutes and seconds, with no hour
     * unit: 175 gives '2m 55s' and 3600 gives '60m 0s'.
     */
    private static String formatCooldown(long seconds) {
        if (seconds < 60) return seconds + "s";
        long minutes = seconds / 60;
        long secs = seconds % 60;
        return minutes + "m " + secs + "s";
    }
}
