package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.menu.PlayerBrowseMode;
import dev.qualelio.admin.menu.PlayerSelectorMenu;
import dev.qualelio.admin.permission.AdminPermissions;
import dev.qualelio.core.api.player.PlayerLookupResult;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Opens a target's inventory, the way ecsee opens an ender chest: a query that matches several
 * online players opens the selector instead.
 */
public final class InvSeeSubcommand extends BaseAdminSubcommand {

    public InvSeeSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "invsee", List.of(), AdminPermissions.INVSEE,
                "Open another player's inventory.", "invsee <player>");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Player viewer = requirePlayerSender(sender);
        if (viewer == null) return true;
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        String query = String.join(" ", args).trim();
        PlayerLookupResult<Player> result = players().findOnlinePlayer(query);
        if (result.found()) {
            Player target = result.player();
            // openViewer writes the INVSEE audit entry.
            PlayerBrowseMode.INVENTORY.openViewer(plugin, viewer, target, query);
            plugin.success(sender, "Opened the inventory of " + target.getName() + ".");
            return true;
        }
        if (result.notFound()) {
            plugin.error(sender, "Player not found: " + query);
            return true;
        }
        new PlayerSelectorMenu(plugin, PlayerBrowseMode.INVENTORY, query).open(viewer);
        plugin.info(sender, "Multiple players matched. Pick one from the selector menu.");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }
}
