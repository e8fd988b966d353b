// Stand-in for the Paper server (not the real API).
package org.bukkit.event;

/** Stand-in for the Paper server's event priorities, run in the order listed. */
public enum EventPriority {
    /**
     * Bukkit's LOWEST, LOW and HIGH priorities do not exist in this stub.
     */
    NORMAL,
    HIGHEST,
    MONITOR
}
