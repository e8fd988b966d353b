/*
 * Lifts an IP ban. execute requires an active ban stored under the exact typed address, removes
 * it, then reports to the sender, announces it to staff and writes an IPUNBAN audit entry. suggest
 * lists the addresses of the active bans.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.permission.AdminPermissions;
import dev.qualelio.admin.punishment.PunishmentStore;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * {@code /ipunban <address>} — lifts an active IP ban; the address must match the stored form,
 * which completion offers.
 */
public final class IpUnbanSubcommand extends BaseAdminSubcommand {

    private final PunishmentStore store;

    public IpUnbanSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(plugin, "ipunban", List.of(), AdminPermissions.IPUNBAN,
                "Remove an active IP ban.", "ipunban <address>");
        this.store = store;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        String ip = args[0];
        // The typed text is compared as it stands, with no conversion to host-address form, so the
        // same address written differently finds no ban and ends here.
        if (store.activeIpBan(ip) == null) {
            plugin.error(sender, ip + " does not have an active IP ban.");
            return true;
        }

        // Removal happens only after the check above, so the success message, announcement and
        // audit entry are written only when an active ban existed.
        store.removeIpBan(ip);
        plugin.success(sender, "Lifted the IP ban on " + ip + ".");
        plugin.announceAction(sender.getName() + " lifted the IP ban on " + ip + ".");
        plugin.audit().logAction(sender, "IPUNBAN", ip, "", "SUCCESS", "IP ban removed.");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        // The router filters these by the typed prefix.
        if (args.length == 1) return store.activeIpBans().stream().map(b -> b.ip).toList();
        return List.of();
    }
}
