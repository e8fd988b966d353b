/*
 * Tests bans, tempbans, unbans, mutes and warnings given by Steve to Alex on the scripted server.
 * Lines tagged "[Alex kicked]" are the screen shown when Alex is removed, and "[Alex refused]" the
 * message when a join is turned away. Punishments are stored in punishments.json and survive
 * restarts.
 */
package dev.qualelio.admin.punishment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Bans, mutes and warnings given by an op (Steve) to a plain player (Alex). */
class PunishmentCommandsTest extends ExampleServerTest {

    /**
     * Joins the players, then returns only the output of the given lines.
     */
    private String start(String... lines) {
        run("join Steve", "op Steve", "join Alex");
        return run(lines);
    }

    private static void has(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), "missing \"" + text + "\" in:\n" + out);
        }
    }

    @Test
    void banRefusesTheNextLoginAlsoAfterARestart() throws Exception {
        // A ban with no reason kicks Alex with a default reason, marked Permanent. Alex's next
        // join is refused.
        has(start("@Steve /hadmin ban Alex", "join Alex"), "[Alex kicked] ⛔ You have been banned.",
                "[Alex refused] Reason: You have been banned from this server.", "[Alex refused] Permanent");
        restart();
        // After the restart, the stored ban still refuses Alex's join.
        has(run("join Alex"), "[Alex refused] ⛔ You are banned from this server.");

        // A file cut short is kept aside, not overwritten by the next ban.
        Path file = folder.resolve("plugins/HeliosAdmin/storage/punishments.json");
        String whole = Files.readString(file);
        // Dropping the last two characters leaves incomplete JSON. After the restart, the next ban
        // does not overwrite it; the cut text is kept under a name starting
        // punishments.json.unreadable-.
        String cut = whole.substring(0, whole.length() - 2);
        Files.writeString(file, cut);
        restart();
        run("join Bob", "/hadmin ban Bob");
        try (Stream<Path> files = Files.list(file.getParent())) {
            Path kept = files.filter(p -> p.getFileName().toString().startsWith("punishments.json.unreadable-")).findFirst().orElseThrow();
            assertEquals(cut, Files.readString(kept));
        }
    }

    @Test
    void tempbanShowsItsDurationOnTheKickScreen() {
        // 0s is refused as a duration. For 1d2h, the kick screen shows the duration and the words
        // after it as the reason. The refused join shows 1d 1h 59m, because a little time has
        // passed and seconds are not shown.
        String out = start("@Steve /hadmin tempban Alex 0s", "@Steve /hadmin tempban Alex 1d2h griefing spawn",
                "join Alex");
        has(out, "Invalid duration '0s'", "[Alex kicked] Duration: 1d 2h", "[Alex kicked] Reason: griefing spawn",
                "[Alex refused] Expires in 1d 1h 59m");
    }

    @Test
    void unbanLetsAnOfflinePlayerBackIn() {
        // A second unban reports that there is no active ban. After the unban, Alex joins
        // normally.
        String out = start("@Steve /hadmin ban Alex grief", "@Steve /hadmin unban Alex", "@Steve /hadmin unban Alex",
                "join Alex");
        has(out, "Unbanned Alex.", "Alex does not have an active ban.", "[Alex] Alex joined the game");
    }

    @Test
    void tempmuteRefusesChatUntilUnmute() {
        // While muted for 30m, Alex's chat is refused with the time left (29m, seconds dropped)
        // and is not broadcast.
        String out = start("@Steve /hadmin tempmute Alex 30m spam", "@Alex hello");
        has(out, "[Alex] 🔇 You have been muted for 30m. Reason: spam", "[Alex] 🔇 You are muted for 29m. Reason: spam");
        assertFalse(out.contains("<Alex> hello"), out);

        // After unmute, Alex's chat reaches Steve, and a second unmute reports that there is no
        // active mute.
        has(run("@Steve /hadmin unmute Alex", "@Alex again", "@Steve /hadmin unmute Alex"),
                "[Steve] <Alex> again", "Alex does not have an active mute.");
    }

    @Test
    void warningsAreCountedListedAndClearedForAnOfflinePlayer() {
        // The second warning has no reason, so it uses the default and is numbered #2. Warnings
        // are listed and cleared after Alex has quit, so they work for an offline player.
        String out = start("@Steve /hadmin warn Alex language", "@Steve /hadmin warn Alex", "quit Alex",
                "/hadmin warnings Alex", "/hadmin clearwarnings Alex", "/hadmin warnings Alex");
        has(out, "[Alex] ⚠ You have been warned by Steve: Warned by a staff member. (Warning #2)",
                "── Warnings for Alex (2) ──", "language by Steve", "Cleared 2 warning(s) for Alex.",
                "Alex has no warnings.");
    }
}
