package org.bukkit.event;

/** Stand-in for the Paper server's listener marker. */
public interface Listener {
}
