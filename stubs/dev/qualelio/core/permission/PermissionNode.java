// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.permission;

import java.util.Map;

import org.bukkit.permissions.PermissionDefault;

/**
 * A permission to register: its children map grants (true) or denies (false) other nodes.
 */
public record PermissionNode(String name, String description, PermissionDefault defaultValue, Map<String, Boolean> children) {

    /** A node without children that only operators hold by default. */
    public static PermissionNode leaf(String name, String description) {
        return new PermissionNode(name, description, PermissionDefault.OP, Map.of());
    }
}
