// Stand-in for the Paper server: an item dropped in a world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Item;

final class StandInItem extends StandInEntity implements Item {

    StandInItem(StandInServer server, Location location) {
        super(server, UUID.randomUUID(), "Item", location);
    }
}
