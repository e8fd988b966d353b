/*
 * Selects what a player selector browses. Each constant carries the labels and icon the selector
 * shows, and overrides openViewer to write an audit entry and then open the matching viewer menu
 * for the target. The audit entry records the target's name and UUID with a SUCCESS result.
 */
package dev.qualelio.admin.menu;

import dev.qualelio.admin.HeliosAdminPlugin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public enum PlayerBrowseMode {
    INVENTORY("inventories", Material.PLAYER_HEAD, "Inventory Browser", "Click a player head to open the inventory viewer.") {
        @Override
        public void openViewer(HeliosAdminPlugin plugin, Player viewer, Player target, String searchQuery) {
            // Logging happens first, so the entry is already recorded if opening the menu then
            // throws.
            plugin.audit().logAction(viewer, "INVSEE", target.getName(), target.getUniqueId().toString(),
                    "SUCCESS", "Opened styled player inventory viewer.");
            new PlayerInventoryMenu(plugin, target, searchQuery).open(viewer);
        }
    },
    ENDER_CHEST("enderchests", Material.ENDER_CHEST, "Ender Chest Browser", "Click a player head to open the ender chest viewer.") {
        @Override
        public void openViewer(HeliosAdminPlugin plugin, Player viewer, Player target, String searchQuery) {
            plugin.audit().logAction(viewer, "ECSEE", target.getName(), target.getUniqueId().toString(),
                    "SUCCESS", "Opened styled player ender chest viewer.");
            new PlayerEnderChestMenu(plugin, target, searchQuery).open(viewer);
        }
    };

    /**
     * Set once per constant, for example "inventories" for INVENTORY; here it is read only through
     * its accessor.
     */
    private final String commandKey;
    private final Material icon;
    private final String displayName;
    private final String selectorDescription;

    PlayerBrowseMode(String commandKey, Material icon, String displayName, String selectorDescription) {
        this.commandKey = commandKey;
        this.icon = icon;
        this.displayName = displayName;
        this.selectorDescription = selectorDescription;
    }

    public String commandKey() {
        return commandKey;
    }

    public Material icon() {
        return icon;
    }

    public String displayName() {
        return displayName;
    }

    public String selectorDescription() {
        return selectorDescription;
    }

    /**
     * Builds a new gold text component from displayName on each call.
     */
    public Component title() {
        return Component.text(displayName, NamedTextColor.GOLD);
    }

    public abstract void openViewer(HeliosAdminPlugin plugin, Player viewer, Player target, String searchQuery);
}
