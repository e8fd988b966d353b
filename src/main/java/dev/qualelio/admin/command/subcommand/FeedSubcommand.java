/*
 * Handles the feed command, which fills a player's hunger bars without touching their health. With
 * no argument the sender feeds themselves and must be a player. With an argument the named online
 * player is the target. After the change, the sender, the target, the staff announcement and the
 * audit log are each notified in turn.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class FeedSubcommand extends BaseAdminSubcommand {

    public FeedSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "feed", List.of(),
                "heliosadmin.command.feed",
                "Restore a player's hunger and saturation.", "feed [player]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Player target;
        if (args.length >= 1) {
            target = findOnlinePlayer(sender, args[0]);
        } else {
            target = requirePlayerSender(sender);
        }
        if (target == null) return true;

        // A food level of 20 and saturation of 20 are the vanilla maximums. Resetting exhaustion
        // to 0 stops the restored saturation from draining straight away.
        target.setFoodLevel(20);
        target.setSaturation(20f);
        target.setExhaustion(0f);

        plugin.success(sender, "Fed " + target.getName() + ".");
        target.sendActionBar(Component.text("✔ Hunger restored by staff", AdminFmt.OK));
        // This is a reference comparison, so a player who feeds themselves gets only the single
        // success message above.
        if (target != sender) plugin.success(target, "You were fed by staff.");
        plugin.announceAction(sender.getName() + " fed " + target.getName() + ".");
        plugin.audit().logAction(sender, "FEED", target.getName(),
                target.getUniqueId().toString(), "SUCCESS",
                "Restored hunger, saturation, and exhaustion.");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }
}
