// Stand-in for the Paper server: an inventory of a fixed number of slots, with a title.
package standin;

import java.util.Arrays;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {

    private final InventoryHolder holder;
    private final Component title;
    protected final ItemStack[] slots;

    public StandInInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public Component title() {
        return title;
    }

    /** The slots addItem, firstEmpty and getStorageContents use: all of them here. */
    protected int storageSize() {
        return slots.length;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // Stores the caller's stack itself, so later changes to that stack show in the slot;
        // Bukkit's CraftInventory stores a copy instead.
        slots[index] = isEmpty(item) ? null : item;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            if (isEmpty(items[i])) {
                continue;
            }
            ItemStack rest = items[i].clone();
            int max = rest.getMaxStackSize();
            // Similar stacks are topped up first, then empty slots take the rest.
            for (int slot = 0; slot < storageSize() && rest.getAmount() > 0; slot++) {
                ItemStack present = slots[slot];
                if (present != null && present.isSimilar(rest) && present.getAmount() < max) {
                    int moved = Math.min(max - present.getAmount(), rest.getAmount());
                    present.setAmount(present.getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            for (int slot = 0; slot < storageSize() && rest.getAmount() > 0; slot++) {
                if (slots[slot] == null) {
                    ItemStack placed = rest.clone();
                    placed.setAmount(Math.min(max, rest.getAmount()));
                    slots[slot] = placed;
                    rest.setAmount(rest.getAmount() - placed.getAmount());
                }
            }
            if (rest.getAmount() > 0) {
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        return slots.clone();
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(slots, storageSize());
    }

    @Override
    public void clear() {
        Arrays.fill(slots, null);
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType().isAir() || item.getAmount() <= 0;
    }
}
