// Stand-in for the Paper server: a loaded world.
package org.bukkit;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;

public interface World extends WorldInfo {

    List<Player> getPlayers();

    int getEntityCount();

    Chunk[] getLoadedChunks();

    long getTime();

    boolean hasStorm();

    boolean isThundering();

    WorldBorder getWorldBorder();

    File getWorldFolder();

    Location getSpawnLocation();

    Item dropItemNaturally(Location location, ItemStack item);

    enum Environment {
        NORMAL,
        NETHER,
        THE_END
    }
}
