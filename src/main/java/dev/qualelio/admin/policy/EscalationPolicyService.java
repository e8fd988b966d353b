package dev.qualelio.admin.policy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Escalation policy service for high-risk operations.
 * Implements approval workflow and escalation rules.
 */
public final class EscalationPolicyService {

    private final Map<String, EscalationRule> rules;
    private final List<ApprovalRequest> pendingApprovals;
    /** Joined to the clock so requests made in the same millisecond still get distinct IDs. */
    private final AtomicLong requestCounter = new AtomicLong();

    /**
     * Rules and pending approvals live only in memory in plain non-synchronized collections, so
     * concurrent callers and restarts are not covered by this class.
     */
    public EscalationPolicyService() {
        this.rules = new LinkedHashMap<>();
        this.pendingApprovals = new ArrayList<>();
        initializeDefaults();
    }

    /**
     * Initialize default dangerous operations.
     */
    private void initializeDefaults() {
        // Levels match getRoleLevel: 1 is MODERATOR, 2 is ADMIN, 3 is OWNER; a level of 2 means an
        // ADMIN passes without approval and a MODERATOR does not, and 3 lets only an OWNER pass.
        addRule("restoreBackup", 3, "High Risk: Requires OWNER approval");
        addRule("deleteAllBackups", 3, "Critical: Delete all backups");
        addRule("modifyPermissions", 2, "High Risk: Permission changes");
        addRule("createAdmin", 2, "High Risk: Admin account creation");
        addRule("resetPassword", 1, "Moderate Risk: Password reset");
    }

    /**
     * Check if action requires escalation approval.
     *
     * @param action Action name
     * @param actor Who is performing
     * @param actorRole Their role
     * @return EscalationCheck result
     */
    public EscalationCheck checkEscalation(String action, String actor, String actorRole) {
        // An action with no rule never needs approval, including misspelled action names.
        EscalationRule rule = rules.get(action);
        if (rule == null) {
            return new EscalationCheck(false, null);
        }

        // Handled before getRoleLevel, which also keeps a null actorRole from reaching the string
        // switch here when the role is OWNER; any other null role throws NullPointerException
        // there.
        if ("OWNER".equals(actorRole)) {
            return new EscalationCheck(false, null); // OWNER can do anything
        }

        // Unknown role strings map to 0, so they need approval for every ruled action; role
        // matching is case-sensitive.
        int roleLevel = getRoleLevel(actorRole);
        if (roleLevel >= rule.requiredRoleLevel) {
            return new EscalationCheck(false, null); // Has sufficient level
        }

        return new EscalationCheck(true, rule);
    }

    /**
     * Request approval for dangerous action.
     *
     * @param action Action name
     * @param actor Who requested
     * @param actorRole Their role
     * @param reason Why needed
     * @return Approval request ID
     */
    public String requestApproval(String action, String actor, String actorRole, String reason) {
        String requestId = "APPROVAL-" + System.currentTimeMillis() + "-" + requestCounter.incrementAndGet();
        // Neither the action nor a rule is checked here, so a request can be filed for any action
        // name.
        ApprovalRequest req = new ApprovalRequest(requestId, action, actor, actorRole, reason);
        pendingApprovals.add(req);
        return requestId;
    }

    /**
     * Approve pending request.
     *
     * @param requestId Request ID
     * @param approverRole Approver's role
     * @return true if approved successfully
     */
    public boolean approveRequest(String requestId, String approverRole) {
        // Only the exact string "OWNER" may decide; any other role returns false before the list
        // is searched.
        if (!"OWNER".equals(approverRole)) {
            return false;
        }

        // Only a still-pending request can be decided, so approved and rejected never both get set.
        ApprovalRequest req = pendingApprovals.stream()
            .filter(r -> r.requestId.equals(requestId) && !r.isApproved && !r.isRejected)
            .findFirst()
            .orElse(null);

        if (req != null) {
            req.setApproved(true);
            return true;
        }
        return false;
    }

    /**
     * Reject pending request.
     *
     * @param requestId Request ID
     * @param approverRole Approver's role
     * @param reason Rejection reason
     * @return true if rejected successfully
     */
    public boolean rejectRequest(String requestId, String approverRole, String reason) {
        if (!"OWNER".equals(approverRole)) {
            return false;
        }

        // An unknown or already decided ID returns false.
        ApprovalRequest req = pendingApprovals.stream()
            .filter(r -> r.requestId.equals(requestId) && !r.isApproved && !r.isRejected)
            .findFirst()
            .orElse(null);

        if (req != null) {
            req.setRejected(reason);
            return true;
        }
        return false;
    }

    /**
     * Add custom escalation rule.
     */
    public void addRule(String action, int requiredRoleLevel, String description) {
        // Replaces any rule already registered under the same action name, including the defaults.
        rules.put(action, new EscalationRule(action, requiredRoleLevel, description));
    }

    /**
     * Get pending approval requests.
     */
    public List<ApprovalRequest> getPendingRequests() {
        // Returns a fresh copy, so callers see a snapshot and changing it does not touch
        // pendingApprovals; decided requests are filtered out but never removed from the backing
        // list.
        return new ArrayList<>(pendingApprovals.stream()
            .filter(r -> !r.isApproved && !r.isRejected)
            .toList());
    }

    private int getRoleLevel(String role) {
        return switch (role) {
            case "OWNER" -> 3;
            case "ADMIN" -> 2;
            case "MODERATOR" -> 1;
            default -> 0;
        };
    }

    // ─────────────────────────────────────────────────────────────────────────────
    //  Inner Classes
    // ─────────────────────────────────────────────────────────────────────────────

    public static final class EscalationRule {
        public final String action;
        public final int requiredRoleLevel;
        public final String description;

        public EscalationRule(String action, int requiredRoleLevel, String description) {
            this.action = action;
            this.requiredRoleLevel = requiredRoleLevel;
            this.description = description;
        }
    }

    /**
     * When requiresApproval is false the rule is always null, even if the action has a rule and
     * the actor passed it.
     */
    public static final class EscalationCheck {
        public final boolean requiresApproval;
        public final EscalationRule rule;

        public EscalationCheck(boolean requiresApproval, EscalationRule rule) {
            this.requiresApproval = requiresApproval;
            this.rule = rule;
        }
    }

    public static final class ApprovalRequest {
        public final String requestId;
        public final String action;
        public final String actor;
        public final String actorRole;
        public final String reason;
        public final long requestedAt;
        /**
         * volatile makes a decision made on one thread visible to readers on another; only one of
         * the two flags is ever set, as only pending requests are decided.
         */
        public volatile boolean isApproved = false;
        public volatile boolean isRejected = false;
        public volatile String rejectionReason = "";

        public ApprovalRequest(String requestId, String action, String actor, 
                              String actorRole, String reason) {
            this.requestId = requestId;
            this.action = action;
            this.actor = actor;
            this.actorRole = actorRole;
            this.reason = reason;
            this.requestedAt = System.currentTimeMillis();
        }

        public void setApproved(boolean approved) {
            this.isApproved = approved;
        }

        public void setRejected(String reason) {
            this.isRejected = true;
            this.rejectionReason = reason;
        }

        public Map<String, Object> toMap() {
            var map = new LinkedHashMap<String, Object>();
            map.put("requestId", requestId);
            map.put("action", action);
            map.put("actor", actor);
            map.put("actorRole", actorRole);
            map.put("reason", reason);
            map.put("status", isApproved ? "APPROVED" : (isRejected ? "REJECTED" : "PENDING"));
            return map;
        }
    }
}
