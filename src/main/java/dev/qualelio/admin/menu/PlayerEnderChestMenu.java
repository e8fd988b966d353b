/*
 * Mirrors another player's ender chest into a chest menu for an admin, using slots 0 to 44. render
 * draws a header row of navigation buttons, copies the target's 27 ender chest slots into the
 * middle rows, then builds a footer row. The trimmed search query is passed on to the inventory
 * viewer and to the Back target, so the admin's player filter survives switching views and
 * returning.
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

public final class PlayerEnderChestMenu extends Menu {
    private final HeliosAdminPlugin plugin;
    private final Player target;
    private final String searchQuery;

    public PlayerEnderChestMenu(HeliosAdminPlugin plugin, Player target, String searchQuery) {
        super(Component.text("Looking at " + target.getName() + "'s Ender Chest", NamedTextColor.GOLD), 5);
        this.plugin = plugin;
        this.target = target;
        // A null query becomes empty and surrounding whitespace is dropped, so the isBlank check
        // in openBackMenu treats null, "" and "  " alike, and every menu opened from here receives
        // an already trimmed query.
        this.searchQuery = searchQuery == null ? "" : searchQuery.trim();
    }

    @Override
    protected void render(Player viewer) {
        renderHeader();
        renderChestContents();
        renderFooter();
    }

    private void renderHeader() {
        setButton(0, MenuButton.of(player -> item(Material.ARROW, Component.text("Back", NamedTextColor.GOLD), new Component[] {
                Component.text("Return to the player browser", NamedTextColor.GRAY)
        }), context -> openBackMenu(context.player())));

        setButton(4, MenuButton.staticItem(AdminItemFactory.playerHead(
                target,
                Component.text("Looking at " + target.getName(), NamedTextColor.GOLD),
                Component.text("Styled ender chest viewer", NamedTextColor.GRAY)
        )));

        setButton(6, MenuButton.of(player -> item(Material.PLAYER_HEAD, Component.text("Open Inventory", NamedTextColor.AQUA), new Component[] {
                Component.text("Switch back to the inventory viewer", NamedTextColor.GRAY)
        }), context -> new PlayerInventoryMenu(plugin, target, searchQuery).open(context.player())));

        setButton(7, MenuButton.of(player -> item(Material.CLOCK, Component.text("Refresh", NamedTextColor.AQUA), new Component[] {
                Component.text("Redraw this ender chest snapshot", NamedTextColor.GRAY)
        }), context -> redraw()));

        setButton(8, MenuButton.of(player -> item(Material.BARRIER, Component.text("Close", NamedTextColor.RED), new Component[] {
                Component.text("Exit the viewer", NamedTextColor.GRAY)
        }), context -> context.player().closeInventory()));

        decorateSlots(1, 2, 3, 5);
    }

    private void renderChestContents() {
        // Contents are copied at render time, so the stacks shown do not follow later changes in
        // the target's ender chest.
        ItemStack[] contents = target.getEnderChest().getContents();
        // Ender chest index i goes to menu slot 9 + i, so index 0 lands in slot 9 and index 26 in
        // slot 35. The cap of 27 keeps writes out of the footer row at slot 36, and a shorter
        // array leaves the remaining slots as they were.
        for (int index = 0; index < Math.min(contents.length, 27); index++) {
            // Each stack is cloned so the menu holds its own ItemStack objects rather than the
            // ones in the target's ender chest; empty slots stay null.
            getInventory().setItem(9 + index, contents[index] == null ? null : contents[index].clone());
        }
    }

    private void renderFooter() {
        setButton(36, MenuButton.staticItem(item(Material.WRITABLE_BOOK, Component.text("Search Tip", NamedTextColor.GOLD), new Component[] {
                Component.text("/hadmin ecsee <name-fragment>", NamedTextColor.GRAY),
                Component.text("/hadmin menu enderchests <name-fragment>", NamedTextColor.DARK_GRAY)
        })));

        setButton(40, MenuButton.staticItem(item(Material.ENDER_CHEST, Component.text(target.getName(), NamedTextColor.LIGHT_PURPLE), new Component[] {
                Component.text("Viewing ender chest contents", NamedTextColor.GRAY)
        })));
        decorateSlots(37, 38, 39, 41, 42, 43, 44);
    }

    private void openBackMenu(Player viewer) {
        // With no query there is no filtered list to go back to, so Back opens the admin main
        // menu; otherwise it reopens the ender chest selector with the same query.
        if (searchQuery.isBlank()) {
            new AdminMainMenu(plugin).open(viewer);
            return;
        }

        new PlayerSelectorMenu(plugin, PlayerBrowseMode.ENDER_CHEST, searchQuery).open(viewer);
    }

    /**
     * Fills the given slots with a gray pane that has a blank name, giving each slot its own clone
     * of one filler stack.
     */
    private void decorateSlots(int... slots) {
        ItemStack filler = item(Material.GRAY_STAINED_GLASS_PANE, Component.text(" ", NamedTextColor.DARK_GRAY));
        for (int slot : slots) {
            getInventory().setItem(slot, filler.clone());
        }
    }
}
