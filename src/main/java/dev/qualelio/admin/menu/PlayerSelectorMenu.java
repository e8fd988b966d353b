/*
 * Lists online players as a paginated chest menu for one browse mode, narrowed by an optional name
 * query. entries supplies the filtered, ordered list, buttonFor turns one player into a head
 * button, and infoButton builds the page summary, while renderDecorations adds the fixed
 * bottom-row controls. Clicking a head passes that player and the same query to the mode's viewer.
 */
package dev.qualelio.admin.menu;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.core.gui.MenuButton;
import dev.qualelio.core.gui.PaginatedMenu;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class PlayerSelectorMenu extends PaginatedMenu<Player> {
    private final HeliosAdminPlugin plugin;
    private final PlayerBrowseMode mode;
    private final String searchQuery;

    public PlayerSelectorMenu(HeliosAdminPlugin plugin, PlayerBrowseMode mode, String searchQuery) {
        super(mode.title(), 6);
        this.plugin = plugin;
        this.mode = mode;
        // The query is trimmed and never null, so entries can lowercase it and infoButton can test
        // isBlank directly.
        this.searchQuery = searchQuery == null ? "" : searchQuery.trim();
    }

    @Override
    protected List<Player> entries(Player viewer) {
        // Locale.ROOT keeps case folding independent of the server's default locale, so matching
        // gives the same result on every host. The cast in the stream turns the wildcard
        // collection returned by getOnlinePlayers into a Stream of Player.
        String normalizedQuery = searchQuery.toLowerCase(Locale.ROOT);
        // Names containing the query are kept, and a blank query keeps everyone. The sort puts
        // names starting with the query first (false sorts before true), then orders by
        // case-insensitive name. For the query "nin", "Qualelio" comes before "Aninja".
        return plugin.getServer().getOnlinePlayers().stream()
                .map(Player.class::cast)
                .filter(player -> normalizedQuery.isBlank() || player.getName().toLowerCase(Locale.ROOT).contains(normalizedQuery))
                .sorted(Comparator.comparing((Player player) -> !player.getName().toLowerCase(Locale.ROOT).startsWith(normalizedQuery))
                        .thenComparing(Player::getName, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    @Override
    protected MenuButton buttonFor(Player viewer, Player entry, int absoluteIndex) {
        // The click handler captures entry and searchQuery, so the viewer opens for the player
        // shown on this head and receives the same query.
        return MenuButton.of(player -> AdminItemFactory.playerHead(
                entry,
                Component.text(entry.getName(), NamedTextColor.AQUA),
                Component.text(mode.selectorDescription(), NamedTextColor.GRAY),
                Component.text("Click to inspect this player", NamedTextColor.GREEN)
        ), context -> mode.openViewer(plugin, context.player(), entry, searchQuery));
    }

    @Override
    protected MenuButton infoButton(Player viewer, int currentPage, int pageCount, int entryCount) {
        // A blank query matched every online player, so the info item says so instead of printing
        // an empty search term.
        String searchLine = searchQuery.isBlank() ? "Search: all online players" : "Search: " + searchQuery;
        return MenuButton.staticItem(item(Material.NAME_TAG, Component.text(mode.displayName() + " " + currentPage + "/" + pageCount, NamedTextColor.AQUA), new Component[] {
                Component.text(entryCount + " players matched", NamedTextColor.GRAY),
                Component.text(searchLine, NamedTextColor.GREEN)
        }));
    }

    @Override
    protected void renderDecorations(Player viewer) {
        // This button opens the main menu whatever the query is, unlike the viewers' Back buttons,
        // which return here when a query is set.
        setButton(45, MenuButton.of(player -> item(Material.COMPASS, Component.text("Back to Admin Center", NamedTextColor.GOLD), new Component[] {
                Component.text("Return to the main Helios Admin menu", NamedTextColor.GRAY)
        }), context -> new AdminMainMenu(plugin).open(context.player())));

        setButton(46, MenuButton.staticItem(item(mode.icon(), Component.text(mode.displayName(), NamedTextColor.AQUA), new Component[] {
                Component.text(mode.selectorDescription(), NamedTextColor.GRAY)
        })));

        setButton(52, MenuButton.staticItem(item(Material.WRITABLE_BOOK, Component.text("Search Tip", NamedTextColor.AQUA), new Component[] {
                Component.text("/hadmin menu " + mode.commandKey() + " <name>", NamedTextColor.GRAY),
                Component.text("Example: /hadmin menu " + mode.commandKey() + " nin", NamedTextColor.DARK_GRAY)
        })));

        setButton(53, MenuButton.of(player -> item(Material.BARRIER, Component.text("Close", NamedTextColor.RED), new Component[] {
                Component.text("Exit the player browser", NamedTextColor.GRAY)
        }), context -> context.player().closeInventory()));

        fillEmpty(item(Material.GRAY_STAINED_GLASS_PANE, Component.text(" ", NamedTextColor.DARK_GRAY)));
    }
}
