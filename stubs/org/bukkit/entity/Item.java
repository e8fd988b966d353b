// Stand-in for the Paper server: a dropped item lying in a world.
package org.bukkit.entity;

public interface Item extends Entity {
}
