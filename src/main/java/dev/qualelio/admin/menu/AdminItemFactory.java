/*
 * Static helpers that build named item stacks for menus: either a skull showing a given player, or
 * any material as a placeholder. Both set the display name, attach lore only when at least one
 * line is given, and write the edited meta back onto the stack.
 */
package dev.qualelio.admin.menu;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public final class AdminItemFactory {

    private AdminItemFactory() {
    }

    public static ItemStack playerHead(Player target, Component name, Component... lore) {
        ItemStack itemStack = new ItemStack(Material.PLAYER_HEAD);
        // The cast holds because a PLAYER_HEAD stack carries SkullMeta.
        SkullMeta itemMeta = (SkullMeta) itemStack.getItemMeta();
        itemMeta.setOwningPlayer(target);
        itemMeta.displayName(name);
        if (lore.length > 0) {
            List<Component> loreLines = new ArrayList<>(lore.length);
            for (Component line : lore) {
                loreLines.add(line);
            }
            itemMeta.lore(loreLines);
        }
        // getItemMeta returns a copy, so the edits only take effect once the meta is written back
        // here.
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    public static ItemStack placeholder(Material material, Component name, Component... lore) {
        ItemStack itemStack = new ItemStack(material);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.displayName(name);
        if (lore.length > 0) {
            List<Component> loreLines = new ArrayList<>(lore.length);
            for (Component line : lore) {
                loreLines.add(line);
            }
            itemMeta.lore(loreLines);
        }
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }
}
