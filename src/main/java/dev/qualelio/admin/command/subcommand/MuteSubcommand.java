/*
 * Mutes an online player with no expiry. It requires a target argument, resolves it among online
 * players, and takes the reason from the remaining words or from the configured default. It then
 * stores a MuteRecord in the PunishmentStore it was given. After storing, it tells the target,
 * confirms to the sender, announces the action and writes a MUTE audit entry, in that order. Only
 * the first argument is tab completed, with online player names.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.permission.AdminPermissions;
import dev.qualelio.admin.punishment.MuteRecord;
import dev.qualelio.admin.punishment.PunishmentStore;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /mute <player> [reason...]} — permanently mutes an online player until unmute.
 */
public final class MuteSubcommand extends BaseAdminSubcommand {

    /**
     * Injected through the constructor, so mutes go into whichever store the caller passes in.
     */
    private final PunishmentStore store;

    public MuteSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(plugin, "mute", List.of(), AdminPermissions.MUTE,
                "Permanently mute a player.", "mute <player> [reason...]");
        this.store = store;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }
        // A null target ends the command before anything is stored or announced.
        Player target = findOnlinePlayer(sender, args[0]);
        if (target == null) return true;

        // With 'mute Steve spamming chat' the reason is 'spamming chat'. With just 'mute Steve' it
        // is the value of punishments.default-mute-reason, or the built-in text if that key is
        // missing.
        String reason = args.length > 1
                ? String.join(" ", Arrays.copyOfRange(args, 1, args.length))
                : plugin.getConfig().getString("punishments.default-mute-reason", "You have been muted.");
        // expiresAt -1 marks the mute permanent; the chat listener refuses messages while it is
        // active.
        store.addMute(new MuteRecord(
                target.getUniqueId(),
                target.getName(),
                reason,
                sender.getName(),
                System.currentTimeMillis(),
                -1L));

        // The record is stored before any message goes out, so the target is already muted when
        // they read this notice.
        target.sendMessage(Component.text("🔇 You have been muted permanently. Reason: " + reason, NamedTextColor.RED));
        plugin.success(sender, "Muted " + target.getName() + " permanently. Reason: " + reason);
        plugin.announceAction(sender.getName() + " permanently muted " + target.getName() + ": " + reason);
        // The target's UUID is logged as a string next to the name, so the entry still identifies
        // the player after a name change.
        plugin.audit().logAction(sender, "MUTE", target.getName(), target.getUniqueId().toString(), "SUCCESS", "Permanent mute. Reason: " + reason);
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }
}
