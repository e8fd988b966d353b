// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.api.dashboard;

/**
 * One editable setting on the dashboard; the type tells the dashboard which input to show.
 */
public record DashboardConfigField(String key, String label, String description, Type type, Object value) {

    public enum Type { BOOLEAN, INTEGER, TEXT }

    public static DashboardConfigField bool(String key, String label, String description, boolean value) {
        return new DashboardConfigField(key, label, description, Type.BOOLEAN, value);
    }

    public static DashboardConfigField integer(String key, String label, String description, int value) {
        return new DashboardConfigField(key, label, description, Type.INTEGER, value);
    }

    public static DashboardConfigField text(String key, String label, String description, String value) {
        return new DashboardConfigField(key, label, description, Type.TEXT, value);
    }
}
