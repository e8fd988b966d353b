/*
 * Covers the /hadmin moderation, server and kit subcommands end to end. The tests check the usage
 * line printed for missing arguments, effects seen through the example's state, inv and tab lines,
 * and the audit line written for each action. They also check that a mute outlasts a restart and
 * that the tab list follows the command catalog.
 */
package dev.qualelio.admin.command.subcommand;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;
import dev.qualelio.admin.guide.AdminCommandCatalog;
import dev.qualelio.admin.guide.AdminCommandInfo;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The /hadmin moderation, server and kit subcommands, typed by an op (Mira) on a plain player (Tobbe). */
class AdminSubcommandsTest extends ExampleServerTest {

    /** Joins both players and makes Mira an op (op does not survive a restart); returns what the lines printed. */
    private String start(String... lines) {
        // Fixed addresses let the IP ban tests match Tobbe's address.
        run("join Mira 10.0.0.5", "join Tobbe 10.0.0.7", "op Mira");
        return run(lines);
    }

    /**
     * On failure, the message names the missing text and prints the whole output.
     */
    private static void assertContains(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), "missing \"" + text + "\" in:\n" + out);
        }
    }

    @Test
    void kickDisconnectsWithTheReasonOrTheConfiguredOne() {
        // Trace: no target prints the usage line; the kick with a reason disconnects Tobbe, so
        // "state Tobbe" finds no such player; after he rejoins, a kick with no reason uses the
        // configured default text.
        String out = start("@Mira /hadmin kick", "@Mira /hadmin kick Tobbe griefing", "state Tobbe",
                "join Tobbe 10.0.0.7", "@Mira /hadmin kick Tobbe");
        assertContains(out, "Usage: /hadmin kick <player> [reason...]", "[Tobbe kicked] Reason: griefing",
                "no such player online: Tobbe", "KICK actor=Mira target=Tobbe",
                "[Tobbe kicked] Reason: You have been kicked from this server.");
    }

    @Test
    void broadcastReachesEveryPlayerAndTheConsole() {
        String out = start("@Mira /hadmin broadcast", "@Mira /hadmin broadcast Restart soon");
        assertContains(out, "Usage: /hadmin broadcast <message...>", "[Mira] [Announcement] Restart soon",
                "[Tobbe] [Announcement] Restart soon", "[console] [Announcement] Restart soon", "BROADCAST actor=Mira");
    }

    @Test
    void muteRefusesChatAcrossARestartUntilUnmute() throws Exception {
        // Muted chat is refused with a notice, and the message reaches no one.
        String out = start("@Mira /hadmin mute", "@Mira /hadmin mute Tobbe spam", "@Tobbe hello");
        assertContains(out, "Usage: /hadmin mute <player> [reason...]", "MUTE actor=Mira target=Tobbe",
                "[Tobbe] 🔇 You are muted permanently. Reason: spam");
        assertFalse(out.contains("<Tobbe> hello"), out);

        restart();
        // The mute is still in force after the restart; only after unmute does Tobbe's chat reach
        // Mira.
        out = start("@Tobbe hello", "@Mira /hadmin unmute Tobbe", "@Tobbe again");
        assertContains(out, "You are muted permanently. Reason: spam", "[Mira] <Tobbe> again");
        assertFalse(out.contains("<Tobbe> hello"), out);
    }

    @Test
    void historyListsBansMutesAndWarningsWithTheirStatus() {
        // Trace: the ban is lifted by unban; the one-second tempban has run out after the 1100 ms
        // wait; the mute is still active, and the warning carries no status. Tobbe rejoins after
        // each ban because it kicked him.
        String out = start("@Mira /hadmin history", "@Mira /hadmin history Tobbe",
                "@Mira /hadmin ban Tobbe grief", "@Mira /hadmin unban Tobbe", "join Tobbe 10.0.0.7",
                "@Mira /hadmin tempban Tobbe 1s flood", "wait 1100", "join Tobbe 10.0.0.7", "@Mira /hadmin mute Tobbe spam",
                "@Mira /hadmin warn Tobbe language", "@Mira /hadmin history Tobbe");
        assertContains(out, "Usage: /hadmin history <player>", "Tobbe has no punishment history.", "History for Tobbe",
                "Bans (2)", "grief by Mira  lifted", "flood by Mira  expired", "Mutes (1)", "spam by Mira  active",
                "Warnings (1)", "language by Mira");
    }

    @Test
    void ipBanKicksEveryoneOnTheAddressAndRefusesItsLogins() {
        String out = start("join Olle 10.0.0.7", "@Mira /hadmin ipban", "@Mira /hadmin ipban 300.1.1.1",
                "@Mira /hadmin ipban Tobbe alts", "join Tobbe 10.0.0.7", "join Nils 10.0.0.9",
                // An address given as such is kept in the form the login check compares.
                "@Mira /hadmin ipban ::1", "join Petra 0:0:0:0:0:0:0:1");
        assertContains(out, "Usage: /hadmin ipban <player|address> [reason...]", "Invalid IP address: 300.1.1.1",
                "[Tobbe kicked] Reason: alts", "[Olle kicked] Reason: alts", "IPBAN actor=Mira target=Tobbe",
                "[Tobbe refused] ⛔ Your IP address is banned.", "[Nils] Nils joined the game",
                "[Petra refused] Reason: Your IP address has been banned from this server.");
    }

    @Test
    void ipUnbanLiftsAnActiveBanOnly() {
        // Unbanning before any ban reports no active ban. Tab completes banned addresses by
        // prefix, and after the unban Tobbe can join.
        String out = start("@Mira /hadmin ipunban", "@Mira /hadmin ipunban 10.0.0.7", "@Mira /hadmin ipban 10.0.0.7",
                "tab Mira /hadmin ipunban 10.", "@Mira /hadmin ipunban 10.0.0.7", "join Tobbe 10.0.0.7");
        assertContains(out, "Usage: /hadmin ipunban <address>", "10.0.0.7 does not have an active IP ban.",
                "[Mira tab] 10.0.0.7", "IPUNBAN actor=Mira target=10.0.0.7", "[Tobbe] Tobbe joined the game");
    }

    @Test
    void speedSetsWalkOrFlySpeedInTenths() {
        // Trace: the missing value prints usage, 11 is above 10, and "run" is no speed type. Fly 7
        // on Tobbe gives 0.7 and walk 5 on Mira herself gives 0.5, while untouched speeds keep 0.2
        // for walking and 0.1 for flying.
        String out = start("@Mira /hadmin speed walk", "@Mira /hadmin speed walk 11 Tobbe", "@Mira /hadmin speed run 5",
                "@Mira /hadmin speed fly 7 Tobbe", "@Mira /hadmin speed walk 5", "state Tobbe", "state Mira");
        assertContains(out, "Usage: /hadmin speed <walk|fly> <0-10> [player]", "Speed must be a whole number from 0 to 10.",
                "Speed type must be walk or fly.", "SPEED actor=Mira target=Tobbe",
                "[state Tobbe] gamemode SURVIVAL, allow flight false, flying false, walk speed 0.2, fly speed 0.7",
                "[state Mira] gamemode SURVIVAL, allow flight false, flying false, walk speed 0.5, fly speed 0.1");
    }

    @Test
    void invSeeOpensTheViewerOrTheSelectorForSeveralMatches() {
        // The console may not use invsee. "To" matches both Tobbe and Tove, so the selector opens
        // with two matches instead of the viewer.
        String out = start("join Tove", "give Tobbe DIAMOND 3", "/hadmin invsee Tobbe", "@Mira /hadmin invsee",
                "@Mira /hadmin invsee Tobbe", "inv Mira", "@Mira /hadmin invsee To", "inv Mira",
                "@Mira /hadmin invsee Nobody");
        assertContains(out, "[console] [Helios Admin] Only players can use that command.", "Usage: /hadmin invsee <player>",
                "title: Looking at Tobbe's Inventory", "DIAMOND x3", "title: Inventory Browser", "2 players matched",
                "Player not found: Nobody");
    }

    @Test
    void menuOpensTheMainMenuOrAModesSelectorFilteredByTheQuery() {
        // A bare menu opens the main panel and an unknown mode prints usage. "enderchests Tob"
        // opens the ender chest browser filtered down to Tobbe alone.
        String out = start("@Mira /hadmin menu", "inv Mira", "@Mira /hadmin menu bogus", "tab Mira /hadmin menu ",
                "@Mira /hadmin menu enderchests Tob", "inv Mira");
        assertContains(out, "title: Admin Control Panel", "Usage: /hadmin menu [inventories|enderchests] [query...]",
                "[Mira tab] inventories, enderchests", "title: Ender Chest Browser", "[inv Mira] 0: Tobbe",
                "1 players matched | Search: Tob");
    }

    @Test
    void reloadRereadsTheConfigAndLogsIt() throws Exception {
        Path config = folder.resolve("plugins/HeliosAdmin/config.yml");
        // Turns announce-actions off in the file only, so the quiet broadcast after the reload
        // proves that the file was read again.
        Files.writeString(config, Files.readString(config).replace("announce-actions: true", "announce-actions: false"));
        String out = start("@Mira /hadmin reload", "@Mira /hadmin broadcast hi");
        assertContains(out, "Helios Admin configuration reloaded.", "RELOAD actor=Mira");
        assertFalse(out.contains("Mira sent a broadcast."), out);
    }

    @Test
    void kitCreateSavesTheInventoryForKitAndDeleteRemovesIt() {
        // Trace: a bare kit prints usage; an empty inventory is refused; "Bad!" breaks the name
        // rule; "Starter 60" is stored as starter with one item and a 60 s cooldown. Tobbe lacks
        // the /hadmin kit permission, but /kit fills his slots 0 and 1, and after the delete the
        // kit is gone.
        String out = start("@Mira /hadmin kit", "@Mira /hadmin kit create starter", "give Mira IRON_SWORD",
                "@Mira /hadmin kit create Bad!", "@Mira /hadmin kit create Starter 60",
                // Created again: the items are replaced, the cooldown stays.
                "give Mira BREAD 16", "@Mira /hadmin kit create starter", "@Mira /hadmin kit list",
                "@Tobbe /hadmin kit list", "tab Mira /hadmin kit delete s", "@Tobbe /kit starter", "inv Tobbe",
                "@Mira /hadmin kit delete starter", "@Tobbe /kit starter");
        assertContains(out, "Usage: /hadmin kit <list|create", "Your inventory is empty.", "Kit name must be lowercase",
                "Created kit 'starter': 1 item(s), cooldown 60s", "KIT_CREATE actor=Mira target=starter",
                "✦ starter (starter)  2 item(s), cooldown 60s, permission none",
                "You do not have permission for /hadmin kit.", "[Mira tab] starter",
                "[inv Tobbe] 0: IRON_SWORD", "[inv Tobbe] 1: BREAD x16", "KIT_DELETE actor=Mira target=starter",
                "[Tobbe] [Helios Admin] Kit 'starter' does not exist.");
    }

    @Test
    void catalogHasOneCardPerSubcommandInRegistrationOrder() {
        // An op's bare completion must list every catalog key in catalog order, so the catalog and
        // the registered subcommands have to agree.
        String keys = AdminCommandCatalog.entries().stream().map(AdminCommandInfo::key).collect(joining(", "));
        assertContains(start("tab Mira /hadmin "), "[Mira tab] " + keys + "\n");
    }
}
