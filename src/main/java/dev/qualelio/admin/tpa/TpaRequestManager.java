package dev.qualelio.admin.tpa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds pending teleport requests in the order they were made, plus each requester's last send
 * time for the cooldown. Everything runs on the server thread, so nothing is synchronised.
 */
public final class TpaRequestManager {

    /** Which player moves when a request is accepted. */
    public enum Direction {
        /** /tpa: the requester goes to the target. */
        TO_TARGET,
        /** /tpahere: the target comes to the requester. */
        TO_REQUESTER
    }

    /**
     * expiresAtMillis is an absolute epoch-millisecond time; the request counts as expired from
     * that millisecond on.
     */
    public record Request(UUID requester, UUID target, Direction direction, long expiresAtMillis) {
        public boolean isExpired() {
            return System.currentTimeMillis() >= expiresAtMillis;
        }
    }

    private final int timeoutSeconds;
    private final List<Request> requests = new ArrayList<>();
    private final Map<UUID, Long> lastSentAt = new HashMap<>();

    /**
     * The timeout is fixed for this manager's life, unlike the cooldown, which callers pass on
     * each request.
     */
    public TpaRequestManager(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public int timeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * Seconds the requester still has to wait, rounded up, or 0. The cooldown length is passed in
     * so a changed config value applies to the next request.
     */
    public long cooldownRemainingSeconds(UUID requester, int cooldownSeconds) {
        Long last = lastSentAt.get(requester);
        if (last == null || cooldownSeconds <= 0) {
            return 0L;
        }
        // Example: last send at 10000 ms, cooldown 30 s, now 25500 ms leaves 14500 ms, which
        // rounds up to 15 s.
        long remainingMillis = last + cooldownSeconds * 1000L - System.currentTimeMillis();
        return remainingMillis <= 0 ? 0L : (remainingMillis + 999L) / 1000L;
    }

    /** Replaces any earlier request from the same requester to the same target and starts the cooldown. */
    public Request create(UUID requester, UUID target, Direction direction) {
        long now = System.currentTimeMillis();
        // Removing first keeps at most one request per requester and target; requests to other
        // targets stay.
        requests.removeIf(r -> r.requester().equals(requester) && r.target().equals(target));
        Request request = new Request(requester, target, direction, now + timeoutSeconds * 1000L);
        requests.add(request);
        // The cooldown runs from the send time, whether or not the request is ever answered.
        lastSentAt.put(requester, now);
        return request;
    }

    /**
     * Removes and returns the request to target from requester, or the newest request to target
     * when requester is null; null when there is none. An expired request is still returned, so
     * the caller can say it expired.
     */
    public Request take(UUID target, UUID requester) {
        // Scans from the end because new requests are appended, so the first match is the newest.
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request r = requests.get(i);
            if (r.target().equals(target) && (requester == null || r.requester().equals(requester))) {
                return requests.remove(i);
            }
        }
        return null;
    }

    /** Requesters with a live request to target, oldest first. */
    public List<UUID> pendingRequesters(UUID target) {
        return requests.stream()
                .filter(r -> r.target().equals(target) && !r.isExpired())
                .map(Request::requester)
                .toList();
    }

    /**
     * Drops requests that were never answered; answered ones were already removed by take.
     */
    public void purgeExpired() {
        requests.removeIf(Request::isExpired);
    }
}
