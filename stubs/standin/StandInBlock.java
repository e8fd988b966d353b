// Stand-in for the Paper server: a block at a location, of one material.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StandInBlock implements Block {

    private final Location location;
    private final Material type;

    public StandInBlock(Location location, Material type) {
        this.location = location;
        this.type = type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Material getType() {
        return type;
    }
}
