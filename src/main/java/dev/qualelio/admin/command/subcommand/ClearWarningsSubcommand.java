/*
 * Handles the clearwarnings admin command, which wipes every stored warning for one player and
 * reports how many were removed. The name argument is resolved to an offline player so that
 * players who are not online can be cleared. Their UUID is the key for both reading and clearing
 * the store. The count is taken before clearing, so both the sender's message and the audit entry
 * report the number actually removed.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.punishment.PunishmentStore;

import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public final class ClearWarningsSubcommand extends BaseAdminSubcommand {

    private final PunishmentStore store;

    public ClearWarningsSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(plugin, "clearwarnings", List.of(),
                "heliosadmin.command.clearwarnings",
                "Clear all warnings for a player.", "clearwarnings <player>");
        this.store = store;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        String name = args[0];
        // The name resolves through the offline-player lookup, and its UUID is used even if the
        // player is not online.
        OfflinePlayer offline = plugin.getServer().getOfflinePlayer(name);
        UUID       uuid    = offline.getUniqueId();

        // The size is read before clearing so it can be reported afterwards. For example, three
        // stored warnings produce "Cleared 3 warning(s)".
        int count = store.warningsFor(uuid).size();
        // When there is nothing to clear, the store is left untouched and no audit entry is
        // written.
        if (count == 0) {
            plugin.info(sender, name + " has no warnings to clear.");
            return true;
        }

        store.clearWarnings(uuid);

        plugin.success(sender, "Cleared " + count + " warning(s) for " + name + ".");
        plugin.audit().logAction(sender, "CLEARWARNINGS", name, uuid.toString(),
                "SUCCESS", "Cleared " + count + " warning(s).");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }
}
