/*
 * Drives the dashboard contributor through the example server's "dash" lines and checks the text
 * it prints. The tests cover the status counters, the list of editable config fields, config
 * changes with their validation and their persistence across a restart, kit actions gated by
 * dashboard role, and the data cache. Each test gets a fresh server from the base class, so bans,
 * kits and cache counters start empty.
 */
package dev.qualelio.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The dashboard contributor as the example's dash lines call it, off the server thread. */
class DashboardContributorTest extends ExampleServerTest {

    /**
     * Asserts that each text occurs in the combined output; on failure the message names the
     * missing text and prints the whole output.
     */
    private static void has(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), "missing \"" + text + "\" in:\n" + out);
        }
    }

    @Test
    void statusCountsFrozenPlayersAndBans() {
        // Steve is op, so his freeze and ban go through: freezing himself and banning Alex gives
        // one frozen player, one ban and no one vanished.
        String out = run("join Steve", "op Steve", "join Alex", "@Steve /hadmin freeze Steve", "@Steve /hadmin ban Alex",
                "dash status");
        has(out, "[dash] Frozen Players: 1", "[dash] Active Bans: 1", "[dash] Vanished Players: 0");
    }

    @Test
    void fieldsListTheLeafKeysOfTheListedRootsOnly() {
        // Each field prints as key = value (type), so an integer, a boolean and a text value each
        // show their own type.
        String out = run("dash fields");
        has(out, "[dash] homes.max-homes = 3 (INTEGER)", "[dash] audit.file.enabled = true (BOOLEAN)",
                "[dash] audit.file.directory = logs (TEXT)");
        // Keys under state.file and dashboard must not be listed, and neither may features.freeze
        // itself, since it is a section and not a leaf.
        assertFalse(out.contains("state.file") || out.contains("dashboard.") || out.contains("[dash] features.freeze ="), out);
    }

    @Test
    void configChangesAreCheckedConvertedAndSaved() throws Exception {
        // Seeds a list value so that the later set on admin.notify shows how a list key is parsed
        // from text.
        plugin().getConfig().set("admin.notify", List.of("a"));
        // In order: 4 is below the minimum of 5, "soon" is not a number, "yes" is not true or
        // false, the empty reason is shorter than 1, and state.file may not be set. "x, y,,z"
        // becomes three entries with the empty one dropped, and the last reason is accepted.
        String out = run("dash set tpa.timeout-seconds 4", "dash set tpa.timeout-seconds soon", "dash set audit.console yes",
                "dash set punishments.default-ban-reason ", "dash set state.file x.json", "dash set admin.notify x, y,,z",
                "dash set punishments.default-ban-reason Bye now", "dash fields");
        has(out, "Rejected: tpa.timeout-seconds must be between 5 and 300.", "Rejected: value must be a whole number",
                "Rejected: value must be true or false", "Rejected: punishments.default-ban-reason must be between 1 and 200",
                "Rejected: unsupported config key 'state.file'.", "[dash] admin.notify = x, y, z (TEXT)");
        // The restart proves that the accepted changes were written to the config file.
        restart();
        assertEquals(List.of("x", "y", "z"), plugin().getConfig().getStringList("admin.notify"));
        // The rejected timeout never replaced the default of 30.
        assertEquals(30, plugin().getConfig().getInt("tpa.timeout-seconds"));
        // A ban without a reason now uses the saved default reason.
        has(run("join Alex", "/hadmin ban Alex"), "[Alex kicked] Reason: Bye now");
    }

    @Test
    void actionsNeedTheConfiguredRoleAndChangeTheKits() {
        // A minimum that is not OWNER or ADMIN counts as OWNER.
        plugin().getConfig().set("dashboard.permissions.actions.deleteKit", "MODERATOR");
        // Trace: ADMIN may not create, so the first /kitlist is empty; lower-case "owner" is
        // accepted, and 90.9 seconds shows as 1m 30s; "pvp" clashes with the stored kit; "a.b"
        // breaks the name rule; ADMIN may not delete, because MODERATOR counts as OWNER; "PVP"
        // deletes kit 'pvp', and the third delete finds nothing.
        String out = run("dash action createKit name=PvP _dashboardRole=ADMIN", "/kitlist",
                "dash action createKit name=PvP cooldownSeconds=90.9 _dashboardRole=owner", "/kitlist",
                "dash action createKit name=pvp _dashboardRole=OWNER", "dash action createKit name=a.b _dashboardRole=OWNER",
                "dash action deleteKit name=pvp _dashboardRole=ADMIN", "dash action deleteKit name=PVP _dashboardRole=OWNER",
                "dash action deleteKit name=pvp _dashboardRole=OWNER",
                "/kitlist");
        has(out, "[dash] message: Unauthorized for dashboard action: createKit", "Unauthorized for dashboard action: deleteKit", "[console] [Helios Admin] No kits are available.",
                "DASHBOARD_ACTION_DENIED", "[console]   ✦ pvp §7(1m 30s cooldown)", "A kit named 'pvp' already exists.",
                "Kit name must be lowercase letters", "[dash] message: Kit 'pvp' deleted.", "[dash] message: Kit 'pvp' not found.");
        // The final /kitlist must report no kits, proving that the delete removed the kit.
        assertTrue(out.strip().endsWith("[console] [Helios Admin] No kits are available."), out);
    }

    @Test
    void secondDataCallIsACacheHitUntilAnActionChangesTheStores() {
        // The first data call misses and fills the cache, the second one hits, and status reads
        // the counters at that point. The createKit action changes the stores, so the last data
        // call rebuilds and shows the new kit.
        String out = run("dash data", "dash data", "dash status", "dash action createKit name=pvp _dashboardRole=OWNER",
                "dash data");
        has(out, "[dash] Dashboard Cache Hits: 1", "[dash] Dashboard Cache Misses: 1", "[dash] kits: [{\"name\":\"pvp\"");
    }
}
