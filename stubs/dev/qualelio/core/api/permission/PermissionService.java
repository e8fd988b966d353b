// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.api.permission;

import dev.qualelio.core.permission.PermissionNode;

import java.util.List;

/**
 * Turns permission nodes into server permissions; registering a node again replaces it.
 */
public interface PermissionService {

    void registerPermissions(List<PermissionNode> nodes);
}
