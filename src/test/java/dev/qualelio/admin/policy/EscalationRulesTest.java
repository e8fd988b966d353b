/*
 * Tests the escalation check, which says whether a role needs approval for an action, and the
 * approval flow for one request. JUnit creates a fresh instance for each test, so each test starts
 * from the default rules.
 */
package dev.qualelio.admin.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The escalation rules and the approval list; unique IDs and deciding once are EscalationPolicyServiceTest's. */
class EscalationRulesTest {

    private final EscalationPolicyService policy = new EscalationPolicyService();

    @Test
    void roleBelowTheRuleNeedsApproval() {
        // The default restoreBackup rule names OWNER, so MODERATOR and ADMIN need approval and
        // OWNER does not. deleteAllBackups also needs approval for a moderator. Action names are
        // case-sensitive: "restorebackup" matches no rule and needs no approval.
        assertEquals("High Risk: Requires OWNER approval", policy.checkEscalation("restoreBackup", "Mo", "MODERATOR").rule.description);
        assertTrue(policy.checkEscalation("restoreBackup", "Ada", "ADMIN").requiresApproval);
        assertTrue(policy.checkEscalation("deleteAllBackups", "Mo", "MODERATOR").requiresApproval);
        assertFalse(policy.checkEscalation("restoreBackup", "Olle", "OWNER").requiresApproval);
        assertFalse(policy.checkEscalation("restorebackup", "Mo", "MODERATOR").requiresApproval);
        // Roles are matched as written.
        assertTrue(policy.checkEscalation("resetPassword", "Ada", "admin").requiresApproval);

        // addRule replaces the restoreBackup rule, and with the new rule a moderator no longer
        // needs approval.
        policy.addRule("restoreBackup", 1, "Lowered");
        assertFalse(policy.checkEscalation("restoreBackup", "Mo", "MODERATOR").requiresApproval);
    }

    @Test
    void onlyAnOwnerApprovesAPendingRequest() {
        String id = policy.requestApproval("restoreBackup", "Mo", "MODERATOR", "world corrupted");
        // An ADMIN cannot approve, and an id that was never issued is refused. The request stays
        // PENDING in the list.
        assertFalse(policy.approveRequest(id, "ADMIN"));
        assertFalse(policy.approveRequest("APPROVAL-1", "OWNER"));
        assertEquals("PENDING", policy.getPendingRequests().get(0).toMap().get("status"));

        // An OWNER's approval succeeds and removes the request from the pending list.
        assertTrue(policy.approveRequest(id, "OWNER"));
        assertTrue(policy.getPendingRequests().isEmpty());
    }
}
