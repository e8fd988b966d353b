// Stand-in for the Paper server: a world's border.
package org.bukkit;

public interface WorldBorder {

    Location getCenter();

    double getSize();
}
