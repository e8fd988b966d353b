// Stand-in for the Paper server: a player's inventory (36 storage slots, 4 armour slots, off hand).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {

    ItemStack getHelmet();

    ItemStack getChestplate();

    ItemStack getLeggings();

    ItemStack getBoots();

    ItemStack getItemInOffHand();

    @Override
    HumanEntity getHolder();
}
