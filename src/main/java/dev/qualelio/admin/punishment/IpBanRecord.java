/*
 * Holds one IP ban as public fields that Gson reads and writes for the punishment store; the
 * active flag and the expiry together decide whether it still applies.
 */
package dev.qualelio.admin.punishment;

public final class IpBanRecord {
    public String ip;
    public String reason;
    public String bannedBy;
    public long bannedAt;
    public long expiresAt; // -1 = permanent
    public boolean active;

    public IpBanRecord() {}

    public IpBanRecord(String ip, String reason, String bannedBy, long bannedAt, long expiresAt) {
        this.ip = ip;
        this.reason = reason;
        this.bannedBy = bannedBy;
        this.bannedAt = bannedAt;
        this.expiresAt = expiresAt;
        this.active = true;
    }

    public boolean isPermanent() {
        return expiresAt == -1;
    }

    public boolean isExpired() {
        // Uses the current clock, so a timed ban lapses without any field changing.
        return !isPermanent() && System.currentTimeMillis() > expiresAt;
    }

    public boolean isActiveIpBan() {
        return active && !isExpired();
    }
}
