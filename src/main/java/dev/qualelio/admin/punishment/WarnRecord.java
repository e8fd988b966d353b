/*
 * Holds one warning; the constructor stores the UUID as its string form, which the store compares
 * against uuid.toString() when listing or clearing warnings.
 */
package dev.qualelio.admin.punishment;

import java.util.UUID;

public final class WarnRecord {
    public String uuid;
    public String playerName;
    public String reason;
    public String warnedBy;
    public long warnedAt;

    public WarnRecord() {}

    public WarnRecord(UUID uuid, String playerName, String reason, String warnedBy, long warnedAt) {
        this.uuid = uuid.toString();
        this.playerName = playerName;
        this.reason = reason;
        this.warnedBy = warnedBy;
        this.warnedAt = warnedAt;
    }
}
