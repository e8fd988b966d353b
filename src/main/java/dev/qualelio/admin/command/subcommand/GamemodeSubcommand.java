/*
 * Handles the gamemode command, which sets a player's game mode. The mode comes first and an
 * optional player name second, which is the reverse of the argument order in fly and god. The mode
 * is parsed and checked before any player lookup, so an unknown mode fails even when the named
 * player exists. Without a player argument the sender is the target and must be a player. Chat,
 * action-bar and announcement texts show the mode in lower case, while the audit entry records the
 * enum name.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class GamemodeSubcommand extends BaseAdminSubcommand {

    public GamemodeSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "gamemode", List.of("gm"),
                "heliosadmin.command.gamemode", "Change a player's gamemode.",
                "gamemode <survival|creative|adventure|spectator> [player]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        // Parsing happens before the target is resolved, so "/gm x Steve" reports the unknown mode
        // and never looks Steve up.
        GameMode gameMode = parseGamemode(args[0]);
        if (gameMode == null) {
            plugin.error(sender, "Unknown gamemode: " + args[0]);
            return true;
        }

        Player target;
        if (args.length >= 2) {
            target = findOnlinePlayer(sender, args[1]);
        } else {
            target = requirePlayerSender(sender);
        }
        if (target == null) return true;

        target.setGameMode(gameMode);
        plugin.success(sender, "Set " + target.getName() + " to "
                + gameMode.name().toLowerCase(Locale.ROOT) + ".");
        target.sendActionBar(Component.text(
                "Gamemode: " + gameMode.name().toLowerCase(Locale.ROOT), AdminFmt.ACCENT));
        // A reference comparison, so a sender who changes their own mode is not told twice.
        if (target != sender) {
            plugin.info(target, "Your gamemode was changed to "
                    + gameMode.name().toLowerCase(Locale.ROOT) + ".");
        }
        plugin.announceAction(sender.getName() + " set " + target.getName()
                + " to " + gameMode.name().toLowerCase(Locale.ROOT) + ".");
        plugin.audit().logAction(sender, "GAMEMODE", target.getName(),
                target.getUniqueId().toString(), "SUCCESS",
                "Set gamemode to " + gameMode.name() + ".");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return List.of("survival", "creative", "adventure", "spectator");
        if (args.length == 2) return onlinePlayerNames();
        return List.of();
    }

    /**
     * Input is lowercased with Locale.ROOT so that matching does not depend on the server's
     * default locale. Full names, short letters, and the vanilla numeric ids 0 to 3 are all
     * accepted. For example, "SP" becomes "sp", which maps to SPECTATOR. Anything else returns
     * null, which execute reports as an unknown mode.
     */
    private GameMode parseGamemode(String input) {
        return switch (input.toLowerCase(Locale.ROOT)) {
            case "survival", "s", "0" -> GameMode.SURVIVAL;
            case "creative",  "c", "1" -> GameMode.CREATIVE;
            case "adventure", "a", "2" -> GameMode.ADVENTURE;
            case "spectator", "sp","3" -> GameMode.SPECTATOR;
            default -> null;
        };
    }
}
