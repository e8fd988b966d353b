// Stand-in for the Paper server: the basic facts of a world.
package org.bukkit.generator;

import org.bukkit.World;

public interface WorldInfo {

    String getName();

    World.Environment getEnvironment();

    long getSeed();
}
