/*
 * Checks state that must live across a restart: a hand-written config file is brought up to schema
 * version 2 with its missing keys added and its set values kept, and freeze, god mode and vanish
 * still apply to players who rejoin after the server comes back.
 */
package dev.qualelio.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class HeliosAdminLifecycleTest extends ExampleServerTest {

    @Test
    void schemaOneConfigGetsTheMissingKeysAndKeepsTheSetOnes() throws Exception {
        Path file = folder.resolve("plugins/HeliosAdmin/config.yml");
        // The file gives no schema version and sets only two values, one of them changed from its
        // default; the restart must fill in the rest around them.
        Files.writeString(file, "homes:\n  max-homes: 7\nfeatures:\n  freeze:\n    block-movement: false\n");
        restart();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file.toFile());
        assertEquals(2, config.getInt("config.schema-version"));
        assertEquals(7, config.getInt("homes.max-homes"));
        assertEquals(false, config.get("features.freeze.block-movement"));
        assertEquals(true, config.get("features.freeze.block-interactions"));
        assertEquals(30, config.get("tpa.timeout-seconds"));
    }

    @Test
    void freezeVanishAndGodModeSurviveARestart() throws Exception {
        run("join Steve", "op Steve", "join Alex", "@Steve /hadmin freeze Alex", "@Steve /hadmin god Alex",
                "@Steve /hadmin vanish");
        restart();
        // Frozen Alex's move is undone, so he stays at the spawn position. God mode cancels the
        // damage, and vanished Steve stays hidden from Alex with no join message.
        String out = run("join Alex", "join Steve", "move Alex 5 64 5", "hurt Alex 4", "state Steve");
        assertTrue(out.contains("[event] Alex is at world 0.5, 64.0, 0.5"), out);
        assertTrue(out.contains("[event] hurt Alex 4.0: cancelled"), out);
        assertTrue(out.contains("[state Steve] hidden from Alex"), out);
        assertFalse(out.contains("Steve joined the game"), out);
    }
}
