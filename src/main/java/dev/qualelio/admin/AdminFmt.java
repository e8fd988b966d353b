package dev.qualelio.admin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

/**
 * Shared adventure formatting helpers for HeliosAdmin text panels.
 * Provides consistent color palette, reusable components, and convenience methods.
 */
public final class AdminFmt {

    /**
     * Static helpers only, so there are no instances.
     */
    private AdminFmt() {}

    // ── Color palette ──────────────────────────────────────────────────────────
    public static final NamedTextColor BRAND    = NamedTextColor.GOLD;
    public static final NamedTextColor HEADER   = NamedTextColor.YELLOW;
    public static final NamedTextColor ACCENT   = NamedTextColor.AQUA;
    public static final NamedTextColor LABEL    = NamedTextColor.GRAY;
    public static final NamedTextColor VALUE    = NamedTextColor.WHITE;
    public static final NamedTextColor MUTED    = NamedTextColor.DARK_GRAY;
    public static final NamedTextColor OK       = NamedTextColor.GREEN;
    public static final NamedTextColor BAD      = NamedTextColor.RED;
    public static final NamedTextColor WARN     = NamedTextColor.YELLOW;
    /**
     * FROZEN shares aqua with ACCENT, and WARN shares yellow with HEADER. Changing one of these
     * does not change its twin.
     */
    public static final NamedTextColor FROZEN   = NamedTextColor.AQUA;
    public static final NamedTextColor VANISH   = NamedTextColor.LIGHT_PURPLE;

    // ── Prefix ─────────────────────────────────────────────────────────────────
    /** "[Helios Admin] " in brand gold. */
    public static Component prefix() {
        return Component.text("[Helios Admin] ", BRAND);
    }

    /** Prefix + rich content. */
    public static Component prefixed(Component content) {
        return prefix().append(content);
    }

    // ── Divider ────────────────────────────────────────────────────────────────
    /** Long horizontal divider for chat panels. */
    public static Component divider() {
        return Component.text("  ─────────────────────────────────", MUTED);
    }

    // ── Blank line ─────────────────────────────────────────────────────────────
    public static Component blank() {
        return Component.empty();
    }

    // ── Section header ─────────────────────────────────────────────────────────
    /** "  ── Overview ──" centered-ish section item. */
    public static Component sectionHeader(String title) {
        return Component.text("  ── ", MUTED)
                .append(Component.text(title, HEADER))
                .append(Component.text(" ──", MUTED));
    }

    // ── Key-value ──────────────────────────────────────────────────────────────
    /** "  Name: value" with gray label and white value. */
    public static Component kv(String key, String value) {
        return kv(key, value, VALUE);
    }

    /** "  Name: value" with gray label and custom color. */
    public static Component kv(String key, String value, NamedTextColor valueColor) {
        return Component.text("  " + key + ": ", LABEL)
                .append(Component.text(value, valueColor));
    }

    /** "  Name: component" with gray label. */
    public static Component kv(String key, Component value) {
        return Component.text("  " + key + ": ", LABEL).append(value);
    }

    // ── State pill ─────────────────────────────────────────────────────────────
    /**
     * Returns a bracketed pill component: green [onText] or dark-gray [offText],
     * with the matching tooltip shown on hover.
     */
    public static Component statePill(boolean active, String onText, String offText,
                                      String onTooltip, String offTooltip) {
        // Tooltips are muted in both states, and only the pill text changes colour.
        if (active) {
            return Component.text("[" + onText + "]", OK)
                    .hoverEvent(HoverEvent.showText(Component.text(onTooltip, MUTED)));
        }
        return Component.text("[" + offText + "]", MUTED)
                .hoverEvent(HoverEvent.showText(Component.text(offTooltip, MUTED)));
    }

    /** yes/no pill using green/dark-gray coloring (no [] brackets). */
    public static Component yesNo(boolean value) {
        return value
                ? Component.text("yes", OK)
                : Component.text("no",  MUTED);
    }

    public static Component onOff(boolean active) {
        return active
                ? Component.text("✔ on",  OK)
                : Component.text("✘ off", MUTED);
    }

    // ── Named state pills ──────────────────────────────────────────────────────
    public static Component frozenPill(boolean frozen) {
        return frozen
                ? Component.text("[FROZEN]", FROZEN)
                        .hoverEvent(HoverEvent.showText(Component.text("Player cannot move or interact", MUTED)))
                : Component.text("[FREE]", MUTED)
                        .hoverEvent(HoverEvent.showText(Component.text("Player is not frozen", MUTED)));
    }

    public static Component vanishPill(boolean vanished) {
        return vanished
                ? Component.text("[VANISHED]", VANISH)
                        .hoverEvent(HoverEvent.showText(Component.text("Player is hidden from others", MUTED)))
                : Component.text("[VISIBLE]", MUTED)
                        .hoverEvent(HoverEvent.showText(Component.text("Player is visible to all", MUTED)));
    }

    public static Component godPill(boolean god) {
        return god
                ? Component.text("[GOD]", WARN)
                        .hoverEvent(HoverEvent.showText(Component.text("Player takes no damage", MUTED)))
                : Component.text("[MORTAL]", MUTED)
                        .hoverEvent(HoverEvent.showText(Component.text("Player takes normal damage", MUTED)));
    }

    // ── Clickable admin action button ──────────────────────────────────────────
    /**
     * Renders a small "[Label]" button that fires {@code command} on click.
     * Shows {@code tooltip} on hover.
     */
    public static Component action(String display, String command, String tooltip) {
        // On click, the client sends the command as the clicking player, so it only succeeds if
        // that player may run it. The tooltip repeats the exact command so it can be checked
        // before clicking.
        return Component.text("[" + display + "]", ACCENT)
                .hoverEvent(HoverEvent.showText(Component.text(tooltip, MUTED)
                        .appendNewline()
                        .append(Component.text("Click to run: " + command, LABEL))))
                .clickEvent(ClickEvent.runCommand(command));
    }

    /**
     * Renders a clickable button that suggests (pre-fills) a command in the
     * player's chat input box without auto-running it.
     */
    public static Component suggest(String display, String command, String tooltip) {
        // Only fills the chat box so the player can edit arguments before sending. Nothing runs
        // until they press enter.
        return Component.text("[" + display + "]", WARN)
                .hoverEvent(HoverEvent.showText(Component.text(tooltip, MUTED)
                        .appendNewline()
                        .append(Component.text("Click to fill: " + command, LABEL))))
                .clickEvent(ClickEvent.suggestCommand(command));
    }

    // ── Pagination bar ─────────────────────────────────────────────────────────
    /**
     * Renders a pagination navigation row:
     * {@code [◀]  Page 2 / 5  [▶]}
     * with clickable prev/next buttons bound to {@code baseCommand}.
     */
    public static Component paginationBar(String baseCommand, int page, int totalPages) {
        // Page 1 shows a greyed, unclickable ◀, and page >= totalPages shows a greyed ▶. With
        // totalPages 0 both are greyed and the label reads "Page 1 / 0".
        Component prev = page > 1
                ? action("◀", baseCommand + " " + (page - 1), "Previous page (" + (page - 1) + "/" + totalPages + ")")
                : Component.text("[◀]", MUTED);
        // Shown as given without clamping, so an out-of-range page still renders.
        Component pageLabel = Component.text("  Page " + page + " / " + totalPages + "  ", MUTED);
        Component next = page < totalPages
                ? action("▶", baseCommand + " " + (page + 1), "Next page (" + (page + 1) + "/" + totalPages + ")")
                : Component.text("[▶]", MUTED);

        return Component.text("  ", LABEL).append(prev).append(pageLabel).append(next);
    }

    // ── Player-specific helpers ────────────────────────────────────────────────

    /**
     * Returns the color for a ping value: green < 80ms, yellow < 200ms, red >= 200ms.
     */
    public static NamedTextColor pingColor(int ping) {
        // Bounds are exclusive, so 79 is green, 80 is yellow and 200 is red. Negative values count
        // as green.
        if (ping < 80)  return OK;
        if (ping < 200) return WARN;
        return BAD;
    }

    /**
     * Outcome severity color: SUCCESS = green, anything else = red.
     */
    public static NamedTextColor outcomeColor(String outcome) {
        // Matching ignores case, and a null outcome is red because equalsIgnoreCase(null) is
        // false.
        return "SUCCESS".equalsIgnoreCase(outcome) ? OK : BAD;
    }

    // ── Ticks → readable playtime ──────────────────────────────────────────────

    /**
     * Converts Minecraft stat ticks (1 tick = 50ms) into a human-readable string.
     * e.g. 72000 ticks → "1h 0m"
     */
    public static String formatPlaytime(long ticks) {
        // Stat ticks run at 20 per second, so 72000 ticks is 3600 s, which prints "1h 0m".
        // Anything under 60 s, negative values included, prints "< 1m".
        long seconds = ticks / 20;
        if (seconds < 60) return "< 1m";
        long minutes = (seconds / 60) % 60;
        long hours   = (seconds / 3600) % 24;
        long days    = seconds / 86400;

        // Once a day has passed, minutes are dropped. For example, 1,728,000 ticks is 86400 s,
        // which prints "1d 0h".
        if (days > 0)    return days + "d " + hours + "h";
        if (hours > 0)   return hours + "h " + minutes + "m";
        return minutes + "m";
    }
}
