// Stand-in for the Paper server: the view a player has open, a top inventory over the player's own.
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandInInventoryView implements InventoryView {

    private final HumanEntity player;
    private final Inventory top;
    private final Component title;

    public StandInInventoryView(HumanEntity player, Inventory top, Component title) {
        this.player = player;
        this.top = top;
        this.title = title;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public Component title() {
        return title;
    }

    @Override
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) {
            return null;
        }
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    /**
     * Below the top inventory come the player's main rows (storage 9-35), then the hotbar (0-8),
     * as on the real server.
     */
    @Override
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) {
            return rawSlot;
        }
        int slot = rawSlot - top.getSize();
        return slot < 27 ? slot + 9 : slot - 27;
    }

    @Override
    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(convertSlot(slot));
    }
}
