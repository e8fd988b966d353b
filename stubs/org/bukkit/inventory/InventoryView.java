// Stand-in for the Paper server: what a player has open, a top inventory over their own.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;

/** Raw slots number the top inventory first, then the player's own, as on the real server. */
public interface InventoryView {

    Inventory getTopInventory();

    HumanEntity getPlayer();

    Component title();
}
