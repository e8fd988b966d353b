/*
 * Lifts a ban by player name. The name is resolved through the server's offline-player lookup to a
 * UUID, and the store is checked for an active ban under that UUID. Only then is the ban removed,
 * announced and audited as UNBAN. Tab completion draws names from the store's active bans rather
 * than from online players.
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
 * {@code /unban <player>} — removes an active ban from a player record (works for
 * both online and offline players — only an entry in the ban store matters).
 */
public final class UnbanSubcommand extends BaseAdminSubcommand {

    private final PunishmentStore store;

    public UnbanSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(
                plugin,
                "unban",
                List.of(),
                "heliosadmin.command.unban",
                "Remove an active ban for a player.",
                "unban <player>");
        this.store = store;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // A single name is needed; extra arguments are ignored.
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        String name = args[0];
        OfflinePlayer offline = plugin.getServer().getOfflinePlayer(name);
        UUID uuid = offline.getUniqueId();

        // Checked first so that a name without an active ban gets an error instead of an unban,
        // announcement and audit entry.
        if (store.activeBan(uuid) == null) {
            plugin.error(sender, name + " does not have an active ban.");
            return true;
        }

        store.unban(uuid);
        plugin.success(sender, "Unbanned " + name + ".");
        plugin.announceAction(sender.getName() + " unbanned " + name + ".");
        plugin.audit().logAction(
                sender, "UNBAN", name, uuid.toString(), "SUCCESS", "Ban removed.");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) {
            // Suggest banned players from the store.
            String prefix = args[0].toLowerCase(Locale.ROOT);
            // Case-insensitive prefix match against stored player names, so typing "st" offers
            // "Steve"; an empty prefix offers every active ban.
            return store.activeBans().stream()
                    .map(b -> b.playerName)
                    .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(prefix))
                    .toList();
        }
        return List.of();
    }
}
