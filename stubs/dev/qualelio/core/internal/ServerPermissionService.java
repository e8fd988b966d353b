// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.internal;

import dev.qualelio.core.api.permission.PermissionService;
import dev.qualelio.core.permission.PermissionNode;

import java.util.List;

import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;

/**
 * Adds permission nodes to the server's plugin manager.
 */
public final class ServerPermissionService implements PermissionService {

    private final PluginManager pluginManager;

    public ServerPermissionService(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @Override
    public void registerPermissions(List<PermissionNode> nodes) {
        for (PermissionNode node : nodes) {
            // The plugin manager refuses a name it already has, so a node registered again (on
            // reload) replaces the old one.
            pluginManager.removePermission(node.name());
            pluginManager.addPermission(new Permission(node.name(), node.description(), node.defaultValue(), node.children()));
        }
    }
}
