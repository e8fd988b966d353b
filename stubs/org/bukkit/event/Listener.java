// Stand-in for the Paper server (not the real API).
package org.bukkit.event;

/** Stand-in for the Paper server's listener marker. */
public interface Listener {
}
