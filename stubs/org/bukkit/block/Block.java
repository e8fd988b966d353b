// Stand-in for the Paper server: a block in a world.
package org.bukkit.block;

public interface Block {
}
