// Stand-in for the Paper server: the view a player has open, a top inventory over the player's own.
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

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
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public Component title() {
        return title;
    }
}
