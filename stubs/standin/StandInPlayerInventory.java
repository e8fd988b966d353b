// Stand-in for the Paper server: a player's inventory, slots 0-35 storage (0-8 the hotbar), 36-39 boots to helmet, 40 off hand.
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {

    private static final int STORAGE = 36;
    private static final int BOOTS = 36;
    private static final int LEGGINGS = 37;
    private static final int CHESTPLATE = 38;
    private static final int HELMET = 39;
    private static final int OFF_HAND = 40;

    private final HumanEntity holder;

    public StandInPlayerInventory(HumanEntity holder) {
        super(holder, 41, Component.text("Inventory"));
        this.holder = holder;
    }

    @Override
    protected int storageSize() {
        return STORAGE;
    }

    @Override
    public ItemStack getHelmet() {
        return getItem(HELMET);
    }

    @Override
    public ItemStack getChestplate() {
        return getItem(CHESTPLATE);
    }

    @Override
    public ItemStack getLeggings() {
        return getItem(LEGGINGS);
    }

    @Override
    public ItemStack getBoots() {
        return getItem(BOOTS);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return getItem(OFF_HAND);
    }

    @Override
    public HumanEntity getHolder() {
        return holder;
    }
}
