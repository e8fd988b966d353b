package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /broadcast <message...>} — sends an announcement to every online player and the console.
 */
public final class BroadcastSubcommand extends BaseAdminSubcommand {

    public BroadcastSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "broadcast", List.of(), AdminPermissions.BROADCAST,
                "Send a server-wide announcement.", "broadcast <message...>");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // With no words there is nothing to announce, so only the usage is shown.
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }
        // The words are rejoined with single spaces.
        String message = String.join(" ", args);
        Component announcement = Component.text("[Announcement] ", AdminFmt.BRAND)
                .append(Component.text(message, AdminFmt.VALUE));
        // Counts players only; the console copy below is not included.
        int recipients = 0;
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            player.sendMessage(announcement);
            recipients++;
        }
        // The console gets its own copy, so the announcement is in the server log too.
        plugin.getServer().getConsoleSender().sendMessage(announcement);

        plugin.success(sender, "Broadcast sent to " + recipients + " player(s).");
        // The announcement itself does not name its sender, so staff are told who sent it.
        plugin.announceAction(sender.getName() + " sent a broadcast.");
        // "—" stands in for a target, as a broadcast has none; the full text goes into the audit
        // entry.
        plugin.audit().logAction(sender, "BROADCAST", "—", "", "SUCCESS", "Message: " + message);
        return true;
    }
}
