/*
 * Opens a viewer onto another online player's storage for a staff member who runs the command in
 * game. The behaviour comes from a PlayerBrowseMode and a display name. The public constructor
 * fixes these to the ender chest, and the package-private one lets a sibling command reuse the
 * same flow with a different mode. The lookup result takes one of three paths: a direct open, a
 * not-found error, or a selector menu built with the same mode and query so the chosen player
 * opens the same storage.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.menu.PlayerBrowseMode;
import dev.qualelio.admin.menu.PlayerSelectorMenu;
import dev.qualelio.core.api.player.PlayerLookupResult;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EcSeeSubcommand extends BaseAdminSubcommand {

    private final PlayerBrowseMode mode;
    private final String storageName;

    public EcSeeSubcommand(HeliosAdminPlugin plugin) {
        this(plugin, "ecsee", List.of("endersee", "echest"),
                "heliosadmin.command.ecsee",
                "Open another player's ender chest.", "ecsee <player>",
                PlayerBrowseMode.ENDER_CHEST, "ender chest");
    }

    /** For invsee, which opens the inventory the same way. */
    EcSeeSubcommand(HeliosAdminPlugin plugin, String name, List<String> aliases, String permission,
                    String description, String usage, PlayerBrowseMode mode, String storageName) {
        super(plugin, name, aliases, permission, description, usage);
        this.mode = mode;
        this.storageName = storageName;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // The sender must be a player before arguments are checked, so a console sender is stopped
        // here even when no arguments were given.
        Player viewer = requirePlayerSender(sender);
        if (viewer == null) return true;
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        // All arguments are joined with single spaces, so "/ecsee Steve Jr" searches for "Steve
        // Jr" rather than only "Steve".
        String query = String.join(" ", args).trim();
        PlayerLookupResult<Player> result = players().findOnlinePlayer(query);

        if (result.found()) {
            Player target = result.player();
            mode.openViewer(plugin, viewer, target, query);
            plugin.success(sender, "Opened the " + storageName + " of " + target.getName() + ".");
            return true;
        }

        if (result.notFound()) {
            plugin.error(sender, "Player not found: " + query);
            return true;
        }

        // This is reached when the result is neither found nor notFound. The selector receives the
        // raw query and the mode so that its choice opens the same kind of storage.
        new PlayerSelectorMenu(plugin, mode, query).open(viewer);
        plugin.info(sender, "Multiple players matched. Pick one from the selector menu.");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }
}
