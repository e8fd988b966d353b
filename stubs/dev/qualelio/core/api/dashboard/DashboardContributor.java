// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.api.dashboard;

import java.util.List;
import java.util.Map;

/**
 * A plug-in's page on the dashboard: its status, its editable settings, its actions and any extra
 * data it wants shown.
 */
public interface DashboardContributor {

    String pluginId();

    String displayName();

    String version();

    Map<String, String> statusSnapshot();

    List<DashboardConfigField> configFields();

    /** Returns a message saying whether the change was applied. */
    String applyConfigChange(String key, String value);

    Map<String, Object> handleAction(String action, Map<String, Object> params);

    Map<String, Object> extraData();
}
