package dev.qualelio.admin.security;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Action Allowlist
 * 
 * Restricts which actions each administrative role can execute.
 * Provides allow/deny control at role-action level.
 */
public final class ActionAllowlistService {
    /**
     * ConcurrentHashMap guards the map, but the per-role HashSet values are not thread-safe when
     * changed by allowAction or denyAction.
     */
    private final Map<String, Set<String>> roleActionAllowlist = new ConcurrentHashMap<>();
    
    public ActionAllowlistService() {
        initializeDefaults();
    }

    private void initializeDefaults() {
        // OWNER: All actions
        Set<String> ownerActions = new HashSet<>();
        // A "*" entry grants every action, so denyAction on a wildcard role has no effect unless
        // "*" itself is removed.
        ownerActions.add("*");  // Wildcard means all actions
        roleActionAllowlist.put("OWNER", ownerActions);

        // ADMIN: Backup, kit, config and monitoring actions
        Set<String> adminActions = new HashSet<>();
        adminActions.add("createBackup");
        adminActions.add("restoreBackup");
        adminActions.add("viewBackups");
        adminActions.add("deleteBackup");
        adminActions.add("createKit");
        adminActions.add("deleteKit");
        adminActions.add("modifyConfig");
        adminActions.add("viewMetrics");
        adminActions.add("viewAuditLog");
        roleActionAllowlist.put("ADMIN", adminActions);

        // MODERATOR: Limited actions
        Set<String> modActions = new HashSet<>();
        modActions.add("viewBackups");
        modActions.add("viewMetrics");
        modActions.add("viewAuditLog");
        roleActionAllowlist.put("MODERATOR", modActions);
    }

    /**
     * Check if role can perform action.
     */
    public boolean isActionAllowed(String role, String action) {
        // Unknown roles get an empty set and are denied everything; a null role throws from
        // ConcurrentHashMap.
        Set<String> allowed = roleActionAllowlist.getOrDefault(role, new HashSet<>());
        
        // Check wildcard
        if (allowed.contains("*")) {
            return true;
        }
        
        // Check specific action
        return allowed.contains(action);
    }

    /**
     * Update allowlist for a role.
     */
    public void setAllowedActions(String role, Set<String> actions) {
        // Copies the set so later changes by the caller do not alter the allowlist; this replaces
        // the role's actions, it does not merge them.
        roleActionAllowlist.put(role, new HashSet<>(actions));
    }

    /**
     * Add single action to allowlist.
     */
    public void allowAction(String role, String action) {
        roleActionAllowlist.computeIfAbsent(role, k -> new HashSet<>()).add(action);
    }

    /**
     * Remove action from allowlist.
     */
    public void denyAction(String role, String action) {
        Set<String> actions = roleActionAllowlist.get(role);
        if (actions != null) {
            actions.remove(action);
        }
    }

    /**
     * Get allowed actions for a role.
     */
    public Set<String> getAllowedActions(String role) {
        // A copy is returned so callers cannot change the stored allowlist.
        return new HashSet<>(roleActionAllowlist.getOrDefault(role, new HashSet<>()));
    }
}
