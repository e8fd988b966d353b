/*
 * Holds the shared logic of the four teleport-request commands, built on TpaRequestManager, which
 * holds the pending requests and the cooldown times. send validates the sender and target, checks
 * the cooldown, records a request, and shows the target clickable Accept and Deny actions. answer
 * removes a request from the manager first and only then checks its expiry and whether its sender
 * is online. The completion helpers and requirePlayer support both paths.
 */
package dev.qualelio.admin.tpa;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.permission.AdminPermissions;
import dev.qualelio.admin.tpa.TpaRequestManager.Direction;
import dev.qualelio.admin.tpa.TpaRequestManager.Request;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The sending and answering shared by /tpa and /tpahere, and by /tpaccept and /tpdeny.
 */
final class TpaCommandSupport {

    private TpaCommandSupport() {}

    /** Checks run in order: player sender, permission, usage, target, cooldown. */
    static boolean send(HeliosAdminPlugin plugin, TpaRequestManager manager, CommandSender sender,
                        String[] args, String commandName, Direction direction) {
        // requirePlayer has already sent the error message when it returns null, so the command
        // only needs to stop here.
        Player player = requirePlayer(plugin, sender, commandName);
        if (player == null) {
            return true;
        }
        // Exactly one argument is accepted; extra words count as a usage error and are not
        // ignored.
        if (args.length != 1) {
            plugin.error(sender, "Usage: /" + commandName + " <player>");
            return true;
        }

        // Only an online player can be targeted, because getPlayerExact looks up online players by
        // full name.
        Player target = plugin.getServer().getPlayerExact(args[0]);
        if (target == null) {
            plugin.error(sender, "Player not found: " + args[0]);
            return true;
        }
        if (target.getUniqueId().equals(player.getUniqueId())) {
            plugin.error(sender, "You cannot send a teleport request to yourself.");
            return true;
        }

        // Read on every request, so a cooldown changed from the dashboard applies at once.
        int cooldownSeconds = plugin.getConfig().getInt("tpa.cooldown-seconds", 0);
        // The wait is 0 when there is no earlier request or the cooldown is 0 or less. With a
        // cooldown of 30 and the last request sent 27.2 s ago, 2.8 s remain, rounded up to 3.
        long wait = manager.cooldownRemainingSeconds(player.getUniqueId(), cooldownSeconds);
        if (wait > 0L) {
            plugin.error(sender, "You must wait " + wait + "s before sending another teleport request.");
            return true;
        }

        // create replaces any older request from this sender to this target and restarts the
        // sender's cooldown, so only sent requests start it.
        manager.create(player.getUniqueId(), target.getUniqueId(), direction);
        int timeout = manager.timeoutSeconds();
        plugin.success(player, "Teleport request sent to " + target.getName() + ". It expires in " + timeout + " seconds.");
        String ask = direction == Direction.TO_TARGET
                ? player.getName() + " wants to teleport to you."
                : player.getName() + " wants you to teleport to them.";
        plugin.info(target, ask + " The request expires in " + timeout + " seconds.");
        // Each action runs the command with the sender's name, so clicking it answers this request
        // even when the target has several pending.
        target.sendMessage(Component.text("  ")
                .append(AdminFmt.action("Accept", "/tpaccept " + player.getName(), "Accept the teleport request from " + player.getName()))
                .append(Component.text(" "))
                .append(AdminFmt.action("Deny", "/tpdeny " + player.getName(), "Deny the teleport request from " + player.getName())));
        return true;
    }

    /**
     * Acts on the request from the named player, or on the newest one. The request is removed
     * even when it turns out expired or its sender has left, so it cannot be answered twice.
     */
    static boolean answer(HeliosAdminPlugin plugin, TpaRequestManager manager, CommandSender sender,
                          String[] args, String commandName, boolean accept) {
        Player target = requirePlayer(plugin, sender, commandName);
        if (target == null) {
            return true;
        }

        // A null requesterId makes take pick the newest request to this player.
        UUID requesterId = null;
        if (args.length >= 1) {
            // A named player must be online to be resolved to a UUID, so a request from someone
            // who left cannot be chosen by name; the same message is shown as when no request
            // exists.
            Player named = plugin.getServer().getPlayerExact(args[0]);
            if (named == null) {
                plugin.error(sender, "You have no teleport request from " + args[0] + ".");
                return true;
            }
            requesterId = named.getUniqueId();
        }

        // The request is removed here, before the expiry and online checks below, so each of their
        // early returns still discards it.
        Request request = manager.take(target.getUniqueId(), requesterId);
        if (request == null) {
            plugin.error(sender, args.length >= 1
                    ? "You have no teleport request from " + args[0] + "."
                    : "You have no pending teleport requests.");
            return true;
        }
        if (request.isExpired()) {
            plugin.error(sender, "That teleport request has expired.");
            return true;
        }

        Player requester = plugin.getServer().getPlayer(request.requester());
        if (requester == null) {
            plugin.error(sender, "The player who sent that request is no longer online.");
            return true;
        }

        // On a deny both players are told, and nobody moves.
        if (!accept) {
            plugin.info(target, "You denied the teleport request from " + requester.getName() + ".");
            plugin.error(requester, target.getName() + " denied your teleport request.");
            return true;
        }

        // Example: for /tpa (TO_TARGET) the requester moves to the target; for /tpahere
        // (TO_REQUESTER) the target moves to the requester.
        Player mover = request.direction() == Direction.TO_TARGET ? requester : target;
        Player destination = mover == requester ? target : requester;
        // The teleport is asynchronous, so both players are told once it has finished.
        mover.teleportAsync(destination.getLocation()).thenAccept(success -> {
            // Both players hear about a failure, since either of them may have been the one moved.
            if (!success) {
                plugin.error(target, "The teleport failed.");
                plugin.error(requester, "The teleport failed.");
                return;
            }
            plugin.success(target, "You accepted the teleport request from " + requester.getName() + ".");
            plugin.success(requester, target.getName() + " accepted your teleport request.");
        });
        return true;
    }

    /** Online players other than the sender, for /tpa and /tpahere. */
    static List<String> onlineNames(HeliosAdminPlugin plugin, CommandSender sender, String[] args) {
        if (args.length != 1) {
            return List.of();
        }
        // The sender is excluded by reference, so a player is never offered their own name.
        return plugin.getServer().getOnlinePlayers().stream()
                .filter(p -> p != sender)
                .map(Player::getName)
                .filter(name -> startsWithIgnoreCase(name, args[0]))
                .toList();
    }

    /** Online players with a live request to the sender, for /tpaccept and /tpdeny. */
    static List<String> requesterNames(HeliosAdminPlugin plugin, TpaRequestManager manager, CommandSender sender, String[] args) {
        if (args.length != 1 || !(sender instanceof Player player)) {
            return List.of();
        }
        // Requesters who went offline are dropped by the nonNull filter, and pendingRequesters
        // already leaves out expired requests.
        return manager.pendingRequesters(player.getUniqueId()).stream()
                .map(plugin.getServer()::getPlayer)
                .filter(Objects::nonNull)
                .map(Player::getName)
                .filter(name -> startsWithIgnoreCase(name, args[0]))
                .toList();
    }

    private static Player requirePlayer(HeliosAdminPlugin plugin, CommandSender sender, String commandName) {
        if (!(sender instanceof Player player)) {
            plugin.error(sender, "Only players can use /" + commandName + ".");
            return null;
        }
        if (!player.hasPermission(AdminPermissions.TPA)) {
            plugin.error(sender, "You do not have permission to use /" + commandName + ".");
            return null;
        }
        return player;
    }

    /**
     * Both sides are lower-cased in the root locale, so matching does not depend on the server's
     * default locale; an empty prefix matches every name.
     */
    private static boolean startsWithIgnoreCase(String name, String prefix) {
        return name.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT));
    }
}
