/*
 * Tests converting unit segments such as 1d2h to milliseconds, and formatting milliseconds back
 * into the largest units.
 */
package dev.qualelio.admin.punishment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DurationParserTest {

    @Test
    void parsesUnitSegmentsAndRefusesTheRest() {
        // 1d2h is 26 hours, or 93,600,000 ms. " 2W90S " is trimmed and read regardless of case:
        // 1,209,600,000 + 90,000 ms. A missing unit or number, zero, an unknown unit or an
        // overflowing count gives -1.
        assertEquals(93_600_000L, DurationParser.parseMillis("1d2h"));
        assertEquals(1_209_690_000L, DurationParser.parseMillis(" 2W90S "));
        for (String bad : new String[] {"", "5", "h", "0s", "3x", "99999999999999999999s"}) {
            assertEquals(-1L, DurationParser.parseMillis(bad), bad);
        }
    }

    @Test
    void formatsLargestUnitsAndSecondsOnlyAlone() {
        // 1,296,180,000 ms is 2w (1,209,600,000) + 1d (86,400,000) + 3m (180,000). Seconds appear
        // only with no larger unit, so 90,000 ms formats as 1m. Zero formats as permanent.
        assertEquals("2w 1d 3m", DurationParser.format(1_296_180_000L));
        assertEquals("1m", DurationParser.format(90_000L));
        assertEquals("45s", DurationParser.format(45_000L));
        assertEquals("permanent", DurationParser.format(0L));
    }
}
