// Stand-in for the Paper server: a scheduled task.
package org.bukkit.scheduler;

/**
 * Only cancel is here; Paper's task also has getTaskId, getOwner and isCancelled.
 */
public interface BukkitTask {

    void cancel();
}
