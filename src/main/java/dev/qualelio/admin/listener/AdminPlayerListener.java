/*
 * Enforces staff moderation state on player events. Bans and IP bans are checked at pre-login,
 * mutes on chat, freeze on movement and interactions, god mode on damage, and vanish on join and
 * quit messages. Apart from logging logins and syncing vanish on join, the handlers only read
 * state from the plugin and its config, then cancel or edit the event. Every freeze check except
 * movement goes through isFrozenInteractionBlocked, so one config flag controls all of them. The
 * chat handler runs asynchronously, so it schedules its player messages onto the main thread.
 */
package dev.qualelio.admin.listener;

import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.punishment.BanRecord;
import dev.qualelio.admin.punishment.DurationParser;
import dev.qualelio.admin.punishment.IpBanRecord;
import dev.qualelio.admin.punishment.LoginRecord;
import dev.qualelio.admin.punishment.MuteRecord;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.projectiles.ProjectileSource;

public final class AdminPlayerListener implements Listener {

    private final HeliosAdminPlugin plugin;

    public AdminPlayerListener(HeliosAdminPlugin plugin) {
        this.plugin = plugin;
    }

    // ── Ban enforcement ───────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        // HIGHEST priority runs this after lower-priority handlers, so its disallow decision comes
        // late in the chain. If the punishment store is absent, no ban check runs and the login
        // goes ahead.
        if (plugin.punishments() == null) return;

        // Check UUID ban
        BanRecord ban = plugin.punishments().activeBan(event.getUniqueId());
        if (ban != null) {
            // Remaining time is expiry minus now, in milliseconds. A ban expiring 90,000 ms from
            // now passes 90000 to DurationParser.format.
            String dur = ban.isPermanent() ? "Permanent"
                    : "Expires in " + DurationParser.format(ban.expiresAt - System.currentTimeMillis());
            String msg = "⛔ You are banned from this server.\nReason: " + ban.reason + "\n" + dur;
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, msg);
            // Returning here skips the IP check, so a player banned by both UUID and IP sees only
            // the UUID ban message.
            return;
        }

        // Check IP ban
        String ip = event.getAddress().getHostAddress();
        IpBanRecord ipBan = plugin.punishments().activeIpBan(ip);
        if (ipBan != null) {
            String dur = ipBan.isPermanent() ? "Permanent"
                    : "Expires in " + DurationParser.format(ipBan.expiresAt - System.currentTimeMillis());
            String msg = "⛔ Your IP address is banned.\nReason: " + ipBan.reason + "\n" + dur;
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, msg);
        }
    }

    // ── Join / Quit ───────────────────────────────────────────────────────

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player joining = event.getPlayer();

        // A vanished player's join broadcast is suppressed by setting the message to null.
        if (plugin.vanishState().isVanished(joining.getUniqueId())) {
            event.joinMessage(null);
        }

        // Log the login
        if (plugin.punishments() != null) {
            // getAddress can be null, and in that case the login is recorded with the literal IP
            // "unknown".
            String ip = joining.getAddress() == null ? "unknown"
                    : joining.getAddress().getAddress().getHostAddress();
            plugin.punishments().recordLogin(new LoginRecord(
                    joining.getUniqueId().toString(), joining.getName(), ip, System.currentTimeMillis()));
        }

        plugin.syncVanishState(joining);
        // Vanish is synced right away and again on the next server tick, by which time every other
        // handler for this join event has run.
        plugin.getServer().getScheduler().runTask(plugin, () -> plugin.syncVanishState(joining));
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (plugin.vanishState().isVanished(event.getPlayer().getUniqueId())) {
            event.quitMessage(null);
        }
    }

    // ── Freeze ────────────────────────────────────────────────────────────

    @EventHandler(ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Movement freezing has its own flag, separate from features.freeze.block-interactions.
        // Both default to true when missing from the config.
        if (!plugin.getConfig().getBoolean("features.freeze.block-movement", true)) {
            return;
        }
        if (event.getTo() == null) {
            return;
        }
        if (!plugin.freezeState().isFrozen(event.getPlayer().getUniqueId())) {
            return;
        }
        // Only position is compared, so a frozen player who stands still may still turn their
        // head. When x, y or z changes, the destination is reset to the origin, which also
        // restores the origin's yaw and pitch.
        if (event.getFrom().getX() != event.getTo().getX()
                || event.getFrom().getY() != event.getTo().getY()
                || event.getFrom().getZ() != event.getTo().getZ()) {
            event.setTo(event.getFrom());
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!isFrozenInteractionBlocked(event.getPlayer())) {
            return;
        }
        event.setCancelled(true);
        plugin.error(event.getPlayer(), "You cannot do that while frozen.");
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!isFrozenInteractionBlocked(event.getPlayer())) {
            return;
        }
        event.setCancelled(true);
        plugin.error(event.getPlayer(), "You cannot do that while frozen.");
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!isFrozenInteractionBlocked(event.getPlayer())) {
            return;
        }
        // No error message is sent for interactions, unlike the other frozen-player handlers.
        event.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        if (!isFrozenInteractionBlocked(event.getPlayer())) {
            return;
        }
        event.setCancelled(true);
        plugin.error(event.getPlayer(), "You cannot do that while frozen.");
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        // The viewer of an InventoryOpenEvent is a HumanEntity, so viewers that are not Players
        // are ignored.
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }
        if (!isFrozenInteractionBlocked(player)) {
            return;
        }
        event.setCancelled(true);
        plugin.error(player, "You cannot do that while frozen.");
    }

    @EventHandler(ignoreCancelled = true)
    public void onAsyncChat(AsyncChatEvent event) {
        // Mute takes precedence over freeze: a muted player gets the mute message and the handler
        // returns before the freeze check.
        if (plugin.punishments() != null) {
            MuteRecord mute = plugin.punishments().activeMute(event.getPlayer().getUniqueId());
            if (mute != null) {
                event.setCancelled(true);
                String dur = mute.isPermanent() ? "permanently"
                        : "for " + DurationParser.format(mute.expiresAt - System.currentTimeMillis());
                // This event fires off the main thread, so the reply is scheduled with runTask to
                // run on the main server thread.
                plugin.getServer().getScheduler().runTask(plugin, () ->
                        event.getPlayer().sendMessage(Component.text(
                                "🔇 You are muted " + dur + ". Reason: " + mute.reason,
                                NamedTextColor.RED)));
                return;
            }
        }
        if (!isFrozenInteractionBlocked(event.getPlayer())) {
            return;
        }
        event.setCancelled(true);
        plugin.getServer().getScheduler().runTask(plugin, () ->
                plugin.error(event.getPlayer(), "You cannot chat while frozen."));
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // An attack counts when the damager is a player, or a projectile shot by a player.
        Player player = attackingPlayer(event);
        if (player == null) {
            return;
        }
        if (!isFrozenInteractionBlocked(player)) {
            return;
        }
        event.setCancelled(true);
        plugin.error(player, "You cannot do that while frozen.");
    }

    // ── God Mode ──────────────────────────────────────────────────────────

    /**
     * Cancel all incoming damage for players in god mode.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        // Runs at HIGHEST priority with ignoreCancelled, so damage that is already cancelled is
        // skipped. The flag defaults to true. EntityDamageByEntityEvent is a subclass of this
        // event, so melee and projectile hits are covered too.
        if (!plugin.getConfig().getBoolean("features.god-mode.protect-from-damage", true)) {
            return;
        }
        if (!(event.getEntity() instanceof Player player)) return;
        if (!plugin.isGodMode(player)) return;
        event.setCancelled(true);
    }

    private Player attackingPlayer(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player) {
            return player;
        }
        if (!(event.getDamager() instanceof Projectile projectile)) {
            return null;
        }
        ProjectileSource shooter = projectile.getShooter();
        // An arrow shot by a skeleton, or any projectile without a player shooter, yields null and
        // is not treated as a frozen attack.
        return shooter instanceof Player player ? player : null;
    }

    private boolean isFrozenInteractionBlocked(Player player) {
        // Shared gate for every freeze check except movement. With the flag off it returns false,
        // so frozen players may break, place, interact, drop items, open inventories, chat and
        // attack.
        if (!plugin.getConfig().getBoolean("features.freeze.block-interactions", true)) {
            return false;
        }
        return plugin.freezeState().isFrozen(player.getUniqueId());
    }
}
