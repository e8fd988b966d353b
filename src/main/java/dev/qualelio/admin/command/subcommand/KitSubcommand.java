/*
 * Staff kit management, dispatched on the first argument. list prints every kit in the KitStore.
 * create builds a kit from the sending player's current inventory and saves it, creating or
 * updating. delete removes a kit by its lowercased name. Each change is reported to the sender,
 * announced to staff and written to the audit log. suggest offers the three actions, then existing
 * kit names.
 */
package dev.qualelio.admin.command.subcommand;

import dev.qualelio.admin.AdminFmt;
import dev.qualelio.admin.HeliosAdminPlugin;
import dev.qualelio.admin.command.BaseAdminSubcommand;
import dev.qualelio.admin.kit.Kit;
import dev.qualelio.admin.kit.KitItem;
import dev.qualelio.admin.kit.KitStore;
import dev.qualelio.admin.permission.AdminPermissions;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Staff side of kits: list, create from the sender's inventory, delete. Players claim kits with
 * /kit.
 */
public final class KitSubcommand extends BaseAdminSubcommand {

    private final KitStore kitStore;

    public KitSubcommand(HeliosAdminPlugin plugin, KitStore kitStore) {
        super(plugin, "kit", List.of(), AdminPermissions.KIT_MANAGE,
                "Create and delete kits.", "kit <list|create <name> [cooldownSeconds] [permission]|delete <name>>");
        this.kitStore = kitStore;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // With no arguments the action is the empty string, which falls to the usage error. The
        // action is matched case-insensitively.
        String action = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        switch (action) {
            case "list" -> list(sender);
            case "create" -> {
                if (args.length < 2) {
                    plugin.error(sender, "Usage: /" + label + " kit create <name> [cooldownSeconds] [permission]");
                } else {
                    create(sender, args);
                }
            }
            case "delete" -> {
                if (args.length < 2) {
                    plugin.error(sender, "Usage: /" + label + " kit delete <name>");
                } else {
                    delete(sender, args[1]);
                }
            }
            default -> plugin.error(sender, "Usage: /" + label + " " + usage());
        }
        // The command always reports itself as handled, including on usage errors, because those
        // are sent here rather than left to the caller.
        return true;
    }

    @Override
    public List<String> suggest(CommandSender sender, String[] args) {
        if (args.length == 1) return List.of("list", "create", "delete");
        // Existing names for delete, and for create, which updates a kit that exists.
        if (args.length == 2 && !args[0].equalsIgnoreCase("list")) return kitStore.names();
        return List.of();
    }

    private void list(CommandSender sender) {
        List<Kit> kits = kitStore.all();
        // An empty store gives a hint about creating a kit instead of a header with a count of
        // zero.
        if (kits.isEmpty()) {
            plugin.info(sender, "No kits exist yet. Use /hadmin kit create <name> with the items in your inventory.");
            return;
        }
        sender.sendMessage(AdminFmt.sectionHeader("Kits (" + kits.size() + ")"));
        for (Kit kit : kits) {
            // One row per kit: name, display name, item count, cooldown and permission, with
            // "none" shown when requiresPermission is false.
            sender.sendMessage(Component.text("  ✦ " + kit.name(), AdminFmt.ACCENT)
                    .append(Component.text(" (" + kit.displayName() + ")", AdminFmt.MUTED))
                    .append(Component.text("  " + kit.items().size() + " item(s), cooldown " + kit.cooldownSeconds()
                            + "s, permission " + (kit.requiresPermission() ? kit.permission() : "none"), AdminFmt.LABEL)));
        }
    }

    private void create(CommandSender sender, String[] args) {
        // A kit is made from the sender's inventory, so a sender that is not a player stops here.
        Player player = requirePlayerSender(sender);
        if (player == null) return;

        // The same rule as the dashboard's createKit, so both make the same names.
        String name = args[1].toLowerCase(Locale.ROOT);
        // The name is lowercased before the check, so "PvP" is saved as "pvp". "kit.1" fails
        // because of the dot, and a name longer than 32 characters fails even when its characters
        // are allowed.
        if (name.length() > 32 || !name.matches("[a-z0-9_\\-]+")) {
            plugin.error(sender, "Kit name must be lowercase letters, digits, _ or - only.");
            return;
        }
        // A null cooldown means none was given. A parse failure, including a number too large for
        // an int, becomes -1, so the single check below rejects it along with negatives. "abc" and
        // "-5" are rejected, "0" and "30" are accepted.
        Integer cooldown = null;
        if (args.length >= 3) {
            try {
                cooldown = Integer.parseInt(args[2]);
            } catch (NumberFormatException exception) {
                cooldown = -1;
            }
            if (cooldown < 0) {
                plugin.error(sender, "Cooldown must be a whole number of seconds, 0 or more.");
                return;
            }
        }
        // The permission is taken as typed, with no checks, and only when a fourth argument is
        // present.
        String permission = args.length >= 4 ? args[3] : null;

        // Null and AIR slots are dropped, so the item count covers real stacks only.
        List<KitItem> items = Arrays.stream(player.getInventory().getContents())
                .filter(stack -> stack != null && stack.getType() != Material.AIR)
                .map(KitItem::of)
                .toList();
        if (items.isEmpty()) {
            plugin.error(sender, "Your inventory is empty. Put the kit's items in it first.");
            return;
        }

        // An existing kit keeps what is not given again; only its items are always replaced.
        Kit existing = kitStore.get(name);
        // Each field falls back in order: the value given now, then the existing kit's value, then
        // a default (the configured cooldown, or "" for permission). The display name is never set
        // here: a new kit uses its name and an existing kit keeps its own.
        Kit kit = new Kit(
                name,
                existing != null ? existing.displayName() : name,
                cooldown != null ? cooldown
                        : existing != null ? existing.cooldownSeconds()
                        : plugin.getConfig().getInt("kits.default-cooldown-seconds", 0),
                permission != null ? permission : existing != null ? existing.permission() : "",
                items);
        // The messages below say "Updated" or "Created" depending on whether a kit with this name
        // was found before saving.
        kitStore.save(kit);

        // One summary string serves the sender message and the audit detail, so the two always
        // match.
        String summary = items.size() + " item(s), cooldown " + kit.cooldownSeconds() + "s, permission "
                + (kit.requiresPermission() ? kit.permission() : "none");
        plugin.success(sender, (existing != null ? "Updated" : "Created") + " kit '" + name + "': " + summary + ".");
        plugin.announceAction(sender.getName() + (existing != null ? " updated" : " created") + " kit '" + name + "'.");
        plugin.audit().logAction(sender, "KIT_CREATE", name, "", "SUCCESS", summary);
    }

    private void delete(CommandSender sender, String rawName) {
        // Lowercasing matches the form create saves names in, so "PvP" deletes the kit "pvp".
        String name = rawName.toLowerCase(Locale.ROOT);
        // A false result from the store means no kit was removed, and only the not-found error is
        // sent.
        if (!kitStore.delete(name)) {
            plugin.error(sender, "Kit '" + name + "' not found.");
            return;
        }
        plugin.success(sender, "Deleted kit '" + name + "'.");
        plugin.announceAction(sender.getName() + " deleted kit '" + name + "'.");
        plugin.audit().logAction(sender, "KIT_DELETE", name, "", "SUCCESS", "Kit deleted.");
    }
}
