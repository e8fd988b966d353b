/*
 * Holds the permission name strings shared by the node declarations and, through them, by the
 * COMMAND_ALL wildcard. Most names sit under the heliosadmin.command prefix. The player-facing
 * home, warp, spawn-use, tpa and kit names use their own segments instead.
 */
package dev.qualelio.admin.permission;

public final class AdminPermissions {

    public static final String ADMIN = "heliosadmin.admin";
    /**
     * This is the wildcard node, not a command named all. Its children are every constant in this
     * class except ADMIN and itself, forty-two in all, each set to true.
     */
    public static final String COMMAND_ALL = "heliosadmin.command.all";

    public static final String GUIDE = "heliosadmin.command.guide";
    public static final String MENU = "heliosadmin.command.menu";
    public static final String RELOAD = "heliosadmin.command.reload";
    public static final String STORAGE = "heliosadmin.command.storage";
    public static final String AUDIT = "heliosadmin.command.audit";

    public static final String FREEZE = "heliosadmin.command.freeze";
    public static final String HEAL = "heliosadmin.command.heal";
    public static final String FEED = "heliosadmin.command.feed";
    public static final String FLY = "heliosadmin.command.fly";
    public static final String GOD = "heliosadmin.command.god";
    public static final String GAMEMODE = "heliosadmin.command.gamemode";
    public static final String SPEED = "heliosadmin.command.speed";
    public static final String INVSEE = "heliosadmin.command.invsee";
    public static final String ECSEE = "heliosadmin.command.ecsee";
    public static final String BRING = "heliosadmin.command.bring";
    public static final String GOTO = "heliosadmin.command.goto";
    public static final String VANISH = "heliosadmin.command.vanish";

    public static final String WHOIS = "heliosadmin.command.whois";

    public static final String KICK = "heliosadmin.command.kick";
    public static final String BROADCAST = "heliosadmin.command.broadcast";
    public static final String BAN = "heliosadmin.command.ban";
    public static final String TEMPBAN = "heliosadmin.command.tempban";
    public static final String UNBAN = "heliosadmin.command.unban";
    public static final String MUTE = "heliosadmin.command.mute";
    public static final String TEMPMUTE = "heliosadmin.command.tempmute";
    public static final String UNMUTE = "heliosadmin.command.unmute";
    public static final String WARN = "heliosadmin.command.warn";
    public static final String WARNINGS = "heliosadmin.command.warnings";
    public static final String CLEARWARNINGS = "heliosadmin.command.clearwarnings";
    public static final String HISTORY = "heliosadmin.command.history";
    public static final String IPBAN = "heliosadmin.command.ipban";
    public static final String IPUNBAN = "heliosadmin.command.ipunban";

    /**
     * Together with WARP_USE, SPAWN_USE, TPA and KIT_USE, these are the names AdminPermissionNodes
     * grants to every player by default. The management names that follow them are not granted by
     * default.
     */
    public static final String HOME_USE = "heliosadmin.home.use";
    public static final String HOME_SET = "heliosadmin.home.set";
    public static final String WARP_USE = "heliosadmin.warp.use";
    public static final String WARP_MANAGE = "heliosadmin.warp.manage";
    public static final String SPAWN_USE = "heliosadmin.spawn.use";
    /**
     * The string is heliosadmin.command.setspawn, not spawn.set, so permission configs must use
     * that exact value even though the field name suggests otherwise.
     */
    public static final String SPAWN_SET = "heliosadmin.command.setspawn";
    /**
     * One name covers both sending and accepting teleport requests; the two cannot be granted
     * separately.
     */
    public static final String TPA = "heliosadmin.tpa";
    public static final String KIT_USE = "heliosadmin.kit.use";
    public static final String KIT_MANAGE = "heliosadmin.kit.manage";

    public static final String BACKUP = "heliosadmin.command.backup";

    /**
     * Private so this constants-only class is never instantiated.
     */
    private AdminPermissions() {
    }
}
