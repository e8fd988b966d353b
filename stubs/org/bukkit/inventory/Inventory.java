// Stand-in for the Paper server: a fixed number of item slots.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /**
     * Stacks onto similar items up to their max stack size, then fills empty slots; returns what
     * did not fit, keyed by the index of the argument.
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

    ItemStack[] getContents();

    ItemStack[] getStorageContents();

    void clear();

    InventoryHolder getHolder();
}
