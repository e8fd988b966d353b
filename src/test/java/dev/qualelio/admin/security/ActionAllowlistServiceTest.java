/*
 * Tests the per-role action allowlist: the default actions of each role, and changes that add,
 * remove or replace a role's actions. JUnit creates a new test instance per method, so each test
 * starts from the defaults.
 */
package dev.qualelio.admin.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ActionAllowlistServiceTest {

    private final ActionAllowlistService allowlist = new ActionAllowlistService();

    @Test
    void rolesAllowTheirOwnActionsOnly() {
        // OWNER is allowed even an unlisted action name. ADMIN has createKit but not
        // modifyPermissions, and GUEST lacks viewMetrics by default.
        assertTrue(allowlist.isActionAllowed("OWNER", "anything"));
        assertTrue(allowlist.isActionAllowed("ADMIN", "createKit"));
        assertFalse(allowlist.isActionAllowed("ADMIN", "modifyPermissions"));
        assertFalse(allowlist.isActionAllowed("GUEST", "viewMetrics"));
    }

    @Test
    void changesAllowDenyOrReplaceARolesActions() {
        // allowAction adds an action to a role and denyAction removes one. GUEST gains viewMetrics
        // even though it lacked it at the start.
        allowlist.allowAction("MODERATOR", "createKit");
        allowlist.denyAction("ADMIN", "createKit");
        allowlist.allowAction("GUEST", "viewMetrics");
        assertTrue(allowlist.isActionAllowed("MODERATOR", "createKit"));
        assertFalse(allowlist.isActionAllowed("ADMIN", "createKit"));
        assertTrue(allowlist.isActionAllowed("GUEST", "viewMetrics"));

        // setAllowedActions replaces the whole set, so ADMIN loses restoreBackup and keeps only
        // viewMetrics.
        allowlist.setAllowedActions("ADMIN", Set.of("viewMetrics"));
        assertFalse(allowlist.isActionAllowed("ADMIN", "restoreBackup"));
        assertTrue(allowlist.isActionAllowed("ADMIN", "viewMetrics"));
    }
}
