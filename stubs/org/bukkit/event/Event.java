// Stand-in for the Paper server (not the real API).
package org.bukkit.event;

/**
 * Stand-in for the Paper server's event base class: an event is handed to every listener method
 * registered for its class (or a superclass), synchronously or, when made async, off the server
 * thread.
 */
public abstract class Event {

    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public final boolean isAsynchronous() {
        return async;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
