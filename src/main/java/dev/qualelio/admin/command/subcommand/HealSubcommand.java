/*
 * Handles the heal command, which restores a player's health, puts out fire, fills hunger and
 * strips a fixed list of harmful potion effects. With no argument the sender heals themselves and
 * must be a player. Otherwise the named online player is healed. The hunger steps match those in
 * feed. The sender, the target, the staff announcement and the audit log are then notified in
 * turn.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public final class HealSubcommand extends BaseAdminSubcommand {

    public HealSubcommand(HeliosAdminPlugin plugin) {
        super(plugin, "heal", List.of(),
                "heliosadmin.command.heal",
                "Restore a player to full health.",
                "heal [player]");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Player target;
        if (args.length >= 1) {
            target = findOnlinePlayer(sender, args[0]);
        } else {
            target = requirePlayerSender(sender);
        }
        if (target == null) return true;

        // If the player has no max-health attribute, health is left as it is, but the fire, hunger
        // and effect steps below still run.
        if (target.getAttribute(Attribute.MAX_HEALTH) != null) {
            target.setHealth(target.getAttribute(Attribute.MAX_HEALTH).getValue());
        }
        // Zero fire ticks puts out a burning player straight away.
        target.setFireTicks(0);
        target.setFoodLevel(20);
        target.setSaturation(20f);
        target.setExhaustion(0f);
        clearNegativeEffects(target);

        plugin.success(sender, "Healed " + target.getName() + ".");
        target.sendActionBar(Component.text("✔ Fully healed by staff", AdminFmt.OK));
        if (target != sender) plugin.success(target, "You were healed by staff.");
        plugin.announceAction(sender.getName() + " healed " + target.getName() + ".");
        plugin.audit().logAction(sender, "HEAL", target.getName(),
                target.getUniqueId().toString(), "SUCCESS",
                "Restored full health, hunger, and cleared negative effects.");
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return onlinePlayerNames();
        return List.of();
    }

    /**
     * Only the effect types listed here are removed by heal. Any effect type not in the list stays
     * on the player.
     */
    private static final List<PotionEffectType> NEGATIVE_EFFECTS = List.of(
        PotionEffectType.POISON, PotionEffectType.WITHER, PotionEffectType.HUNGER,
        PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS, PotionEffectType.MINING_FATIGUE,
        PotionEffectType.NAUSEA, PotionEffectType.BLINDNESS, PotionEffectType.LEVITATION,
        PotionEffectType.UNLUCK, PotionEffectType.DARKNESS, PotionEffectType.BAD_OMEN
    );

    private void clearNegativeEffects(Player player) {
        for (PotionEffectType type : NEGATIVE_EFFECTS) {
            player.removePotionEffect(type);
        }
    }
}
