/*
 * Immutable audit record. The create factory stamps each record with a fresh random UUID and the
 * current instant as an ISO-8601 string, and summary renders one line of text for console output.
 */
package dev.qualelio.admin.audit;

import java.time.Instant;
import java.util.UUID;

public record AuditEntry(
        String id,
        String timestamp,
        String actorName,
        String actorType,
        String actorUuid,
        String action,
        String targetName,
        String targetUuid,
        String outcome,
        String details
) {

    public static AuditEntry create(
            String actorName,
            String actorType,
            String actorUuid,
            String action,
            String targetName,
            String targetUuid,
            String outcome,
            String details
    ) {
        return new AuditEntry(
                UUID.randomUUID().toString(),
                Instant.now().toString(),
                actorName,
                actorType,
                actorUuid,
                action,
                targetName,
                targetUuid,
                outcome,
                details
        );
    }

    public String summary() {
        // For an ISO-8601 instant, characters 11 to 19 are the HH:mm:ss time after the T. A
        // shorter timestamp is shown whole.
        String time = timestamp.length() >= 19 ? timestamp.substring(11, 19) : timestamp;
        // A null or blank target prints as a dash.
        String target = targetName == null || targetName.isBlank() ? "-" : targetName;
        return "[%s] %s actor=%s target=%s outcome=%s details=%s".formatted(
                time,
                action,
                actorName,
                target,
                outcome,
                details
        );
    }
}
