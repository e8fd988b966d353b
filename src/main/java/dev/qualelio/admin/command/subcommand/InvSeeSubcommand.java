package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.menu.PlayerBrowseMode;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.List;

/**
 * Opens a target's inventory, the way ecsee opens an ender chest: a query that matches several
 * online players opens the selector instead. The viewer writes the INVSEE audit entry.
 */
public final class InvSeeSubcommand extends EcSeeSubcommand {

    public InvSeeSubcommand(HeliosAdminPlugin plugin) {
        // The ecsee flow with the inventory browse mode; "inventory" is the word used in its
        // messages.
        super(plugin, "invsee", List.of(), AdminPermissions.INVSEE,
                "Open another player's inventory.", "invsee <player>",
                PlayerBrowseMode.INVENTORY, "inventory");
    }
}
