/*
 * Routes the root admin command to registered subcommands by their first argument, matching names
 * and aliases without regard to case, and serves tab completion the same way. The constructor
 * fills a lookup map from every name and alias, and both onCommand and onTabComplete read from it.
 * Both then check the subcommand's permission node and pass it the arguments with the first one
 * removed. When the first argument is missing or unknown, a permitted player is shown a guide or
 * main menu, and anyone else gets a text list of the subcommands they may use.
 */
package dev.qualelio.admin.command;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.menu.AdminMainMenu;
import dev.qualelio.admin.menu.CommandGuideMenu;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class AdminCommandRouter implements CommandExecutor, TabCompleter {

    private final HeliosAdminPlugin plugin;
    private final List<AdminSubcommand> subcommands;
    /**
     * Keys are lower-cased names and aliases; a key claimed twice keeps the subcommand registered
     * last, since put overwrites.
     */
    private final Map<String, AdminSubcommand> lookup = new LinkedHashMap<>();

    public AdminCommandRouter(HeliosAdminPlugin plugin, List<AdminSubcommand> subcommands) {
        this.plugin = plugin;
        // This ordered copy drives the help output and first-word completion, so listing order
        // follows registration order.
        this.subcommands = List.copyOf(subcommands);
        for (AdminSubcommand subcommand : subcommands) {
            lookup.put(subcommand.name().toLowerCase(Locale.ROOT), subcommand);
            for (String alias : subcommand.aliases()) {
                lookup.put(alias.toLowerCase(Locale.ROOT), subcommand);
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            if (!openDefaultHelp(sender)) {
                sendHelp(sender, label);
            }
            return true;
        }

        // Example: '/hadmin TPHERE Steve' finds the bring entry through its alias key 'tphere',
        // and that subcommand then receives only ['Steve'].
        AdminSubcommand subcommand = lookup.get(args[0].toLowerCase(Locale.ROOT));
        if (subcommand == null) {
            plugin.error(sender, "Unknown subcommand. Try /" + label + " for the command list.");
            if (!openDefaultHelp(sender)) {
                sendHelp(sender, label);
            }
            return true;
        }

        // The permission check happens here, so a subcommand never runs for a sender lacking its
        // node; otherwise the subcommand's own boolean becomes the executor's result.
        if (!canUse(sender, subcommand)) {
            plugin.error(sender, "You do not have permission for /" + label + " " + subcommand.name() + ".");
            return true;
        }

        return subcommand.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only primary names are offered for the first word, though aliases still resolve when
        // typed in full.
        if (args.length == 1) {
            String input = args[0].toLowerCase(Locale.ROOT);
            return subcommands.stream()
                .filter(subcommand -> canUse(sender, subcommand))
                .map(AdminSubcommand::name)
                .filter(name -> name.startsWith(input))
                .toList();
        }

        AdminSubcommand subcommand = lookup.get(args[0].toLowerCase(Locale.ROOT));
        if (subcommand == null || !canUse(sender, subcommand)) {
            return List.of();
        }

        // Whatever the subcommand suggests is narrowed to entries starting with the last word,
        // ignoring case, so subcommands may return unfiltered lists.
        String input = args[args.length - 1].toLowerCase(Locale.ROOT);
        return subcommand.suggest(sender, Arrays.copyOfRange(args, 1, args.length)).stream()
            .filter(entry -> entry.toLowerCase(Locale.ROOT).startsWith(input))
            .toList();
    }

    private boolean canUse(CommandSender sender, AdminSubcommand subcommand) {
        return sender.hasPermission(subcommand.permission());
    }

    /**
     * Returns false for console senders and for players holding neither menu permission, which
     * tells callers to fall back to text help. The guide menu wins when both permissions are held.
     */
    private boolean openDefaultHelp(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            return false;
        }
        if (sender.hasPermission("heliosadmin.command.guide")) {
            new CommandGuideMenu(plugin).open(player);
            return true;
        }
        if (sender.hasPermission("heliosadmin.command.menu")) {
            new AdminMainMenu(plugin).open(player);
            return true;
        }
        return false;
    }

    private void sendHelp(CommandSender sender, String label) {
        sender.sendMessage(AdminFmt.blank());
        sender.sendMessage(
            Component.text("  Helios Admin ", AdminFmt.BRAND)
                .append(Component.text("v" + plugin.getPluginMeta().getVersion(), AdminFmt.MUTED))
                .append(Component.text("  Command Reference", AdminFmt.LABEL))
        );
        sender.sendMessage(AdminFmt.divider());
        // Subcommands the sender lacks permission for are skipped, so each reader sees only the
        // commands they can run.
        for (AdminSubcommand subcommand : subcommands) {
            if (!canUse(sender, subcommand)) {
                continue;
            }
            sender.sendMessage(
                Component.text("  ", AdminFmt.LABEL)
                    .append(AdminFmt.suggest(
                        "/" + label + " " + subcommand.name(),
                        "/" + label + " " + subcommand.name() + " ",
                        subcommand.description() + "\nPermission: " + subcommand.permission()
                    ))
                    .append(Component.text("  " + subcommand.description(), AdminFmt.MUTED))
            );
        }
        sender.sendMessage(AdminFmt.divider());
    }
}
