// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.Plugin;

/**
 * Static registry of the core's services, filled by the core when it enables and emptied when it
 * disables, so a restarted server starts with a fresh set.
 */
public final class CoreServices {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private CoreServices() {
    }

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /**
     * Returns the service registered for the type; the requesting plug-in is named in the error so
     * a missing core is easy to spot in the log.
     */
    public static <T> T require(Plugin plugin, Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            throw new IllegalStateException("Qualelio Core service " + type.getSimpleName()
                    + " is not available (requested by " + plugin.getName() + ")");
        }
        return type.cast(service);
    }

    public static void clear() {
        SERVICES.clear();
    }
}
