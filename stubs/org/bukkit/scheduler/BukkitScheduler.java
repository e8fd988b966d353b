// Stand-in for the Paper server: runs tasks on the server thread (20 ticks a second) or on other threads.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Only four of Paper's many scheduler methods are declared here.
 */
public interface BukkitScheduler {

    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    void cancelTasks(Plugin plugin);
}
