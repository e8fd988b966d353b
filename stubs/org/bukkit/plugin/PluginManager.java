// Stand-in for the Paper server: plug-ins, event listeners and registered permissions.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public interface PluginManager {

    Plugin getPlugin(String name);

    void enablePlugin(Plugin plugin);

    void disablePlugin(Plugin plugin);

    void callEvent(Event event) throws IllegalStateException;

    void registerEvents(Listener listener, Plugin plugin);

    Permission getPermission(String name);

    void addPermission(Permission perm);

    void removePermission(String name);
}
