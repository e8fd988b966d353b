// Stand-in for the Paper server: a loaded chunk (the stand-in worlds load none).
package org.bukkit;

public interface Chunk {
}
