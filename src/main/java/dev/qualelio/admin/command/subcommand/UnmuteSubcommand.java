/*
 * Lifts a mute by player name, mirroring the unban command. The name is turned into a UUID via the
 * offline-player lookup, and the store is checked for an active mute. Then come removal, a success
 * message, an announcement and an UNMUTE audit entry. Completion lists the names of currently
 * muted players.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.punishment.PunishmentStore;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * {@code /unmute <player>} — removes an active mute from a player.
 */
public final class UnmuteSubcommand extends BaseAdminSubcommand {

    private final PunishmentStore store;

    public UnmuteSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(
                plugin,
                "unmute",
                List.of(),
                "heliosadmin.command.unmute",
                "Remove an active mute for a player.",
                "unmute <player>");
        this.store = store;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        String name = args[0];
        OfflinePlayer offline = plugin.getServer().getOfflinePlayer(name);
        UUID uuid = offline.getUniqueId();

        // Without an active mute nothing is changed, announced or audited.
        if (store.activeMute(uuid) == null) {
            plugin.error(sender, name + " does not have an active mute.");
            return true;
        }

        store.unmute(uuid);
        plugin.success(sender, "Unmuted " + name + ".");
        plugin.announceAction(sender.getName() + " unmuted " + name + ".");
        plugin.audit().logAction(
                sender, "UNMUTE", name, uuid.toString(), "SUCCESS", "Mute removed.");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) {
            // Both sides are lower-cased with Locale.ROOT, so matching does not depend on the
            // server's default locale; typed "AL" matches stored "alex".
            String prefix = args[0].toLowerCase(Locale.ROOT);
            return store.activeMutes().stream()
                    .map(m -> m.playerName)
                    .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(prefix))
                    .toList();
        }
        return List.of();
    }
}
