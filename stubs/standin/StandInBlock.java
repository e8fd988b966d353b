// Stand-in for the Paper server: a block at a location, of one material.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * Keeps a location and material but exposes neither, unlike Paper's Block with getLocation and
 * getType.
 */
public class StandInBlock implements Block {

    private final Location location;
    private final Material type;

    public StandInBlock(Location location, Material type) {
        this.location = location;
        this.type = type;
    }
}
