/*
 * Handles the freeze command, which either lists frozen players or sets one online player's frozen
 * state. The set of frozen players is read through plugin.freezeState(), while changes go through
 * plugin.setFrozen. After a change, the sender gets a chat message, and the target gets both a
 * chat message and an on-screen title. The action is then announced to staff and written to the
 * audit log. With no explicit state, the target's current frozen flag is inverted.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class FreezeSubcommand extends BaseAdminSubcommand {

    public FreezeSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "freeze", List.of("stun"),
                "heliosadmin.command.freeze", "Freeze or unfreeze a player.",
                "freeze <list|player> [on|off|toggle]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        // "list" is matched before any player lookup, so a player named "list" cannot be targeted
        // by this command.
        if (args[0].equalsIgnoreCase("list")) {
            Set<UUID> frozen = plugin.freezeState().frozenPlayers();
            if (frozen.isEmpty()) {
                plugin.info(sender, "No players are currently frozen.");
                return true;
            }
            sender.sendMessage(AdminFmt.blank());
            sender.sendMessage(AdminFmt.sectionHeader("Frozen Players  (" + frozen.size() + ")"));
            sender.sendMessage(AdminFmt.divider());
            for (UUID uuid : frozen) {
                Player online = plugin.getServer().getPlayer(uuid);
                // A frozen player who is not online has no Player object, so their UUID string is
                // shown in place of a name.
                String name = online != null ? online.getName() : uuid.toString();
                // Each entry is clickable and fills in the unfreeze command for that name.
                sender.sendMessage(Component.text("  ", AdminFmt.LABEL)
                        .append(AdminFmt.suggest(name, "/hadmin freeze " + name + " off",
                                "Click to unfreeze " + name)));
            }
            sender.sendMessage(AdminFmt.divider());
            return true;
        }

        Player target = findOnlinePlayer(sender, args[0]);
        if (target == null) return true;

        boolean currentState = plugin.freezeState().isFrozen(target.getUniqueId());
        boolean newState = !currentState;

        // A second argument replaces the default inversion. For example, "off" on a player who is
        // not frozen still yields false, so the unfreeze messages and audit entry are produced
        // anyway.
        if (args.length >= 2) {
            Boolean parsed = parseToggleState(sender, args[1], currentState);
            if (parsed == null) return true;
            newState = parsed;
        }

        plugin.setFrozen(target.getUniqueId(), newState);
        String stateLabel = newState ? "frozen" : "unfrozen";
        plugin.success(sender, target.getName() + " is now " + stateLabel + ".");
        plugin.info(target, newState
                ? "You have been frozen by staff."
                : "You have been unfrozen by staff.");
        sendFreezeTitle(target, newState);
        plugin.announceAction(sender.getName() + " " + stateLabel + " " + target.getName() + ".");
        plugin.audit().logAction(sender, "FREEZE", target.getName(),
                target.getUniqueId().toString(), "SUCCESS",
                (newState ? "Applied" : "Removed") + " freeze state.");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) {
            List<String> suggestions = new ArrayList<>();
            suggestions.add("list");
            suggestions.addAll(onlinePlayerNames());
            return suggestions;
        }
        if (args.length == 2) return toggleSuggestions();
        return List.of();
    }

    /**
     * The title appears without a fade-in, stays for three seconds and fades out over half a
     * second. Only the frozen title has a subtitle; the unfreeze title's subtitle is left empty.
     */
    private static void sendFreezeTitle(Player target, boolean frozen) {
        Component titleText = frozen
                ? Component.text("⚠ FROZEN", NamedTextColor.RED)
                : Component.text("✔ UNFROZEN", NamedTextColor.GREEN);
        Component subtitleText = frozen
                ? Component.text("You cannot move or interact.", NamedTextColor.GRAY)
                : Component.empty();
        target.showTitle(Title.title(
                titleText,
                subtitleText,
                Title.Times.times(Duration.ZERO, Duration.ofSeconds(3), Duration.ofMillis(500))));
    }
}
