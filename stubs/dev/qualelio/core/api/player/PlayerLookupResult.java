// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.api.player;

import java.util.List;

/**
 * The outcome of a name lookup: one player found, several names matched, or nothing.
 */
public final class PlayerLookupResult<T> {

    private final T player;
    private final List<String> matchNames;

    private PlayerLookupResult(T player, List<String> matchNames) {
        this.player = player;
        this.matchNames = List.copyOf(matchNames);
    }

    public static <T> PlayerLookupResult<T> single(T player, String name) {
        return new PlayerLookupResult<>(player, List.of(name));
    }

    public static <T> PlayerLookupResult<T> several(List<String> matchNames) {
        return new PlayerLookupResult<>(null, matchNames);
    }

    public static <T> PlayerLookupResult<T> none() {
        return new PlayerLookupResult<>(null, List.of());
    }

    public boolean found() {
        return player != null;
    }

    public boolean multiple() {
        return player == null && matchNames.size() > 1;
    }

    public boolean notFound() {
        return player == null && matchNames.isEmpty();
    }

    /** The found player, or {@code null} when the lookup did not find exactly one. */
    public T player() {
        return player;
    }

    /** The first {@code limit} matched names, e.g. "Alex, Alexa". */
    public String describeMatches(int limit) {
        return String.join(", ", matchNames.subList(0, Math.min(limit, matchNames.size())));
    }
}
