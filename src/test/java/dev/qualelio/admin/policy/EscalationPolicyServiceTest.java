/*
 * Checks that approval requests made back to back each get their own id, and that each request can
 * be decided only once, whether approved or rejected.
 */
package dev.qualelio.admin.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class EscalationPolicyServiceTest {

    @Test
    void eachRequestHasItsOwnIdAndIsDecidedOnce() {
        EscalationPolicyService policy = new EscalationPolicyService();
        // Back to back, many share a millisecond.
        List<String> ids = IntStream.range(0, 50)
            .mapToObj(i -> policy.requestApproval("restoreBackup", "Steve", "MODERATOR", "grief " + i))
            .toList();
        // Fifty requests made in one burst must produce fifty distinct ids.
        assertEquals(50, ids.stream().distinct().count());
        // Every request but the first is approved. Rejecting an approved request then fails, the
        // first can be rejected once, and approving it after that fails, so none stay pending.
        for (String id : ids.subList(1, 50)) {
            assertTrue(policy.approveRequest(id, "OWNER"), id);
        }
        assertFalse(policy.rejectRequest(ids.get(1), "OWNER", "too late"));
        assertTrue(policy.rejectRequest(ids.get(0), "OWNER", "no"));
        assertFalse(policy.approveRequest(ids.get(0), "OWNER"));
        assertEquals(List.of(), policy.getPendingRequests());
    }
}
