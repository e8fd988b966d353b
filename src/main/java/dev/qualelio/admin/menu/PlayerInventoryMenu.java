/*
 * Mirrors another player's inventory into a chest menu for an admin, using slots 0 to 53. render
 * draws a header row of navigation buttons, copies the target's main storage and hotbar into the
 * middle rows, then builds a footer with armor, offhand and info items. Every real item shown is a
 * clone, and the trimmed search query is handed to the ender chest viewer and to the Back target
 * so the admin's filter survives switching views.
 */
package dev.qualelio.admin.menu;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.core.gui.Menu;
import dev.qualelio.core.gui.MenuButton;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class PlayerInventoryMenu extends Menu {
    private final HeliosAdminPlugin plugin;
    private final Player target;
    private final String searchQuery;

    public PlayerInventoryMenu(HeliosAdminPlugin plugin, Player target, String searchQuery) {
        super(Component.text("Looking at " + target.getName() + "'s Inventory", NamedTextColor.GOLD), 6);
        this.plugin = plugin;
        this.target = target;
        // Turning null into an empty string here lets openBackMenu call isBlank without a null
        // check, and passes a trimmed query onward.
        this.searchQuery = searchQuery == null ? "" : searchQuery.trim();
    }

    @Override
    protected void render(Player viewer) {
        renderHeader();
        renderInventoryContents();
        renderFooter();
    }

    private void renderHeader() {
        setButton(0, MenuButton.of(player -> item(Material.ARROW, Component.text("Back", NamedTextColor.GOLD), new Component[] {
                Component.text("Return to the player browser", NamedTextColor.GRAY)
        }), context -> openBackMenu(context.player())));

        setButton(4, MenuButton.staticItem(AdminItemFactory.playerHead(
                target,
                Component.text("Looking at " + target.getName(), NamedTextColor.GOLD),
                Component.text("Styled inventory viewer", NamedTextColor.GRAY),
                Component.text("Read-only by design", NamedTextColor.DARK_GRAY)
        )));

        setButton(6, MenuButton.of(player -> item(Material.ENDER_CHEST, Component.text("Open Ender Chest", NamedTextColor.LIGHT_PURPLE), new Component[] {
                Component.text("Switch to the styled ender chest viewer", NamedTextColor.GRAY)
        }), context -> new PlayerEnderChestMenu(plugin, target, searchQuery).open(context.player())));

        setButton(7, MenuButton.of(player -> item(Material.CLOCK, Component.text("Refresh", NamedTextColor.AQUA), new Component[] {
                Component.text("Redraw this inventory snapshot", NamedTextColor.GRAY)
        }), context -> redraw()));

        setButton(8, MenuButton.of(player -> item(Material.BARRIER, Component.text("Close", NamedTextColor.RED), new Component[] {
                Component.text("Exit the viewer", NamedTextColor.GRAY)
        }), context -> context.player().closeInventory()));

        decorateSlots(1, 2, 3, 5);
    }

    private void renderInventoryContents() {
        PlayerInventory inventory = target.getInventory();

        ItemStack[] storageContents = inventory.getStorageContents();
        // Storage indices 9 to 35, the main grid, map one to one onto menu slots 9 to 35, directly
        // under the header row; the bound of 36 keeps this loop out of the row used for the
        // hotbar.
        for (int index = 9; index < Math.min(storageContents.length, 36); index++) {
            getInventory().setItem(index, cloneIfPresent(storageContents[index]));
        }

        // Hotbar indices 0 to 8 are shifted to slots 36 to 44, so the hotbar is drawn below the
        // main grid; index 3, for example, lands in slot 39.
        for (int index = 0; index < Math.min(storageContents.length, 9); index++) {
            getInventory().setItem(36 + index, cloneIfPresent(storageContents[index]));
        }
    }

    private void renderFooter() {
        PlayerInventory inventory = target.getInventory();
        // Equipment gets its own row, slots 45 to 49, read through the dedicated getters rather
        // than the storage array. Unlike a storage slot, which is left blank when empty, an empty
        // equipment slot shows a labelled placeholder.
        getInventory().setItem(45, itemOrPlaceholder(inventory.getHelmet(), "Helmet"));
        getInventory().setItem(46, itemOrPlaceholder(inventory.getChestplate(), "Chestplate"));
        getInventory().setItem(47, itemOrPlaceholder(inventory.getLeggings(), "Leggings"));
        getInventory().setItem(48, itemOrPlaceholder(inventory.getBoots(), "Boots"));
        getInventory().setItem(49, itemOrPlaceholder(inventory.getItemInOffHand(), "Offhand"));

        setButton(51, MenuButton.staticItem(item(Material.WRITABLE_BOOK, Component.text("Search Tip", NamedTextColor.GOLD), new Component[] {
                Component.text("/hadmin invsee <name-fragment>", NamedTextColor.GRAY),
                Component.text("/hadmin menu inventories <name-fragment>", NamedTextColor.DARK_GRAY)
        })));

        setButton(53, MenuButton.staticItem(item(Material.NAME_TAG, Component.text(target.getName(), NamedTextColor.AQUA), new Component[] {
                Component.text("Viewing inventory contents and armor", NamedTextColor.GRAY)
        })));
        // Slots 50 and 52 are the only footer slots not set above, so only they get filler.
        decorateSlots(50, 52);
    }

    private void openBackMenu(Player viewer) {
        // Without a query, Back opens the admin main menu; with one, it reopens the inventory
        // selector filtered by the same query.
        if (searchQuery.isBlank()) {
            new AdminMainMenu(plugin).open(viewer);
            return;
        }

        new PlayerSelectorMenu(plugin, PlayerBrowseMode.INVENTORY, searchQuery).open(viewer);
    }

    /**
     * Copies a stack so the menu does not hold the target's own ItemStack object; null passes
     * through, which leaves the menu slot empty.
     */
    private ItemStack cloneIfPresent(ItemStack itemStack) {
        return itemStack == null ? null : itemStack.clone();
    }

    private ItemStack itemOrPlaceholder(ItemStack itemStack, String slotName) {
        // Null and AIR both count as empty and produce a gray pane named from slotName, for
        // example "Boots empty"; any other stack is cloned.
        if (itemStack == null || itemStack.getType() == Material.AIR) {
            return AdminItemFactory.placeholder(
                    Material.GRAY_STAINED_GLASS_PANE,
                    Component.text(slotName + " empty", NamedTextColor.DARK_GRAY)
            );
        }
        return itemStack.clone();
    }

    private void decorateSlots(int... slots) {
        ItemStack filler = item(Material.GRAY_STAINED_GLASS_PANE, Component.text(" ", NamedTextColor.DARK_GRAY));
        for (int slot : slots) {
            getInventory().setItem(slot, filler.clone());
        }
    }
}
