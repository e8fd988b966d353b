// Stand-in for the Paper server (not the real API).
package org.bukkit.event;

/**
 * Stand-in for the Paper server's handler list. Events keep one as in the real API; the stand-in
 * server's plugin manager finds the handlers itself, so this holds nothing.
 */
public class HandlerList {
}
