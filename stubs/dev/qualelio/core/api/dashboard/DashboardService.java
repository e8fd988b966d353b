// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.api.dashboard;

import java.util.List;

/**
 * The plug-ins that show up on the core's dashboard.
 */
public interface DashboardService {

    /** Adds the contributor, replacing an earlier one with the same plug-in id. */
    void register(DashboardContributor contributor);

    List<DashboardContributor> contributors();
}
