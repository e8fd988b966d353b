/*
 * Runs the reload subcommand by handing the whole reload to plugin.reloadPlugin, then confirms to
 * the sender. It reads no arguments and ignores any that are given.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * Rereads config.yml and reapplies it; reloadPlugin writes the RELOAD audit entry itself.
 */
public final class ReloadSubcommand extends BaseAdminSubcommand {

    public ReloadSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "reload", List.of(), AdminPermissions.RELOAD,
                "Reload Helios Admin configuration and storage settings.", "reload");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // The success message follows whenever reloadPlugin returns normally; this method does not
        // check any result from it.
        plugin.reloadPlugin(sender);
        plugin.success(sender, "Helios Admin configuration reloaded.");
        return true;
    }
}
