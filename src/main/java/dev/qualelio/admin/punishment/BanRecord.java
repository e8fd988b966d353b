package dev.qualelio.admin.punishment;

import java.util.UUID;

/**
 * The UUID is stored as a string, like WarnRecord's, so it serialises directly to JSON and
 * compares with uuid.toString().
 */
public final class BanRecord {
    public String uuid;
    public String playerName;
    public String reason;
    public String bannedBy;
    public long bannedAt;
    /**
     * Any other value is an absolute epoch-millisecond deadline.
     */
    public long expiresAt; // -1 = permanent
    /**
     * Cleared by unban; the record itself stays for the history.
     */
    public boolean active;

    /**
     * Used when records are read back from JSON. Fields missing there keep Java defaults, so a
     * record without "active" reads as inactive.
     */
    public BanRecord() {}

    public BanRecord(UUID uuid, String playerName, String reason, String bannedBy, long bannedAt, long expiresAt) {
        this.uuid = uuid.toString();
        this.playerName = playerName;
        this.reason = reason;
        this.bannedBy = bannedBy;
        this.bannedAt = bannedAt;
        this.expiresAt = expiresAt;
        this.active = true;
    }

    public boolean isPermanent() {
        // Only exactly -1 is permanent. Any other negative value is a deadline long past and
        // counts as expired.
        return expiresAt == -1;
    }

    /**
     * The comparison is strict: with expiresAt 1000, the ban is still active at time 1000 and
     * expired from 1001.
     */
    public boolean isExpired() {
        // Compared against the wall clock on every call, so a ban can lapse without being saved.
        return !isPermanent() && System.currentTimeMillis() > expiresAt;
    }

    public boolean isActiveBan() {
        return active && !isExpired();
    }
}
