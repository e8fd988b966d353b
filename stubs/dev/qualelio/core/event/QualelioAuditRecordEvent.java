// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.event;

import org.bukkit.event.Event;

/**
 * An audit record published by a plug-in so that other plug-ins (and the core) can collect staff
 * actions in one place. The timestamp is ISO-8601 text.
 */
public class QualelioAuditRecordEvent extends Event {

    private final String sourcePlugin;
    private final String category;
    private final String timestamp;
    private final String actorName;
    private final String actorType;
    private final String actorUuid;
    private final String action;
    private final String targetName;
    private final String targetUuid;
    private final String outcome;
    private final String details;

    public QualelioAuditRecordEvent(String sourcePlugin, String category, String timestamp,
                                    String actorName, String actorType, String actorUuid,
                                    String action, String targetName, String targetUuid,
                                    String outcome, String details) {
        this.sourcePlugin = sourcePlugin;
        this.category = category;
        this.timestamp = timestamp;
        this.actorName = actorName;
        this.actorType = actorType;
        this.actorUuid = actorUuid;
        this.action = action;
        this.targetName = targetName;
        this.targetUuid = targetUuid;
        this.outcome = outcome;
        this.details = details;
    }

    public String getSourcePlugin() {
        return sourcePlugin;
    }

    public String getCategory() {
        return category;
    }

    public String getActorType() {
        return actorType;
    }

    public String getAction() {
        return action;
    }
}
