/*
 * Sets a player's walk or fly speed from a whole number between 0 and 10. It checks the type word,
 * parses and range-checks the number, and resolves the target as the named online player or the
 * sender. It then scales the value into Bukkit's 0 to 1 range. After applying it, the sender gets
 * a confirmation and the target an action-bar readout, plus a chat notice when someone else made
 * the change. Finally, staff are told and an audit entry is written. Suggestions follow the same
 * argument order.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Like gamemode, the setting comes before the optional player.
 */
public final class SpeedSubcommand extends BaseAdminSubcommand {

    public SpeedSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "speed", List.of(), AdminPermissions.SPEED,
                "Adjust a player's walk or fly speed.", "speed <walk|fly> <0-10> [player]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length < 2) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        // Lowercasing with Locale.ROOT lets 'WALK' or 'Fly' match under any server locale.
        String type = args[0].toLowerCase(Locale.ROOT);
        if (!type.equals("walk") && !type.equals("fly")) {
            plugin.error(sender, "Speed type must be walk or fly.");
            return true;
        }
        int value;
        try {
            value = Integer.parseInt(args[1]);
        } catch (NumberFormatException exception) {
            // Mapping a parse failure to -1 sends non-numbers such as 'fast' or '2.5' to the same
            // range error below.
            value = -1;
        }
        if (value < 0 || value > 10) {
            plugin.error(sender, "Speed must be a whole number from 0 to 10.");
            return true;
        }

        // A third argument names the target. Without one, the sender must be a player, so the
        // console has to name a player.
        Player target = args.length >= 3 ? findOnlinePlayer(sender, args[2]) : requirePlayerSender(sender);
        if (target == null) return true;

        // Bukkit speeds run from 0 to 1, so 10 is the fastest; the defaults are 2 (walk) and 1
        // (fly) on this scale.
        if (type.equals("walk")) {
            // Dividing by 10f keeps the result fractional: 5 becomes 0.5f and 10 becomes 1.0f,
            // where integer division would give 0 for anything below 10.
            target.setWalkSpeed(value / 10f);
        } else {
            target.setFlySpeed(value / 10f);
        }

        plugin.success(sender, "Set the " + type + " speed of " + target.getName() + " to " + value + ".");
        target.sendActionBar(Component.text("⚡ " + (type.equals("walk") ? "Walk" : "Fly") + " speed: " + value, AdminFmt.ACCENT));
        // This is a reference comparison, so a player setting their own speed gets no extra chat
        // notice.
        if (target != sender) {
            plugin.info(target, "Your " + type + " speed was set to " + value + " by staff.");
        }
        plugin.announceAction(sender.getName() + " set the " + type + " speed of " + target.getName() + " to " + value + ".");
        plugin.audit().logAction(sender, "SPEED", target.getName(), target.getUniqueId().toString(), "SUCCESS",
                "Set " + type + " speed to " + value + ".");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return List.of("walk", "fly");
        if (args.length == 2) return List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
        if (args.length == 3) return onlinePlayerNames();
        return List.of();
    }
}
