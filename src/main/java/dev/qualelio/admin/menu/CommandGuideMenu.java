/*
 * Pages through the command catalogue as clickable cards, one per AdminCommandInfo, in a six-row
 * menu whose paging is handled by PaginatedMenu. Each card shows the usage, description, tip and
 * required permission. Clicking a card routes on its entry key to a menu, a /hadmin command or a
 * usage hint. The bottom row holds a button back to the main menu, a shortcut to the inventory
 * selector and a close button.
 */
package dev.qualelio.admin.menu;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.guide.AdminCommandCatalog;
import dev.qualelio.admin.guide.AdminCommandInfo;
import dev.qualelio.core.gui.MenuButton;
import dev.qualelio.core.gui.PaginatedMenu;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class CommandGuideMenu extends PaginatedMenu<AdminCommandInfo> {

    private final HeliosAdminPlugin plugin;

    public CommandGuideMenu(HeliosAdminPlugin plugin) {
        // Six rows give slots 0–53, so the fixed buttons at 45, 52 and 53 sit in the last row.
        super(Component.text("Helios Admin Command Browser", NamedTextColor.AQUA), 6);
        this.plugin = plugin;
    }

    @Override
    protected List<AdminCommandInfo> entries(Player viewer) {
        // The viewer is not consulted, so every staff member sees the full catalogue. Cards only
        // display the permission; they are not filtered by it.
        return AdminCommandCatalog.entries();
    }

    @Override
    protected MenuButton buttonFor(Player viewer, AdminCommandInfo entry, int absoluteIndex) {
        return MenuButton.of(
                p -> item(entry.icon(),
                        Component.text(entry.usage(), NamedTextColor.AQUA),
                        Component.text(entry.description(), NamedTextColor.GRAY),
                        Component.text(entry.tip(), NamedTextColor.GREEN),
                        Component.text("Permission: " + entry.permission(), NamedTextColor.DARK_GRAY)),
                ctx -> handleClick(entry, ctx.player())
        );
    }

    @Override
    protected MenuButton infoButton(Player viewer, int currentPage, int pageCount, int entryCount) {
        // Shows the page position and the total number of entries. For example, currentPage 2,
        // pageCount 3 and 17 entries render "Browser Page 2/3" and "17 command cards available".
        return MenuButton.staticItem(item(Material.COMPASS,
                Component.text("Browser Page " + currentPage + "/" + pageCount, NamedTextColor.AQUA),
                Component.text(entryCount + " command cards available", NamedTextColor.GRAY),
                Component.text("Click cards for tips, shortcuts, and command actions", NamedTextColor.DARK_GRAY)));
    }

    @Override
    protected void renderDecorations(Player viewer) {
        // Opens a new main menu instance rather than returning to an earlier one.
        setButton(45, MenuButton.of(
                p -> item(Material.COMPASS,
                        Component.text("Back to Admin Center", NamedTextColor.GOLD),
                        Component.text("Return to the main Helios Admin menu", NamedTextColor.GRAY)),
                ctx -> new AdminMainMenu(plugin).open(ctx.player())
        ));

        setButton(52, MenuButton.of(
                p -> item(Material.PLAYER_HEAD,
                        Component.text("Open Inventory Browser", NamedTextColor.GREEN),
                        Component.text("Jump to the player inventory selector", NamedTextColor.GRAY)),
                ctx -> new PlayerSelectorMenu(plugin, PlayerBrowseMode.INVENTORY, "").open(ctx.player())
        ));

        setButton(53, MenuButton.of(
                p -> item(Material.BARRIER,
                        Component.text("Close", NamedTextColor.RED),
                        Component.text("Exit the command guide", NamedTextColor.GRAY)),
                ctx -> ctx.player().closeInventory()
        ));

        fillEmpty(item(Material.GRAY_STAINED_GLASS_PANE, Component.text(" ", NamedTextColor.DARK_GRAY)));
    }

    private void handleClick(AdminCommandInfo entry, Player player) {
        // Only the listed keys have actions. Any other key falls through to default, which just
        // tells the player the card's usage string.
        switch (entry.key()) {
            case "guide" -> plugin.info(player, "You are already in the Helios Admin command browser.");
            case "menu" -> new AdminMainMenu(plugin).open(player);
            case "invsee" -> new PlayerSelectorMenu(plugin, PlayerBrowseMode.INVENTORY, "").open(player);
            case "ecsee" -> new PlayerSelectorMenu(plugin, PlayerBrowseMode.ENDER_CHEST, "").open(player);
            // The first audit page, the newest 8 entries, as the main menu shows.
            case "audit" -> player.performCommand("hadmin audit");
            case "storage" -> player.performCommand("hadmin storage");
            case "reload" -> player.performCommand("hadmin reload");
            default -> plugin.info(player, "Usage: " + entry.usage());
        }
    }
}
