// Stand-in for the Paper server: the basic facts of a world.
package org.bukkit.generator;

import java.util.UUID;

import org.bukkit.World;

public interface WorldInfo {

    String getName();

    UUID getUID();

    World.Environment getEnvironment();

    long getSeed();
}
