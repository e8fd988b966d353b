// Stand-in for the Paper server (not the real API).
package org.bukkit.event;

/** Stand-in for the Paper server's cancellable event. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
