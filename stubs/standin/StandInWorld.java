// Stand-in for the Paper server: a world with a real folder under the server folder and no blocks.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

final class StandInWorld implements World {

    private final StandInServer server;
    private final String name;
    private final Environment environment;
    private final UUID uid;
    private final List<StandInItem> droppedItems = new CopyOnWriteArrayList<>();

    StandInWorld(StandInServer server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
        this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public long getSeed() {
        // Every world gives the same fixed seed here; a real world reports the seed it was
        // generated with.
        return 20240601L;
    }

    @Override
    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).map(Player.class::cast).toList();
    }

    @Override
    public int getEntityCount() {
        return getPlayers().size() + droppedItems.size();
    }

    @Override
    public Chunk[] getLoadedChunks() {
        return new Chunk[0];
    }

    @Override
    public long getTime() {
        // Time never advances here, unlike on a real server.
        return 6000L;
    }

    @Override
    public boolean hasStorm() {
        return false;
    }

    @Override
    public boolean isThundering() {
        return false;
    }

    @Override
    public WorldBorder getWorldBorder() {
        return new WorldBorder() {
            @Override
            public Location getCenter() {
                return new Location(StandInWorld.this, 0, 0, 0);
            }

            @Override
            public double getSize() {
                return 5.9999968E7;
            }
        };
    }

    @Override
    public File getWorldFolder() {
        return new File(server.getFolder(), name);
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    /** The item lies in the world; the drop is printed as "[drop] ...". */
    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lands exactly at the given location, without the random offset a real server
        // adds.
        StandInItem dropped = new StandInItem(server, location);
        droppedItems.add(dropped);
        server.emit("drop", item.getAmount() + " x " + item.getType().name() + " at " + name + " "
                + location.getX() + ", " + location.getY() + ", " + location.getZ());
        return dropped;
    }
}
