package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.permission.AdminPermissions;
import dev.qualelio.admin.punishment.IpBanRecord;
import dev.qualelio.admin.punishment.PunishmentStore;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /ipban <player|address> [reason...]} — permanently bans an address and kicks everyone
 * connected from it. The address is kept in getHostAddress form, the form the login check uses.
 */
public final class IpBanSubcommand extends BaseAdminSubcommand {

    private final PunishmentStore store;

    public IpBanSubcommand(HeliosAdminPlugin plugin, PunishmentStore store) {
        super(plugin, "ipban", List.of(), AdminPermissions.IPBAN,
                "Ban a player's IP address.", "ipban <player|address> [reason...]");
        this.store = store;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }

        String ip;
        Player named = null;
        // An address needs no online player, so an address nobody is using can be banned too.
        if (looksLikeAddress(args[0])) {
            ip = hostAddress(args[0]);
            if (ip == null) {
                plugin.error(sender, "Invalid IP address: " + args[0]);
                return true;
            }
        } else {
            named = findOnlinePlayer(sender, args[0]);
            if (named == null) return true;
            // The address can be null, and the ban needs one.
            if (named.getAddress() == null) {
                plugin.error(sender, "The address of " + named.getName() + " is unknown.");
                return true;
            }
            // The same getHostAddress form the store and the kick loop below compare.
            ip = named.getAddress().getAddress().getHostAddress();
        }

        String reason = args.length > 1
                ? String.join(" ", Arrays.copyOfRange(args, 1, args.length))
                : plugin.getConfig().getString("punishments.default-ipban-reason", "Your IP address has been banned from this server.");
        // Stored before the kicks, so nobody on the address can reconnect in between.
        store.addIpBan(new IpBanRecord(ip, reason, sender.getName(), System.currentTimeMillis(), -1L));

        Component screen = KickSubcommand.kickScreen("⛔ Your IP address has been banned.", reason);
        int kicked = 0;
        // A copy, because kicking removes players from the online collection.
        for (Player player : List.copyOf(plugin.getServer().getOnlinePlayers())) {
            InetSocketAddress address = player.getAddress();
            // Both sides in getHostAddress form, so "::1" typed by staff matches a player shown as
            // 0:0:0:0:0:0:0:1.
            if (address != null && ip.equals(address.getAddress().getHostAddress())) {
                player.kick(screen);
                kicked++;
            }
        }

        String target = named != null ? named.getName() + " (" + ip + ")" : ip;
        plugin.success(sender, "IP-banned " + target + "; kicked " + kicked + " player(s). Reason: " + reason);
        plugin.announceAction(sender.getName() + " IP-banned " + target + ": " + reason);
        // Banned by address alone, there is no UUID, so that field stays empty.
        plugin.audit().logAction(sender, "IPBAN", named != null ? named.getName() : ip,
                named != null ? named.getUniqueId().toString() : "", "SUCCESS",
                "Address: " + ip + ". Kicked: " + kicked + ". Reason: " + reason);
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }

    /**
     * Player names never contain dots or colons, so either marks an address (IPv4 or IPv6).
     */
    private static boolean looksLikeAddress(String raw) {
        return raw.contains(".") || raw.contains(":");
    }

    /**
     * Only literals reach getByName, so it never looks a host name up over DNS: a dotted quad with
     * every part up to 255, or an IPv6 form with a colon, which getByName always parses as one.
     */
    private static String hostAddress(String raw) {
        boolean ipv4 = raw.matches("\\d{1,3}(\\.\\d{1,3}){3}")
                && Arrays.stream(raw.split("\\.")).allMatch(part -> Integer.parseInt(part) <= 255);
        // Dots are allowed for IPv4-mapped forms such as ::ffff:1.2.3.4.
        boolean ipv6 = raw.contains(":") && raw.matches("[0-9A-Fa-f:.]+");
        if (!ipv4 && !ipv6) {
            return null;
        }
        try {
            return InetAddress.getByName(raw).getHostAddress();
        } catch (UnknownHostException exception) {
            return null;
        }
    }
}
