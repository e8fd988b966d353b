// Stand-in for the Paper server: a player's inventory (36 storage slots, 4 armour slots, off hand).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {

    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);

    ItemStack getHelmet();

    ItemStack getChestplate();

    ItemStack getLeggings();

    ItemStack getBoots();

    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();

    void setItemInOffHand(ItemStack item);

    @Override
    HumanEntity getHolder();
}
