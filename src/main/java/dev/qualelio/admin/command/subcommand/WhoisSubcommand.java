/*
 * Handles the whois admin command: it resolves the first argument to a single known player, loads
 * that player's profile snapshot, and prints a formatted info card to the sender. execute chooses
 * the live card when the player is online and a Player object is available, and the stored card
 * otherwise. The live card reads health, position, ping and effects from the entity itself, while
 * the stored card reads them from the snapshot. Both cards query the plugin's god, freeze and
 * vanish state, use the AdminFmt styling helpers, and format join and seen times through
 * formatTimestamp.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.core.api.CoreServices;
import dev.qualelio.core.api.player.PlayerLookupResult;
import dev.qualelio.core.api.profile.PlayerProfileService;
import dev.qualelio.core.api.profile.PlayerProfileSnapshot;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

import static dev.qualelio.admin.AdminFmt.*;

public final class WhoisSubcommand extends BaseAdminSubcommand {

    public WhoisSubcommand(HeliosAdminPlugin plugin) {
        // Registers the name, the aliases "info" and "playerinfo", the permission node, a
        // description, and the usage text that usage() returns for the error at the top of
        // execute.
        super(plugin, "whois", List.of("info", "playerinfo"),
                "heliosadmin.command.whois", "Show detailed info about a player.", "whois <player>");
    }

    @Override public boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            plugin.error(sender, "Usage: /" + label + " " + usage());
            return true;
        }
        // The lookup covers known offline players, not only online ones. multiple() is checked
        // before found(), so an ambiguous name gets the list of matches from describeMatches(5)
        // instead of a not-found message.
        PlayerLookupResult<OfflinePlayer> result = players().findKnownPlayer(args[0]);
        if (result.multiple()) {
            plugin.error(sender, "Multiple players matched '" + args[0] + "': " + result.describeMatches(5));
            return true;
        }
        if (!result.found()) {
            plugin.error(sender, "Player not found: " + args[0]);
            return true;
        }
        OfflinePlayer target = result.player();
        // The snapshot is loaded before branching because both cards read join count, playtime and
        // first and last seen times from it.
        PlayerProfileSnapshot snapshot = profiles().profile(target);
        // getPlayer() can return null even when isOnline() is true, so both checks are needed
        // before the live card can use the Player object.
        if (target.isOnline() && target.getPlayer() != null) {
            sendOnlineInfoCard(sender, target.getPlayer(), snapshot);
        } else {
            sendOfflineInfoCard(sender, target, snapshot);
        }
        // Every path returns true, including the error paths, because usage and lookup errors are
        // already reported to the sender.
        return true;
    }

    @Override public List<String> suggest(CommandSender sender, String[] args) {
        // Only the first argument gets completions. These are online names only, although the
        // lookup also accepts offline players.
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }

    // ── online player info card ────────────────────────────────────────────────────

    private void sendOnlineInfoCard(CommandSender sender, Player target, PlayerProfileSnapshot snapshot) {
        // Falls back to 20.0 when the entity has no MAX_HEALTH attribute instance. The attribute
        // is fetched twice, once for the null check and once for its value.
        double maxHealth = target.getAttribute(Attribute.MAX_HEALTH) != null
                ? target.getAttribute(Attribute.MAX_HEALTH).getValue() : 20.0;
        String health = String.format("%.1f/%.1f", target.getHealth(), maxHealth);
        // Rounds to one decimal place. For example, 123.456 becomes 1234.56, which rounds to 1235
        // and is then divided back to 123.5.
        double x = Math.round(target.getLocation().getX() * 10.0) / 10.0;
        double y = Math.round(target.getLocation().getY() * 10.0) / 10.0;
        double z = Math.round(target.getLocation().getZ() * 10.0) / 10.0;
        String coords = x + ", " + y + ", " + z;
        String world = target.getWorld().getName();
        String uuid = target.getUniqueId().toString();
        String gamemode = target.getGameMode().name().toLowerCase(Locale.ROOT);
        int ping = target.getPing();

        // Active potion effects summary
        Collection<PotionEffect> effects = target.getActivePotionEffects();
        // Amplifier 0 shows the bare effect name, and higher amplifiers show amplifier plus one.
        // For example, key value "jump_boost" with amplifier 1 renders as "jump boost 2".
        String effectsLine = effects.isEmpty() ? "none" : effects.stream()
                .map(e -> {
                    String name = e.getType().key().value().replace("_", " ");
                    return e.getAmplifier() > 0 ? name + " " + (e.getAmplifier() + 1) : name;
                })
                .collect(Collectors.joining(", "));

        // Clickable name → suggests /hadmin whois <name>
        Component nameLink = Component.text(target.getName(), BRAND)
                .hoverEvent(HoverEvent.showText(Component.text("Click to open whois", MUTED)))
                .clickEvent(ClickEvent.suggestCommand("/hadmin whois " + target.getName()));

        // Clickable UUID → puts the UUID into the chat input
        Component uuidComponent = Component.text(uuid, MUTED)
                .hoverEvent(HoverEvent.showText(Component.text("UUID — hover to view\nClick to copy via suggest", MUTED)))
                .clickEvent(ClickEvent.suggestCommand(uuid));

        // Clickable location → suggests a teleport command
        Component coordsComponent = Component.text(coords, VALUE)
                .hoverEvent(HoverEvent.showText(
                        Component.text("World: " + world, ACCENT)
                                .appendNewline()
                                .append(Component.text("Click to teleport", MUTED))))
                .clickEvent(ClickEvent.suggestCommand("/tp " + target.getName()));

        // The card layout is a blank line, a header with the name and UUID, a divider, the
        // key/value rows, then a closing divider and blank line. The offline card follows the same
        // order.
        sender.sendMessage(blank());
        sender.sendMessage(
                Component.text("  ", LABEL).append(nameLink)
                        .append(Component.text("  ", MUTED))
                        .append(uuidComponent));
        sender.sendMessage(divider());

        sender.sendMessage(kv("Gamemode", gamemode, ACCENT));
        sender.sendMessage(kv("Health", health, OK));
        sender.sendMessage(kv("Food", String.valueOf(target.getFoodLevel()), WARN));

        sender.sendMessage(
                Component.text("  Location: ", LABEL).append(coordsComponent));

        sender.sendMessage(
                Component.text("  Fly: ", LABEL).append(onOff(target.getAllowFlight()))
                        .append(Component.text("   God: ", LABEL)).append(godPill(plugin.isGodMode(target)))
                        .append(Component.text("   Freeze: ", LABEL)).append(frozenPill(plugin.freezeState().isFrozen(target.getUniqueId())))
                        .append(Component.text("   Vanish: ", LABEL)).append(vanishPill(plugin.vanishState().isVanished(target.getUniqueId()))));

        // Uses the kv overload that takes a Component, so the ping keeps its colour from pingColor
        // and carries a hover tooltip.
        sender.sendMessage(kv("Ping", Component.text(ping + "ms", AdminFmt.pingColor(ping))
                .hoverEvent(HoverEvent.showText(Component.text("Network latency to server", MUTED)))));

        sender.sendMessage(kv("Effects", effectsLine, VANISH));

        sender.sendMessage(kv("Join count", String.valueOf(snapshot.joinCount()), VALUE));
        // The live card uses effectivePlaytimeTicks, while the offline card uses
        // totalPlaytimeTicks.
        sender.sendMessage(kv("Playtime", AdminFmt.formatPlaytime(snapshot.effectivePlaytimeTicks()), VALUE));
        sender.sendMessage(kv("First join", formatTimestamp(snapshot.firstSeenAtMillis()), ACCENT));
        sender.sendMessage(kv("Last seen", formatTimestamp(snapshot.lastSeenAtMillis()), ACCENT));
        sender.sendMessage(divider());
        sender.sendMessage(blank());
    }

    // ── offline player info card ───────────────────────────────────────────────

    private void sendOfflineInfoCard(CommandSender sender, OfflinePlayer target, PlayerProfileSnapshot snapshot) {
        // Every field on this card comes from the stored snapshot. The coordinates are integer
        // block positions rather than the one-decimal values shown on the live card.
        String health = String.format("%.1f/%.1f", snapshot.health(), snapshot.maxHealth());
        String coords = snapshot.hasLocation()
                ? snapshot.blockX() + ", " + snapshot.blockY() + ", " + snapshot.blockZ()
                : "unknown";
        String world = snapshot.hasLocation() ? snapshot.worldName() : "unknown";
        // A null or blank stored game mode is shown as "unknown".
        String gamemode = snapshot.gameMode() == null || snapshot.gameMode().isBlank()
                ? "unknown" : snapshot.gameMode().toLowerCase(Locale.ROOT);
        String uuid = target.getUniqueId().toString();

        // The header and click suggestion use the snapshot's stored username rather than a name
        // taken from the OfflinePlayer.
        Component nameLink = Component.text(snapshot.username(), BRAND)
                .hoverEvent(HoverEvent.showText(Component.text("Offline player profile", MUTED)))
                .clickEvent(ClickEvent.suggestCommand("/hadmin whois " + snapshot.username()));

        Component uuidComponent = Component.text(uuid, MUTED)
                .hoverEvent(HoverEvent.showText(Component.text("UUID — click to copy via suggest", MUTED)))
                .clickEvent(ClickEvent.suggestCommand(uuid));

        // The location only has a hover showing the world and no click action, unlike the teleport
        // suggestion on the live card.
        Component coordsComponent = Component.text(coords, VALUE)
                .hoverEvent(HoverEvent.showText(Component.text("World: " + world, ACCENT)));

        sender.sendMessage(blank());
        sender.sendMessage(
                Component.text("  ", LABEL).append(nameLink)
                        .append(Component.text("  ", MUTED))
                        .append(uuidComponent)
                        .append(Component.text("  [OFFLINE]", MUTED)));
        sender.sendMessage(divider());

        sender.sendMessage(kv("Gamemode", gamemode, ACCENT));
        sender.sendMessage(kv("Health", health, OK));
        sender.sendMessage(
                Component.text("  Location: ", LABEL).append(coordsComponent));

        sender.sendMessage(
                Component.text("  Fly: ", LABEL).append(onOff(snapshot.allowFlight()))
                        .append(Component.text("   God: ", LABEL)).append(godPill(plugin.isGodMode(target.getUniqueId())))
                        .append(Component.text("   Freeze: ", LABEL)).append(frozenPill(plugin.freezeState().isFrozen(target.getUniqueId())))
                        .append(Component.text("   Vanish: ", LABEL)).append(vanishPill(plugin.vanishState().isVanished(target.getUniqueId()))));

        // This card can be reached while the snapshot still marks the player as online, for
        // example when getPlayer() returned null. In that case the stored ping is shown, and
        // "offline" otherwise.
        sender.sendMessage(kv("Ping", snapshot.online() ? snapshot.pingMillis() + "ms" : "offline", MUTED));

        sender.sendMessage(kv("Join count", String.valueOf(snapshot.joinCount()), VALUE));
        sender.sendMessage(kv("Playtime", AdminFmt.formatPlaytime(snapshot.totalPlaytimeTicks()), VALUE));
        sender.sendMessage(kv("First join", formatTimestamp(snapshot.firstSeenAtMillis()), ACCENT));
        sender.sendMessage(kv("Last seen", formatTimestamp(snapshot.lastSeenAtMillis()), ACCENT));
        sender.sendMessage(divider());
        sender.sendMessage(blank());
    }

    private PlayerProfileService profiles() {
        // The service is looked up through CoreServices on every call, not cached in a field.
        return CoreServices.require(plugin, PlayerProfileService.class);
    }

    /**
     * Uses the server's default time zone and the formatter's default locale, so the same instant
     * can render differently on another host.
     */
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("MMM d, yyyy HH:mm")
                    .withZone(ZoneId.systemDefault());

    private static String formatTimestamp(final long millis) {
        // A zero or negative timestamp is treated as never recorded and shown as "unknown".
        if (millis <= 0L) return "unknown";
        return DATE_FORMAT.format(Instant.ofEpochMilli(millis));
    }
}
