/*
 * Converts between compact duration strings such as 1h30m and milliseconds: parseMillis reads
 * repeated number-unit pairs, and format splits milliseconds back into weeks, days, hours and
 * minutes, with -1 or non-positive values meaning invalid or permanent.
 */
package dev.qualelio.admin.punishment;

import java.util.Locale;

public final class DurationParser {

    private DurationParser() {}

    /**
     * Returns -1 for blank input, a unit with no digits, digits with no unit, an unknown unit
     * letter, or a number too long for a long; 1h30m gives 3,600,000 + 1,800,000 = 5,400,000.
     */
    public static long parseMillis(String raw) {
        if (raw == null || raw.isBlank()) return -1;
        String s = raw.trim().toLowerCase(Locale.ROOT);
        long total = 0;
        int i = 0;
        while (i < s.length()) {
            int numStart = i;
            while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
            if (i == numStart) return -1;
            long num;
            try {
                num = Long.parseLong(s.substring(numStart, i));
            } catch (NumberFormatException e) {
                return -1;
            }
            if (i >= s.length()) return -1;
            char unit = s.charAt(i++);
            long multiplier = switch (unit) {
                case 's' -> 1000L;
                case 'm' -> 60_000L;
                case 'h' -> 3_600_000L;
                case 'd' -> 86_400_000L;
                case 'w' -> 604_800_000L;
                default -> -1;
            };
            if (multiplier == -1) return -1;
            total += num * multiplier;
        }
        // A total of zero, as from 0s, also counts as invalid.
        return total > 0 ? total : -1;
    }

    public static String format(long millis) {
        if (millis <= 0) return "permanent";
        long secs = millis / 1000;
        long weeks = secs / 604800; secs %= 604800;
        long days = secs / 86400; secs %= 86400;
        long hours = secs / 3600; secs %= 3600;
        long mins = secs / 60; secs %= 60;
        StringBuilder sb = new StringBuilder();
        if (weeks > 0) sb.append(weeks).append("w ");
        if (days > 0) sb.append(days).append("d ");
        if (hours > 0) sb.append(hours).append("h ");
        if (mins > 0) sb.append(mins).append("m ");
        // Seconds show only when no larger unit does: 90,000 ms gives 1m, and under one second
        // gives an empty string.
        if (secs > 0 && sb.isEmpty()) sb.append(secs).append("s");
        return sb.toString().trim();
    }
}
