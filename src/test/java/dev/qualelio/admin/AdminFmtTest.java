/*
 * Checks where playtime formatting switches units: anything under one minute prints "< 1m", and
 * from one minute on it prints the two largest units, such as "1h 0m".
 */
package dev.qualelio.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AdminFmtTest {

    /**
     * Twenty units per second and sixty seconds make one minute, 60 × 20 = 1200, as the "1m"
     * assertion below confirms.
     */
    private static final long MINUTE = 60 * 20;

    @Test
    void formatPlaytimeShowsTheTwoLargestUnitsFromOneMinuteOn() {
        assertEquals("< 1m", AdminFmt.formatPlaytime(MINUTE - 1));
        assertEquals("1m", AdminFmt.formatPlaytime(MINUTE));
        assertEquals("1h 0m", AdminFmt.formatPlaytime(60 * MINUTE));
        assertEquals("1d 0h", AdminFmt.formatPlaytime(24 * 60 * MINUTE));
    }
}
