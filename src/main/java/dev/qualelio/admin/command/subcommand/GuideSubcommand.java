/*
 * Handles the guide command, which opens a fresh CommandGuideMenu for the sending player, who must
 * be a player.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.menu.CommandGuideMenu;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class GuideSubcommand extends BaseAdminSubcommand {

    public GuideSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "guide", List.of("help", "commands", "gui"),
                "heliosadmin.command.guide",
                "Open the Helios Admin command browser.",
                "guide");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Player player = requirePlayerSender(sender);
        if (player == null) return true;
        // A new menu is built on each call, so no menu state is kept between uses.
        new CommandGuideMenu(plugin).open(player);
        plugin.success(sender, "Opened the Helios Admin command browser.");
        return true;
    }
}
