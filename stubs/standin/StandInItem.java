// Stand-in for the Paper server: an item dropped in a world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

final class StandInItem extends StandInEntity implements Item {

    private ItemStack stack;

    StandInItem(StandInServer server, Location location, ItemStack stack) {
        super(server, UUID.randomUUID(), "Item", location);
        this.stack = stack;
    }
}
