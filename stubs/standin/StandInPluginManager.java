// Stand-in for the Paper server: plug-ins, @EventHandler dispatch by priority, and permission resolution.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInPluginManager implements PluginManager {

    private record RegisteredHandler(Class<?> eventType, EventPriority priority, boolean ignoreCancelled,
                                     Listener listener, Method method, Plugin plugin) {
    }

    private final StandInServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<RegisteredHandler> handlers = new CopyOnWriteArrayList<>();
    /** By lower-case name, in the order added (Bukkit resolves defaults in that order). */
    private final Map<String, Permission> permissions = new LinkedHashMap<>();

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    synchronized void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(Locale.ROOT), plugin);
    }

    @Override
    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name.toLowerCase(Locale.ROOT));
    }

    /** A plug-in whose onEnable throws is logged and disabled again, as Paper does. */
    @Override
    public void enablePlugin(Plugin plugin) {
        server.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getPluginMeta().getVersion());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable throwable) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName() + " (Is it up to date?)", throwable);
            disablePlugin(plugin);
        }
    }

    /** Disables the plug-in, then cancels its tasks and drops its listeners. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            server.getLogger().info("Disabling " + plugin.getName() + " v" + plugin.getPluginMeta().getVersion());
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable throwable) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName() + " (Is it up to date?)", throwable);
            }
        }
        server.getScheduler().cancelTasks(plugin);
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    // ── events ────────────────────────────────────────────────────────────

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Registers even for a disabled plug-in; Bukkit throws IllegalPluginAccessException then.
        Set<Method> methods = new LinkedHashSet<>();
        for (Method method : listener.getClass().getMethods()) {
            methods.add(method);
        }
        for (Method method : listener.getClass().getDeclaredMethods()) {
            methods.add(method);
        }
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            method.setAccessible(true);
            // A handler without parameters throws here; Bukkit skips and logs a method whose one
            // parameter is not an Event.
            handlers.add(new RegisteredHandler(method.getParameterTypes()[0], annotation.priority(), annotation.ignoreCancelled(),
                    listener, method, plugin));
        }
    }

    /**
     * Runs the handlers for the event's class and its superclasses in priority order; a handler
     * with ignoreCancelled is skipped once the event is cancelled. As on Paper, an async event may
     * not be fired on the server thread, nor a sync one off it while the server runs.
     */
    @Override
    public void callEvent(Event event) {
        if (event.isAsynchronous() && server.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered asynchronously.");
        }
        if (!event.isAsynchronous() && !server.isPrimaryThread() && server.getScheduler().isRunning()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
        }
        List<RegisteredHandler> matching = new ArrayList<>();
        for (RegisteredHandler handler : handlers) {
            if (handler.eventType().isInstance(event) && handler.plugin().isEnabled()) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparing(RegisteredHandler::priority));
        for (RegisteredHandler handler : matching) {
            if (handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException exception) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + handler.plugin().getName(), exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    // ── permissions ───────────────────────────────────────────────────────

    @Override
    public synchronized Permission getPermission(String name) {
        return permissions.get(name.toLowerCase(Locale.ROOT));
    }

    /** Adding a permission under a name already added replaces it. */
    @Override
    public synchronized void addPermission(Permission perm) {
        // Bukkit's addPermission throws IllegalArgumentException for a name already defined
        // instead.
        permissions.put(perm.getName().toLowerCase(Locale.ROOT), perm);
    }

    @Override
    public synchronized void removePermission(String name) {
        permissions.remove(name.toLowerCase(Locale.ROOT));
    }

    /**
     * What Bukkit's PermissibleBase computes for an operator or not: every registered permission whose
     * default applies is set true, and its children (recursively, a false child inverting its own
     * children) set as listed.
     */
    private synchronized Map<String, Boolean> effectivePermissions(boolean op) {
        Map<String, Boolean> effective = new HashMap<>();
        for (Permission permission : permissions.values()) {
            if (permission.getDefault().getValue(op)) {
                effective.put(permission.getName().toLowerCase(Locale.ROOT), true);
                addChildren(permission.getChildren(), false, effective, 0);
            }
        }
        return effective;
    }

    private void addChildren(Map<String, Boolean> children, boolean invert, Map<String, Boolean> effective, int depth) {
        if (depth > 32) {
            return;
        }
        for (Map.Entry<String, Boolean> child : children.entrySet()) {
            String name = child.getKey().toLowerCase(Locale.ROOT);
            boolean value = child.getValue() ^ invert;
            effective.put(name, value);
            Permission permission = permissions.get(name);
            if (permission != null) {
                addChildren(permission.getChildren(), !value, effective, depth + 1);
            }
        }
    }

    /** A node nobody registered is held by operators only (Bukkit's default OP). */
    public boolean hasPermission(String name, boolean op) {
        Boolean value = effectivePermissions(op).get(name.toLowerCase(Locale.ROOT));
        if (value != null) {
            return value;
        }
        Permission permission = getPermission(name);
        return (permission != null ? permission.getDefault() : Permission.DEFAULT_PERMISSION).getValue(op);
    }
}
