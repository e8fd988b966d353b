/*
 * Sets vanish state for the sender or a named online player, or lists vanished players. Exactly
 * "list" prints the vanish set and stops. No arguments flip the sender's own state, and a lone
 * toggle keyword sets the sender's state from that keyword. Anything else is read as a player name
 * with an optional keyword. Each non-list path reads the current state from vanishState and picks
 * newState, then shares one tail: plugin.setVanished, messages to sender and target, an
 * announcement and a VANISH audit entry.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The vanish command — toggles a staff member's own visibility or
 * another player's visibility when the action is explicitly requested.
 *
 * <p>Usage:
 * <pre>
 *   /vanish
 *   /vanish on|off|toggle
 *   /vanish list
 *   /vanish &lt;player&gt;
 *   /vanish &lt;player&gt; on|off|toggle
 * </pre>
 */
public final class VanishSubcommand extends BaseAdminSubcommand {

    public VanishSubcommand(HeliosAdminPlugin plugin) {
        super(
                plugin,
                "vanish",
                List.of("v", "invisible"),
                "heliosadmin.command.vanish",
                "Toggle vanish for yourself or another player.",
                "vanish [player] [on|off|toggle]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // ---- list subcommand ----
        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            // The list path needs exactly one argument; with a second word, "list" is taken as a
            // player name further down.
            Set<UUID> vanished = plugin.vanishState().vanishedPlayers();
            if (vanished.isEmpty()) {
                plugin.info(sender, "No staff members are currently vanished.");
                return true;
            }
            sender.sendMessage(AdminFmt.blank());
            sender.sendMessage(AdminFmt.sectionHeader("Vanished Staff  (" + vanished.size() + ")"));
            sender.sendMessage(AdminFmt.divider());
            for (UUID uuid : vanished) {
                Player online = plugin.getServer().getPlayer(uuid);
                // Players in the set who are not online are shown by UUID, since the online lookup
                // gives no name for them.
                String name   = online != null ? online.getName() : uuid.toString();
                sender.sendMessage(Component.text("  " + name, AdminFmt.VANISH));
            }
            sender.sendMessage(AdminFmt.divider());
            return true;
        }

        // ---- /vanish [toggle|state] (sender toggles self) ----
        Player target;
        boolean newState;

        // With no arguments the sender must be a player; a null from requirePlayerSender stops
        // here.
        if (args.length == 0) {
            target = requirePlayerSender(sender);
            if (target == null) return true;
            boolean currentState = plugin.vanishState().isVanished(target.getUniqueId());
            newState = !currentState;
        } else if (args.length == 1 && isToggleKeyword(args[0])) {
            target = requirePlayerSender(sender);
            if (target == null) return true;
            boolean currentState = plugin.vanishState().isVanished(target.getUniqueId());
            // The current state is passed along with the keyword; a null result means the keyword
            // was rejected and nothing changes.
            Boolean parsed = parseToggleState(sender, args[0], currentState);
            if (parsed == null) return true;
            newState = parsed;
        } else {
            // ---- /vanish <player> [on|off|toggle] ----
            // Targeted changes are explicitly requested by the caller.
            target = findOnlinePlayer(sender, args[0]);
            if (target == null) return true;

            boolean currentState = plugin.vanishState().isVanished(target.getUniqueId());
            // Only args[1] is read as the keyword; further words are ignored.
            if (args.length >= 2) {
                Boolean parsed = parseToggleState(sender, args[1], currentState);
                if (parsed == null) return true;
                newState = parsed;
            } else {
                // /vanish <player> — toggle
                newState = !currentState;
            }
        }

        // Apply the state.
        plugin.setVanished(target.getUniqueId(), newState);

        // The same label feeds the sender's confirmation and the target's notice.
        String stateLabel = newState ? "vanished" : "unvanished";
        plugin.success(sender, target.getName() + " is now " + stateLabel + ".");

        // Action bar tip for the affected player.
        if (newState) {
            // The action bar hint goes to the affected player on every path, including
            // self-changes.
            target.sendActionBar(
                    Component.text(
                            "◉ You are now vanished", AdminFmt.VANISH));
        } else {
            target.sendActionBar(
                    Component.text(
                            "◯ Vanish removed", AdminFmt.MUTED));
        }

        // Notify the target if someone else changed it.
        if (target != sender) {
            // A reference comparison: when players change their own state the success message
            // already reached them, so this notice goes only to a different target.
            plugin.info(target, "You are now " + stateLabel + ".");
        }

        // Announce and audit.
        plugin.announceAction(
                sender.getName() + " toggled vanish " + (newState ? "on" : "off")
                        + " for " + target.getName() + ".");
        // The detail records the final boolean, e.g. "Vanish set to true.", not the keyword that
        // was typed.
        plugin.audit().logAction(
                sender,
                "VANISH",
                target.getName(),
                target.getUniqueId().toString(),
                "SUCCESS",
                "Vanish set to " + newState + ".");

        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) {
            // Copied into a mutable list so keywords can be appended; senders that are not players
            // get only names, because self-changes require a player sender.
            List<String> suggestions = new ArrayList<>(onlinePlayerNames());
            if (sender instanceof Player) {
                // Also offer self-toggle state keywords.
                suggestions.addAll(toggleSuggestions());
            }
            return suggestions;
        }
        // The second position always follows a player name, so only keywords fit there.
        if (args.length == 2) return toggleSuggestions();
        return List.of();
    }
}
