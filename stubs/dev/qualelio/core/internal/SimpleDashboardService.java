// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.internal;

import dev.qualelio.core.api.dashboard.DashboardContributor;
import dev.qualelio.core.api.dashboard.DashboardService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered contributors in registration order; there is no web dashboard here, the
 * example server's dash lines call the contributors directly.
 */
public final class SimpleDashboardService implements DashboardService {

    private final List<DashboardContributor> contributors = new CopyOnWriteArrayList<>();

    @Override
    public void register(DashboardContributor contributor) {
        contributors.removeIf(existing -> existing.pluginId().equals(contributor.pluginId()));
        contributors.add(contributor);
    }

    @Override
    public List<DashboardContributor> contributors() {
        return List.copyOf(contributors);
    }
}
