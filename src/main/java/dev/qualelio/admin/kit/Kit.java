/*
 * Immutable kit definition, whose permission counts only when it is non-null and not blank.
 */
package dev.qualelio.admin.kit;

import java.util.List;

public record Kit(
    String name,
    String displayName,
    int cooldownSeconds,
    String permission,
    List<KitItem> items
) {
    public boolean requiresPermission() {
        return permission != null && !permission.isBlank();
    }
}
