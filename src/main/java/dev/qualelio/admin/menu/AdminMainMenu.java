/*
 * Builds the five-row main staff panel and places buttons by slot index, where slot equals row × 9
 * + column. Slot 4 is the centre of the top row, and slots 10–16, 19–25 and 28–34 sit in rows two
 * to four. Buttons either open other menus (the player selectors or the command browser), run
 * /hadmin subcommands as the clicking player, or close the inventory. Three of the command buttons
 * check the viewer's permission while rendering, so the layout can differ per viewer. A grey pane
 * is passed to fillEmpty after all buttons are placed.
 */
package dev.qualelio.admin.menu;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.core.gui.Menu;
import dev.qualelio.core.gui.MenuButton;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class AdminMainMenu extends Menu {

    private final HeliosAdminPlugin plugin;

    public AdminMainMenu(HeliosAdminPlugin plugin) {
        // Five rows give 45 slots, numbered 0 to 44, and every slot used below falls inside that
        // range.
        super(Component.text("Admin Control Panel", NamedTextColor.GOLD), 5);
        this.plugin = plugin;
    }

    /**
     * Receives the viewer so that permission-dependent buttons can be chosen per player. The
     * branding item at slot 4 is built with staticItem, with no click handler supplied.
     */
    @Override
    protected void render(Player viewer) {
        // ── Top row: branding ──────────────────────────────────────────
        setButton(4, MenuButton.staticItem(item(
                Material.NETHER_STAR,
                Component.text("Helios Admin", NamedTextColor.GOLD),
                Component.text("Staff control panel", NamedTextColor.GRAY),
                Component.text("Use the buttons below to manage your server", NamedTextColor.DARK_GRAY)
        )));

        // ── Row 2: player browsers ─────────────────────────────────────
        setButton(10, MenuButton.of(
                p -> item(Material.PLAYER_HEAD,
                        Component.text("Player Inventories", NamedTextColor.AQUA),
                        Component.text("Browse online players and open their inventory", NamedTextColor.GRAY),
                        Component.text("Click to open the player selector", NamedTextColor.DARK_GRAY)),
                ctx -> new PlayerSelectorMenu(plugin, PlayerBrowseMode.INVENTORY, "").open(ctx.player())
        ));

        // Each icon lambda ignores its player argument, so every viewer sees the same icon. The
        // click opens a new selector in ender-chest mode for the clicking player.
        setButton(12, MenuButton.of(
                p -> item(Material.ENDER_CHEST,
                        Component.text("Ender Chests", NamedTextColor.LIGHT_PURPLE),
                        Component.text("Browse online players and view their ender chest", NamedTextColor.GRAY),
                        Component.text("Click to open the player selector", NamedTextColor.DARK_GRAY)),
                ctx -> new PlayerSelectorMenu(plugin, PlayerBrowseMode.ENDER_CHEST, "").open(ctx.player())
        ));

        // performCommand runs the command as the clicking player, so the command's own permission
        // checks still apply, even though this button is shown to everyone.
        setButton(14, MenuButton.of(
                p -> item(Material.ICE,
                        Component.text("Frozen Players", NamedTextColor.AQUA),
                        Component.text("See which players are currently frozen", NamedTextColor.GRAY),
                        Component.text("Runs /hadmin freeze list", NamedTextColor.DARK_GRAY)),
                ctx -> ctx.player().performCommand("hadmin freeze list")
        ));

        setButton(16, MenuButton.of(
                p -> item(Material.SPECTRAL_ARROW,
                        Component.text("Vanished Staff", NamedTextColor.LIGHT_PURPLE),
                        Component.text("See which staff members are currently vanished", NamedTextColor.GRAY),
                        Component.text("Runs /hadmin vanish list", NamedTextColor.DARK_GRAY)),
                ctx -> ctx.player().performCommand("hadmin vanish list")
        ));

        // ── Row 3: staff actions ───────────────────────────────────────
        setButton(19, MenuButton.of(
                p -> item(Material.PAPER,
                        Component.text("Recent Staff Actions", NamedTextColor.GREEN),
                        Component.text("Preview the latest staff activity", NamedTextColor.GRAY),
                        Component.text("Runs /hadmin audit", NamedTextColor.DARK_GRAY)),
                ctx -> ctx.player().performCommand("hadmin audit")
        ));

        // The lore mentions create and delete, but a click only runs the list subcommand.
        setButton(21, MenuButton.of(
                p -> item(Material.CHEST,
                        Component.text("Kit Manager", NamedTextColor.GOLD),
                        Component.text("List all available kits", NamedTextColor.GRAY),
                        Component.text("Use /hadmin kit create/delete to manage kits", NamedTextColor.DARK_GRAY)),
                ctx -> ctx.player().performCommand("hadmin kit list")
        ));

        // commandButton picks the variant from the viewer's permission at render time. For
        // example, a viewer without heliosadmin.command.storage sees a red pane titled "Database
        // Status (No Permission)" in this slot.
        setButton(23, commandButton(viewer,
                "heliosadmin.command.storage",
                Material.COMPARATOR,
                "Database Status",
                "Check whether the database connection is healthy",
                "Runs /hadmin storage",
                "hadmin storage"));

        setButton(25, commandButton(viewer,
                "heliosadmin.command.reload",
                Material.CLOCK,
                "Reload Config",
                "Reload Helios Admin settings without restarting",
                "Runs /hadmin reload",
                "hadmin reload"));

        // ── Row 4: guide + backup ──────────────────────────────────────
        setButton(28, MenuButton.of(
                p -> item(Material.KNOWLEDGE_BOOK,
                        Component.text("Command Browser", NamedTextColor.AQUA),
                        Component.text("Browse all staff commands as clickable cards", NamedTextColor.GRAY),
                        Component.text("Full command reference with tips and shortcuts", NamedTextColor.DARK_GRAY)),
                ctx -> new CommandGuideMenu(plugin).open(ctx.player())
        ));

        // The backup button goes through the same permission gate, using
        // heliosadmin.command.backup.
        setButton(31, commandButton(viewer,
                "heliosadmin.command.backup",
                Material.BUNDLE,
                "Create Backup",
                "Save a snapshot of all world folders right now",
                "Runs /hadmin backup create",
                "hadmin backup create"));

        // ── Row 4: close ───────────────────────────────────────────────
        setButton(34, MenuButton.of(
                p -> item(Material.BARRIER,
                        Component.text("Close", NamedTextColor.RED),
                        Component.text("Exit the admin panel", NamedTextColor.GRAY)),
                ctx -> ctx.player().closeInventory()
        ));

        // Called after every button is placed, so the filler call sees the full layout.
        fillEmpty(item(Material.GRAY_STAINED_GLASS_PANE,
                Component.text(" ", NamedTextColor.DARK_GRAY)));
    }

    private MenuButton commandButton(Player viewer,
                                     String permission,
                                     Material material,
                                     String title,
                                     String lineOne,
                                     String lineTwo,
                                     String command) {
        // The check runs once per render call, so a permission granted while the menu is open only
        // shows after the menu is rendered again.
        if (!viewer.hasPermission(permission)) {
            return MenuButton.staticItem(item(
                    Material.RED_STAINED_GLASS_PANE,
                    Component.text(title + " (No Permission)", NamedTextColor.RED),
                    Component.text("You need: " + permission, NamedTextColor.GRAY)));
        }

        // With permission, a click runs the given command string without a leading slash, as
        // performCommand expects.
        return MenuButton.of(
                p -> item(material,
                        Component.text(title, NamedTextColor.AQUA),
                        Component.text(lineOne, NamedTextColor.GRAY),
                        Component.text(lineTwo, NamedTextColor.DARK_GRAY)),
                ctx -> ctx.player().performCommand(command)
        );
    }
}
