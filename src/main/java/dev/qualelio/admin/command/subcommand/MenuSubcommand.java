/*
 * Handles the menu subcommand for players only. With no arguments it opens the admin main menu.
 * Otherwise the first argument picks a browse mode by its command key, ignoring case, and the
 * remaining words become a search query for that mode's player selector. Every path returns true,
 * so bad input is reported through plugin.error rather than through the framework's usage text.
 * Tab completion offers the mode keys for the first word and online player names for the second.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.menu.AdminMainMenu;
import dev.qualelio.admin.menu.PlayerBrowseMode;
import dev.qualelio.admin.menu.PlayerSelectorMenu;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Opens the main admin menu, or with a browse mode's command key ("inventories",
 * "enderchests") that mode's player selector filtered by the rest of the line.
 */
public final class MenuSubcommand extends BaseAdminSubcommand {

    public MenuSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "menu", List.of(), AdminPermissions.MENU,
                "Open the Helios Admin admin GUI menus.", "menu [inventories|enderchests] [query...]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // A null viewer ends the command here, before any menu is built or any message is sent by
        // this method.
        Player viewer = requirePlayerSender(sender);
        if (viewer == null) return true;

        if (args.length == 0) {
            new AdminMainMenu(plugin).open(viewer);
            plugin.success(sender, "Opened the Helios Admin menu.");
            return true;
        }

        // An unknown first word such as 'menu foo' leaves mode null and leads to the usage
        // message; the word is not treated as a query.
        PlayerBrowseMode mode = Arrays.stream(PlayerBrowseMode.values())
                .filter(candidate -> candidate.commandKey().equalsIgnoreCase(args[0]))
                .findFirst()
                .orElse(null);
        if (mode == null) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }
        // The query may contain spaces; a blank one lists every online player.
        String query = String.join(" ", Arrays.copyOfRange(args, 1, args.length)).trim();
        // With only the mode given, as in 'menu inventories', copyOfRange returns an empty array
        // and the query is the empty string. With 'menu inventories steve alex', the query is
        // 'steve alex'.
        new PlayerSelectorMenu(plugin, mode, query).open(viewer);
        plugin.success(sender, "Opened the " + mode.displayName() + ".");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        // Only the second word gets name suggestions, although the query may run on to more words.
        if (args.length == 1) return Arrays.stream(PlayerBrowseMode.values()).map(PlayerBrowseMode::commandKey).toList();
        if (args.length == 2) return onlinePlayerNames();
        return List.of();
    }
}
