/*
 * Handles the fly command, which sets whether a player may fly. It accepts the forms "/fly", "/fly
 * on", "/fly Steve" and "/fly Steve off". The argument count and the isToggleKeyword check decide
 * whether the first argument is a state for the sender or a player name. With no explicit state,
 * the target's current allow-flight value is inverted. After the state is applied, the sender, the
 * target, the staff announcement and the audit log are notified.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class FlySubcommand extends BaseAdminSubcommand {

    public FlySubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "fly", List.of("flight"),
                "heliosadmin.command.fly",
                "Toggle flight for yourself or another player.",
                "fly [player] [on|off|toggle]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Player target;
        boolean newState;

        if (args.length == 0) {
            target = requirePlayerSender(sender);
            if (target == null) return true;
            boolean currentState = target.getAllowFlight();
            newState = !currentState;
        } else if (args.length == 1 && isToggleKeyword(args[0])) {
            target = requirePlayerSender(sender);
            if (target == null) return true;
            boolean currentState = target.getAllowFlight();
            // The current state is passed in so that "toggle" can be resolved. A null result means
            // the keyword was rejected, and the command stops without changing anything.
            Boolean parsed = parseToggleState(sender, args[0], currentState);
            if (parsed == null) return true;
            newState = parsed;
        } else {
            target = findOnlinePlayer(sender, args[0]);
            if (target == null) return true;
            boolean currentState = target.getAllowFlight();
            if (args.length >= 2) {
                Boolean parsed = parseToggleState(sender, args[1], currentState);
                if (parsed == null) return true;
                newState = parsed;
            } else {
                newState = !currentState;
            }
        }

        target.setAllowFlight(newState);

        // On disable, survival and adventure players are brought out of flight. Their fall
        // distance is zeroed so the drop does not count the height they were already flying at.
        // Creative and spectator players are skipped.
        if (!newState
                && target.getGameMode() != GameMode.CREATIVE
                && target.getGameMode() != GameMode.SPECTATOR) {
            target.setFlying(false);
            target.setFallDistance(0f);
        }

        plugin.success(sender, "Flight " + (newState ? "enabled" : "disabled")
                + " for " + target.getName() + ".");
        target.sendActionBar(newState
                ? Component.text("✈ Flight enabled",  AdminFmt.ACCENT)
                : Component.text("✘ Flight disabled", AdminFmt.MUTED));
        if (target != sender) {
            plugin.info(target, "Your flight was " + (newState ? "enabled" : "disabled") + " by staff.");
        }
        plugin.announceAction(sender.getName() + " toggled flight "
                + (newState ? "on" : "off") + " for " + target.getName() + ".");
        plugin.audit().logAction(sender, "FLY", target.getName(),
                target.getUniqueId().toString(), "SUCCESS",
                "Flight set to " + newState + ".");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) {
            List<String> suggestions = new ArrayList<>(onlinePlayerNames());
            // Keywords are offered for the first argument only to player senders, because execute
            // treats a lone keyword as targeting the sender, which must be a player.
            if (sender instanceof Player) suggestions.addAll(toggleSuggestions());
            return suggestions;
        }
        if (args.length == 2) return toggleSuggestions();
        return List.of();
    }
}
