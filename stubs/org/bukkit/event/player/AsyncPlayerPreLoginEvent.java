// Stand-in for the Paper server: a login about to happen, fired off the server thread (simplified constructor).
package org.bukkit.event.player;

import java.net.InetAddress;
import java.util.UUID;

import org.bukkit.event.Event;

public class AsyncPlayerPreLoginEvent extends Event {

    private final String name;
    private final InetAddress address;
    private final UUID uniqueId;
    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public AsyncPlayerPreLoginEvent(String name, InetAddress ipAddress, UUID uniqueId) {
        super(true);
        this.name = name;
        this.address = ipAddress;
        this.uniqueId = uniqueId;
    }

    public InetAddress getAddress() {
        return address;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Result getLoginResult() {
        return result;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.kickMessage = message;
    }

    /**
     * Only two results here. Bukkit's Result also has KICK_FULL, KICK_WHITELIST and KICK_OTHER.
     */
    public enum Result {
        ALLOWED,
        KICK_BANNED
    }
}
