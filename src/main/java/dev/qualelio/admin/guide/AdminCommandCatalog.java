/*
 * Holds the fixed list of command-browser cards as AdminCommandInfo records, one per /hadmin
 * subcommand. Each record pairs a key, a usage line, a description, a short tip, a permission node
 * and an item used as the icon. The list is built once when the class is initialised and is handed
 * out by entries(); nothing here changes it afterwards. The class cannot be instantiated, so
 * callers reach the data only through the static accessor.
 */
package dev.qualelio.admin.guide;

import dev.qualelio.admin.permission.AdminPermissions;

import java.util.List;

import org.bukkit.Material;

/**
 * The command browser's cards, one per /hadmin subcommand in registerCommands order. Usage,
 * description and permission repeat what each subcommand declares, so a change there belongs here
 * too.
 */
public final class AdminCommandCatalog {

    /**
     * The record arguments are positional: key, usage, description, tip, permission, icon.
     * Swapping two strings, such as description and tip, still compiles but puts the wrong text on
     * a card. List.of gives an unmodifiable list that rejects null elements and keeps the order
     * written here. That order is the order entries() returns. Some tips state behaviour of other
     * subcommands, for example the speed card's 'walk 2, fly 1'. Those tips need updating along
     * with the usage and description when that behaviour changes.
     */
    private static final List<AdminCommandInfo> ENTRIES = List.of(
        new AdminCommandInfo("guide", "guide", "Open the Helios Admin command browser.",
                "Also opens with a bare /hadmin.", AdminPermissions.GUIDE, Material.KNOWLEDGE_BOOK),
        new AdminCommandInfo("menu", "menu [inventories|enderchests] [query...]", "Open the Helios Admin admin GUI menus.",
                "Click to open the admin menu.", AdminPermissions.MENU, Material.NETHER_STAR),
        new AdminCommandInfo("reload", "reload", "Reload Helios Admin configuration and storage settings.",
                "Click to reload now.", AdminPermissions.RELOAD, Material.CLOCK),
        new AdminCommandInfo("storage", "storage", "View and test the configured storage backend.",
                "Add 'test' for a live connection check.", AdminPermissions.STORAGE, Material.COMPARATOR),
        new AdminCommandInfo("audit", "audit [page]", "Show recent admin audit entries.",
                "Click to see the newest entries.", AdminPermissions.AUDIT, Material.PAPER),
        new AdminCommandInfo("freeze", "freeze <list|player> [on|off|toggle]", "Freeze or unfreeze a player.",
                "Without a state it toggles.", AdminPermissions.FREEZE, Material.ICE),
        new AdminCommandInfo("heal", "heal [player]", "Restore a player to full health.",
                "Also feeds and clears bad effects.", AdminPermissions.HEAL, Material.GOLDEN_APPLE),
        new AdminCommandInfo("feed", "feed [player]", "Restore a player's hunger and saturation.",
                "Leave out the player to feed yourself.", AdminPermissions.FEED, Material.COOKED_BEEF),
        new AdminCommandInfo("fly", "fly [player] [on|off|toggle]", "Toggle flight for yourself or another player.",
                "Leave out the player to toggle yourself.", AdminPermissions.FLY, Material.FEATHER),
        new AdminCommandInfo("god", "god [player] [on|off|toggle]", "Toggle damage immunity for yourself or another player.",
                "God mode is kept across restarts.", AdminPermissions.GOD, Material.TOTEM_OF_UNDYING),
        new AdminCommandInfo("gamemode", "gamemode <survival|creative|adventure|spectator> [player]", "Change a player's gamemode.",
                "Short forms work: s, c, a, sp or 0-3.", AdminPermissions.GAMEMODE, Material.GRASS_BLOCK),
        new AdminCommandInfo("speed", "speed <walk|fly> <0-10> [player]", "Adjust a player's walk or fly speed.",
                "Defaults: walk 2, fly 1.", AdminPermissions.SPEED, Material.SUGAR),
        new AdminCommandInfo("invsee", "invsee <player>", "Open another player's inventory.",
                "Click to browse online players.", AdminPermissions.INVSEE, Material.PLAYER_HEAD),
        new AdminCommandInfo("ecsee", "ecsee <player>", "Open another player's ender chest.",
                "Click to browse online players.", AdminPermissions.ECSEE, Material.ENDER_CHEST),
        new AdminCommandInfo("bring", "bring <player>", "Teleport a player to your location.",
                "Works across worlds.", AdminPermissions.BRING, Material.LEAD),
        new AdminCommandInfo("goto", "goto <player>", "Teleport yourself to another player.",
                "Pairs well with vanish.", AdminPermissions.GOTO, Material.ENDER_PEARL),
        new AdminCommandInfo("vanish", "vanish [player] [on|off|toggle]", "Toggle vanish for yourself or another player.",
                "Vanished staff join and quit silently.", AdminPermissions.VANISH, Material.SPECTRAL_ARROW),
        new AdminCommandInfo("whois", "whois <player>", "Show detailed info about a player.",
                "Works for offline players too.", AdminPermissions.WHOIS, Material.NAME_TAG),
        new AdminCommandInfo("kick", "kick <player> [reason...]", "Kick a player from the server.",
                "They can rejoin right away.", AdminPermissions.KICK, Material.IRON_DOOR),
        new AdminCommandInfo("broadcast", "broadcast <message...>", "Send a server-wide announcement.",
                "Every player and the console see it.", AdminPermissions.BROADCAST, Material.BELL),
        new AdminCommandInfo("ban", "ban <player> [reason...]", "Permanently ban a player from the server.",
                "Lift it with /hadmin unban.", AdminPermissions.BAN, Material.BARRIER),
        new AdminCommandInfo("tempban", "tempban <player> <duration> [reason...]", "Temporarily ban a player. Duration: 30m, 2h, 7d, etc.",
                "Units: s, m, h, d, w; e.g. 1d12h.", AdminPermissions.TEMPBAN, Material.REPEATER),
        new AdminCommandInfo("unban", "unban <player>", "Remove an active ban for a player.",
                "Works while the player is offline.", AdminPermissions.UNBAN, Material.OAK_DOOR),
        new AdminCommandInfo("mute", "mute <player> [reason...]", "Permanently mute a player.",
                "Lasts until /hadmin unmute.", AdminPermissions.MUTE, Material.WHITE_WOOL),
        new AdminCommandInfo("tempmute", "tempmute <player> <duration> [reason...]", "Temporarily mute a player. Duration: 30m, 2h, 7d, etc.",
                "Units: s, m, h, d, w; e.g. 30m.", AdminPermissions.TEMPMUTE, Material.STRING),
        new AdminCommandInfo("unmute", "unmute <player>", "Remove an active mute for a player.",
                "Works while the player is offline.", AdminPermissions.UNMUTE, Material.NOTE_BLOCK),
        new AdminCommandInfo("warn", "warn <player> [reason...]", "Issue a warning to an online player.",
                "The player sees their warning count.", AdminPermissions.WARN, Material.TARGET),
        new AdminCommandInfo("warnings", "warnings <player>", "View warnings for a player.",
                "Numbered oldest first.", AdminPermissions.WARNINGS, Material.BOOK),
        new AdminCommandInfo("clearwarnings", "clearwarnings <player>", "Clear all warnings for a player.",
                "Cleared warnings cannot be restored.", AdminPermissions.CLEARWARNINGS, Material.MILK_BUCKET),
        new AdminCommandInfo("history", "history <player>", "View punishment history for a player.",
                "Bans, mutes and warnings in one list.", AdminPermissions.HISTORY, Material.WRITABLE_BOOK),
        new AdminCommandInfo("ipban", "ipban <player|address> [reason...]", "Ban a player's IP address.",
                "Kicks everyone on that address.", AdminPermissions.IPBAN, Material.OBSIDIAN),
        new AdminCommandInfo("ipunban", "ipunban <address>", "Remove an active IP ban.",
                "Tab completes banned addresses.", AdminPermissions.IPUNBAN, Material.TRIPWIRE_HOOK),
        new AdminCommandInfo("backup", "backup <create [world] [label]|list|delete <filename>>", "Create, list, or delete world backups.",
                "Backups run in the background.", AdminPermissions.BACKUP, Material.BUNDLE),
        new AdminCommandInfo("kit", "kit <list|create <name> [cooldownSeconds] [permission]|delete <name>>", "Create and delete kits.",
                "create saves the items in your inventory.", AdminPermissions.KIT_MANAGE, Material.CHEST)
    );

    /**
     * The private constructor blocks instantiation, because the class exposes only static data.
     */
    private AdminCommandCatalog() {
    }

    /**
     * Every call returns the same list instance without copying. Because the list is unmodifiable,
     * a call such as entries().add(...) throws UnsupportedOperationException instead of altering
     * the catalog. Callers that need a changed or filtered view must build their own list from it.
     */
    public static List<AdminCommandInfo> entries() {
        return ENTRIES;
    }
}
