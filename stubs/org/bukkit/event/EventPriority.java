// Stand-in for the Paper server (not the real API).
package org.bukkit.event;

/** Stand-in for the Paper server's event priorities, run from LOWEST to MONITOR. */
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
