/*
 * Builds the fixed set of permission nodes the admin plugin declares, pairing each name from
 * AdminPermissions with a description, a Bukkit PermissionDefault and a map of child names. The
 * first forty-two nodes have no children and are either made with PermissionNode.leaf or built
 * directly with PermissionDefault.TRUE and an empty map, which grants them to every player. Two
 * composite nodes close the list. COMMAND_ALL names all forty-two as children and is granted to
 * nobody by default. ADMIN is granted to operators and has COMMAND_ALL as its only child, so
 * holding ADMIN reaches every node through two levels.
 */
package dev.qualelio.admin.permission;

import dev.qualelio.core.permission.PermissionNode;

import java.util.List;
import java.util.Map;

import org.bukkit.permissions.PermissionDefault;

/**
 * Declarative permission nodes with parent-child support.
 * 
 * Parent permissions grant access to child nodes via their children map.
 */
public final class AdminPermissionNodes {

    /**
     * Private so the class cannot be instantiated; the static defaults method is its only entry
     * point.
     */
    private AdminPermissionNodes() {
    }

    /**
     * Returns every declared node in one list, with the forty-two childless nodes first and the
     * two composites last. ADMIN refers to COMMAND_ALL only by its name string, and COMMAND_ALL
     * refers to its children the same way. Adding a command therefore means three steps: add a
     * constant in AdminPermissions, add a node entry here, and add a Map.entry under COMMAND_ALL
     * if the wildcard and ADMIN should cover it.
     */
    public static List<PermissionNode> defaults() {
        // List.of returns an unmodifiable list and throws NullPointerException on a null element,
        // so callers cannot append to the result. Map.ofEntries below throws
        // IllegalArgumentException on a repeated key, so naming one child twice under COMMAND_ALL
        // makes the whole call fail. Exactly six nodes are granted to everyone by default:
        // HOME_USE, HOME_SET, WARP_USE, SPAWN_USE, TPA and KIT_USE. Their management counterparts
        // WARP_MANAGE, SPAWN_SET and KIT_MANAGE go through leaf, as every other childless node
        // does, so the two tiers of each feature can be granted separately.
        return List.of(
            // ======== Core Helios Admin ========
            PermissionNode.leaf(AdminPermissions.GUIDE, "Open the Helios Admin inventory command browser."),
            PermissionNode.leaf(AdminPermissions.MENU, "Open the Helios Admin admin GUI menus."),
            PermissionNode.leaf(AdminPermissions.RELOAD, "Reload Helios Admin configuration and storage settings."),
            PermissionNode.leaf(AdminPermissions.STORAGE, "View and test the configured storage backend."),
            PermissionNode.leaf(AdminPermissions.AUDIT, "View recent audit log entries."),

            // ======== Moderation Commands ========
            PermissionNode.leaf(AdminPermissions.FREEZE, "Freeze or unfreeze a player."),
            PermissionNode.leaf(AdminPermissions.HEAL, "Restore a player to full health."),
            PermissionNode.leaf(AdminPermissions.FEED, "Restore a player's hunger and saturation."),
            PermissionNode.leaf(AdminPermissions.FLY, "Toggle flight for yourself or another player."),
            PermissionNode.leaf(AdminPermissions.GOD, "Toggle damage immunity for yourself or another player."),
            PermissionNode.leaf(AdminPermissions.GAMEMODE, "Change a player's gamemode."),
            PermissionNode.leaf(AdminPermissions.SPEED, "Adjust a player's walk or fly speed."),
            PermissionNode.leaf(AdminPermissions.INVSEE, "Open another player's inventory."),
            PermissionNode.leaf(AdminPermissions.ECSEE, "Open another player's ender chest."),
            PermissionNode.leaf(AdminPermissions.BRING, "Teleport a player to your location."),
            PermissionNode.leaf(AdminPermissions.GOTO, "Teleport yourself to another player."),
            PermissionNode.leaf(AdminPermissions.VANISH, "Toggle vanish for yourself or another player."),

            // ======== Player Information ========
            PermissionNode.leaf(AdminPermissions.WHOIS, "Show detailed info about a player."),

            // ======== Punishment Commands ========
            PermissionNode.leaf(AdminPermissions.KICK, "Kick a player from the server."),
            PermissionNode.leaf(AdminPermissions.BROADCAST, "Send a server-wide announcement."),
            PermissionNode.leaf(AdminPermissions.BAN, "Permanently ban a player."),
            PermissionNode.leaf(AdminPermissions.TEMPBAN, "Temporarily ban a player."),
            PermissionNode.leaf(AdminPermissions.UNBAN, "Remove an active ban."),
            PermissionNode.leaf(AdminPermissions.MUTE, "Permanently mute a player."),
            PermissionNode.leaf(AdminPermissions.TEMPMUTE, "Temporarily mute a player."),
            PermissionNode.leaf(AdminPermissions.UNMUTE, "Remove an active mute."),
            PermissionNode.leaf(AdminPermissions.WARN, "Issue a warning to a player."),
            PermissionNode.leaf(AdminPermissions.WARNINGS, "View warnings for a player."),
            PermissionNode.leaf(AdminPermissions.CLEARWARNINGS, "Clear all warnings for a player."),
            PermissionNode.leaf(AdminPermissions.HISTORY, "View punishment history for a player."),
            PermissionNode.leaf(AdminPermissions.IPBAN, "Ban a player's IP address."),
            PermissionNode.leaf(AdminPermissions.IPUNBAN, "Remove an active IP ban."),

            // ======== Home & Warp Commands ========
            new PermissionNode(AdminPermissions.HOME_USE, "Teleport to saved homes.", PermissionDefault.TRUE, Map.of()),
            new PermissionNode(AdminPermissions.HOME_SET, "Set and delete homes.", PermissionDefault.TRUE, Map.of()),
            new PermissionNode(AdminPermissions.WARP_USE, "Use server warps.", PermissionDefault.TRUE, Map.of()),
            PermissionNode.leaf(AdminPermissions.WARP_MANAGE, "Create and delete server warps."),
            new PermissionNode(AdminPermissions.SPAWN_USE, "Teleport to server spawn.", PermissionDefault.TRUE, Map.of()),
            PermissionNode.leaf(AdminPermissions.SPAWN_SET, "Set the server spawn."),

            // ======== Teleportation & Utility ========
            new PermissionNode(AdminPermissions.TPA, "Send and accept teleport requests.", PermissionDefault.TRUE, Map.of()),
            new PermissionNode(AdminPermissions.KIT_USE, "Use available kits.", PermissionDefault.TRUE, Map.of()),
            PermissionNode.leaf(AdminPermissions.KIT_MANAGE, "Create and delete kits."),
            PermissionNode.leaf(AdminPermissions.BACKUP, "Create, list, and delete world backups."),

            // ======== Composite & Wildcard Permissions ========
            // Command group wildcard - grants every Helios Admin command node above
            new PermissionNode(
                AdminPermissions.COMMAND_ALL, 
                "Access all Helios Admin command nodes.", 
                PermissionDefault.FALSE,
                Map.ofEntries(
                    // Core
                    Map.entry(AdminPermissions.GUIDE, true),
                    Map.entry(AdminPermissions.MENU, true),
                    Map.entry(AdminPermissions.RELOAD, true),
                    Map.entry(AdminPermissions.STORAGE, true),
                    Map.entry(AdminPermissions.AUDIT, true),
                    // Moderation
                    Map.entry(AdminPermissions.FREEZE, true),
                    Map.entry(AdminPermissions.HEAL, true),
                    Map.entry(AdminPermissions.FEED, true),
                    Map.entry(AdminPermissions.FLY, true),
                    Map.entry(AdminPermissions.GOD, true),
                    Map.entry(AdminPermissions.GAMEMODE, true),
                    Map.entry(AdminPermissions.SPEED, true),
                    Map.entry(AdminPermissions.INVSEE, true),
                    Map.entry(AdminPermissions.ECSEE, true),
                    Map.entry(AdminPermissions.BRING, true),
                    Map.entry(AdminPermissions.GOTO, true),
                    Map.entry(AdminPermissions.VANISH, true),
                    Map.entry(AdminPermissions.WHOIS, true),
                    // Punishment
                    Map.entry(AdminPermissions.KICK, true),
                    Map.entry(AdminPermissions.BROADCAST, true),
                    Map.entry(AdminPermissions.BAN, true),
                    Map.entry(AdminPermissions.TEMPBAN, true),
                    Map.entry(AdminPermissions.UNBAN, true),
                    Map.entry(AdminPermissions.MUTE, true),
                    Map.entry(AdminPermissions.TEMPMUTE, true),
                    Map.entry(AdminPermissions.UNMUTE, true),
                    Map.entry(AdminPermissions.WARN, true),
                    Map.entry(AdminPermissions.WARNINGS, true),
                    Map.entry(AdminPermissions.CLEARWARNINGS, true),
                    Map.entry(AdminPermissions.HISTORY, true),
                    Map.entry(AdminPermissions.IPBAN, true),
                    Map.entry(AdminPermissions.IPUNBAN, true),
                    // Utility
                    Map.entry(AdminPermissions.HOME_USE, true),
                    Map.entry(AdminPermissions.HOME_SET, true),
                    Map.entry(AdminPermissions.WARP_USE, true),
                    Map.entry(AdminPermissions.WARP_MANAGE, true),
                    Map.entry(AdminPermissions.SPAWN_USE, true),
                    Map.entry(AdminPermissions.SPAWN_SET, true),
                    Map.entry(AdminPermissions.TPA, true),
                    Map.entry(AdminPermissions.KIT_USE, true),
                    Map.entry(AdminPermissions.KIT_MANAGE, true),
                    Map.entry(AdminPermissions.BACKUP, true)
                )
            ),
            // Admin role wildcard - grants the command group wildcard
            new PermissionNode(
                AdminPermissions.ADMIN, 
                "Full access to all Helios Admin commands.", 
                PermissionDefault.OP,
                Map.of(AdminPermissions.COMMAND_ALL, true)
            )
        );
    }
}
