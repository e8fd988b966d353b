/*
 * Tests /kit and /kitlist on the scripted server. withKits has Steve create two kits while holding
 * 3 diamonds: vip with a 0 cooldown and the kits.vip permission, and starter with a 60 cooldown.
 * Restarts check that kits and cooldowns are read back from storage, and that a kits file that
 * cannot be read is moved aside.
 */
package dev.qualelio.admin.kit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** /kit and /kitlist for a plain player (Alex); an op (Steve) makes the kits. */
class KitCommandsTest extends ExampleServerTest {

    /**
     * Checks every text in turn and reports the first missing one together with the whole output.
     */
    private static void has(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), "missing \"" + text + "\" in:\n" + out);
        }
    }

    /**
     * Setup output is thrown away; only the output of the given lines is returned for the checks.
     */
    private String withKits(String... lines) {
        run("join Steve", "op Steve", "join Alex", "give Steve DIAMOND 3", "@Steve /hadmin kit create vip 0 kits.vip",
                "@Steve /hadmin kit create starter 60");
        return run(lines);
    }

    @Test
    void perKitPermissionHidesAndRefusesTheKit() {
        // Alex lacks kits.vip, so vip is not listed for Alex and is refused. Steve, an op,
        // receives it when asking for "VIP" in capitals. The console list shows vip, and starter's
        // 60 cooldown is shown as 1m 0s.
        String out = withKits("@Alex /kitlist", "@Alex /kit vip", "@Steve /kit VIP", "/kitlist");
        has(out, "[Alex]   ✦ starter §7(1m 0s cooldown)", "[Alex] [Helios Admin] You do not have permission to use the 'vip' kit.",
                "[Steve] [Helios Admin] You received the 'vip' kit.", "[console]   ✦ vip");
        assertFalse(out.contains("[Alex]   ✦ vip"), out);
    }

    @Test
    void kitGivesItsItemsThenWaitsOutItsCooldownAcrossARestart() throws Exception {
        // The first claim puts 3 diamonds in Alex's slot 0, and the immediate second claim is
        // refused with a wait message.
        has(withKits("@Alex /kit starter", "inv Alex", "@Alex /kit starter"), "[Alex] [Helios Admin] You received the 'starter' kit.",
                "[inv Alex] 0: DIAMOND x3", "[Alex] [Helios Admin] You must wait ");
        restart();
        // The cooldown is still in force after the restart. /kit with no name prints text
        // containing "remaining)".
        has(run("join Alex", "@Alex /kit", "@Alex /kit starter"), " remaining)", "before using the 'starter' kit again.");
    }

    @Test
    void unreadableKitFileStartsEmptyAndIsKeptAside() throws Exception {
        withKits();
        Path storage = folder.resolve("plugins/HeliosAdmin/storage");
        // A string "1m" where the cooldown number belongs makes kits.json unreadable, and the
        // cooldowns file is reset to an empty array.
        String bad = Files.readString(storage.resolve("kits.json")).replace("\"cooldown\": 60", "\"cooldown\": \"1m\"");
        Files.writeString(storage.resolve("kits.json"), bad);
        Files.writeString(storage.resolve("kit-cooldowns.json"), "[]");
        restart();
        // The server starts with no kits, yet a new kit can still be created and claimed.
        has(run("join Steve", "op Steve", "@Steve /kitlist", "give Steve GOLD_INGOT", "@Steve /hadmin kit create gold 0", "@Steve /kit gold"),
                "[Steve] [Helios Admin] No kits are available.", "[Steve] [Helios Admin] You received the 'gold' kit.");
        try (Stream<Path> files = Files.list(storage)) {
            // The unreadable file is kept under a name starting kits.json.unreadable-, with its
            // content unchanged.
            Path kept = files.filter(p -> p.getFileName().toString().startsWith("kits.json.unreadable-")).findFirst().orElseThrow();
            assertEquals(bad, Files.readString(kept));
        }
    }
}
