/*
 * Handles the god command, which turns damage immunity on or off for a player. The state is read
 * and written through plugin.isGodMode and plugin.setGodMode rather than a Bukkit player property.
 * Arguments are handled the same way as in fly. No arguments inverts the sender's state. A lone
 * toggle keyword applies to the sender. Otherwise the first argument is a player name, optionally
 * followed by a state. After the change, the sender, the target, the staff announcement and the
 * audit log are notified.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class GodSubcommand extends BaseAdminSubcommand {

    public GodSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "god", List.of("godmode"),
                "heliosadmin.command.god",
                "Toggle damage immunity for yourself or another player.",
                "god [player] [on|off|toggle]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Player target;
        boolean newState;

        if (args.length == 0) {
            target = requirePlayerSender(sender);
            if (target == null) return true;
            boolean currentState = plugin.isGodMode(target);
            newState = !currentState;
        } else if (args.length == 1 && isToggleKeyword(args[0])) {
            target = requirePlayerSender(sender);
            if (target == null) return true;
            boolean currentState = plugin.isGodMode(target);
            // A null result means the keyword could not be parsed, so the command ends before any
            // state is changed.
            Boolean parsed = parseToggleState(sender, args[0], currentState);
            if (parsed == null) return true;
            newState = parsed;
        } else {
            target = findOnlinePlayer(sender, args[0]);
            if (target == null) return true;
            boolean currentState = plugin.isGodMode(target);
            if (args.length >= 2) {
                Boolean parsed = parseToggleState(sender, args[1], currentState);
                if (parsed == null) return true;
                newState = parsed;
            } else {
                newState = !currentState;
            }
        }

        // All three branches meet here with a definite target and state. Every messaging and
        // logging step below depends on this call having been made first.
        plugin.setGodMode(target, newState);

        plugin.success(sender, "God mode " + (newState ? "enabled" : "disabled")
                + " for " + target.getName() + ".");
        target.sendActionBar(newState
                ? Component.text("⚔ God mode enabled",  AdminFmt.WARN)
                : Component.text("✘ God mode disabled", AdminFmt.MUTED));
        if (target != sender) {
            plugin.info(target, "Your god mode was " + (newState ? "enabled" : "disabled") + " by staff.");
        }
        plugin.announceAction(sender.getName() + " toggled god mode "
                + (newState ? "on" : "off") + " for " + target.getName() + ".");
        plugin.audit().logAction(sender, "GOD", target.getName(),
                target.getUniqueId().toString(), "SUCCESS",
                "God mode set to " + newState + ".");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) {
            List<String> suggestions = new ArrayList<>(onlinePlayerNames());
            // Keywords are suggested for the first argument only to players, because a lone
            // keyword always targets the sender.
            if (sender instanceof Player) suggestions.addAll(toggleSuggestions());
            return suggestions;
        }
        if (args.length == 2) return toggleSuggestions();
        return List.of();
    }
}
