package dev.qualelio.admin.punishment;

import java.util.UUID;

/**
 * The UUID is stored as a string, like WarnRecord's, so it serialises directly to JSON and
 * compares with uuid.toString().
 */
public final class MuteRecord {
    public String uuid;
    public String playerName;
    public String reason;
    public String mutedBy;
    public long mutedAt;
    /**
     * Any other value is an absolute epoch-millisecond deadline.
     */
    public long expiresAt; // -1 = permanent
    /**
     * Cleared by unmute; the record itself stays for the history.
     */
    public boolean active;

    /**
     * Leaves every field as stored; unlike the other constructor it does not set active to true.
     */
    public MuteRecord() {}

    /**
     * Every new mute starts active; uuid must not be null, since toString is called on it.
     */
    public MuteRecord(UUID uuid, String playerName, String reason, String mutedBy, long mutedAt, long expiresAt) {
        this.uuid = uuid.toString();
        this.playerName = playerName;
        this.reason = reason;
        this.mutedBy = mutedBy;
        this.mutedAt = mutedAt;
        this.expiresAt = expiresAt;
        this.active = true;
    }

    public boolean isPermanent() {
        return expiresAt == -1;
    }

    public boolean isExpired() {
        // Compared against the wall clock on every call, so a mute can lapse without being saved.
        return !isPermanent() && System.currentTimeMillis() > expiresAt;
    }

    /**
     * True only while unmute has not cleared active and the deadline has not passed; a permanent
     * mute lasts until unmute.
     */
    public boolean isActiveMute() {
        return active && !isExpired();
    }
}
