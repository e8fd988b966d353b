/*
 * Exercises the player-state commands (freeze, heal, feed, fly, god and gamemode) on a scripted
 * server. `run` takes script lines and returns the collected console, player and event output, and
 * each test searches that output for expected text. Lines starting with @Name are sent by that
 * player, and bare slash commands come from the console. Other lines, such as move, hurt, effect
 * or state, drive or inspect the simulated world.
 */
package dev.qualelio.admin.command.subcommand;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerStateToolsTest extends ExampleServerTest {

    /**
     * Runs before every test: Steve is opped and Alex is not, so each test has a staff sender and
     * a plain target.
     */
    @BeforeEach
    void players() {
        run("join Steve", "op Steve", "join Alex");
    }

    @Test
    void freezeBlocksMovementBreakingChatAndAttacksUntilLifted() {
        // While Alex is frozen, the move to 5 64 5 leaves Alex at 0.5, 64.0, 0.5, so the position
        // is held in place. The break and the shot are cancelled, and the chat is refused with a
        // message instead of being broadcast. "maybe" is not a toggle word, so the command lists
        // the accepted words.
        String out = run("/hadmin freeze Alex", "/hadmin freeze list", "move Alex 5 64 5", "do Alex break",
                "@Alex hello", "shoot Alex Steve", "/hadmin freeze Alex maybe");
        assertTrue(out.contains("Alex is now frozen."), out);
        // The list header carries the count of frozen players, and each frozen name is printed on
        // its own line to the console sender.
        assertTrue(out.contains("Frozen Players  (1)") && out.contains("[console]   [Alex]"), out);
        assertTrue(out.contains("[event] Alex is at world 0.5, 64.0, 0.5"), out);
        assertTrue(out.contains("[event] break Alex: cancelled"), out);
        assertTrue(out.contains("[Alex] [Helios Admin] You cannot chat while frozen."), out);
        assertFalse(out.contains("<Alex> hello"), out);
        assertTrue(out.contains("[event] shoot Alex Steve: cancelled"), out);
        assertTrue(out.contains("Expected toggle state: on, off, or toggle."), out);

        // stun is accepted for freeze here, and off lifts it. The same move then lands at 5.0,
        // 64.0, 5.0, and Alex's chat now reaches Steve.
        out = run("/hadmin stun Alex off", "move Alex 5 64 5", "@Alex hello", "/hadmin freeze list");
        assertTrue(out.contains("Alex is now unfrozen."), out);
        assertTrue(out.contains("[event] Alex is at world 5.0, 64.0, 5.0"), out);
        assertTrue(out.contains("[Steve] <Alex> hello"), out);
        assertTrue(out.contains("No players are currently frozen."), out);
    }

    @Test
    void healRestoresHealthAndFoodAndClearsOnlyHarmfulEffects() {
        // Alex takes 7 damage and gets one harmful and one harmless effect. After heal, health,
        // food and saturation are all at 20, poison is gone and speed is still listed.
        String out = run("hurt Alex 7", "effect Alex poison", "effect Alex speed", "/hadmin heal Alex", "state Alex");
        assertTrue(out.contains("[state Alex] health 20.0/20.0, food 20, saturation 20.0"), out);
        assertTrue(out.contains("[state Alex] effects speed 0"), out);
        assertTrue(out.contains("[Alex] [Helios Admin] You were healed by staff."), out);
        // From the console with no target, heal refuses with the players-only message.
        assertTrue(run("/hadmin heal").contains("Only players can use that command."));
    }

    @Test
    void feedFillsSaturation() {
        // Sent by Steve, feed reports back to Steve and raises saturation to 20 as well as food.
        String out = run("@Steve /hadmin feed Alex", "state Alex");
        assertTrue(out.contains("[Steve] [Helios Admin] Fed Alex."), out);
        assertTrue(out.contains("food 20, saturation 20.0"), out);
    }

    @Test
    void flyTakesATargetOrAKeywordForTheSender() {
        // fly with only a name toggles flight for that target. "flight on" has a keyword where a
        // name would go, so it applies to the sender, Steve. Both players stay in SURVIVAL, so
        // flight is granted without a gamemode change.
        String out = run("/hadmin fly Alex", "@Steve /hadmin flight on", "state Alex", "state Steve");
        assertTrue(out.contains("Flight enabled for Alex."), out);
        assertTrue(out.contains("Flight enabled for Steve."), out);
        assertTrue(out.contains("[state Alex] gamemode SURVIVAL, allow flight true"), out);
        assertTrue(out.contains("[state Steve] gamemode SURVIVAL, allow flight true"), out);

        // An explicit off turns flight back off for the target.
        out = run("/hadmin fly Alex off", "state Alex");
        assertTrue(out.contains("[state Alex] gamemode SURVIVAL, allow flight false"), out);
    }

    @Test
    void godCancelsDamageUntilTurnedOff() {
        // With god mode on, both plain damage and Steve's hit are cancelled, so health stays at
        // 20.
        String out = run("/hadmin god Alex on", "hurt Alex 5", "hit Steve Alex", "state Alex");
        assertTrue(out.contains("God mode enabled for Alex."), out);
        assertTrue(out.contains("[event] hurt Alex 5.0: cancelled"), out);
        assertTrue(out.contains("[event] hit Steve Alex: cancelled"), out);
        assertTrue(out.contains("[state Alex] health 20.0/20.0"), out);

        // godmode with no state toggles god mode off, so the next 5 damage lands and health drops
        // from 20 to 15.
        out = run("/hadmin godmode Alex", "hurt Alex 5");
        assertTrue(out.contains("God mode disabled for Alex."), out);
        assertTrue(out.contains("[event] Alex health 15.0"), out);
    }

    @Test
    void gamemodeTakesNamesLettersAndNumbers() {
        // sp selects spectator for Alex. The number 1, sent by Steve with no target, sets Steve to
        // CREATIVE. 9 matches no mode and is reported as unknown.
        String out = run("/hadmin gm sp Alex", "state Alex", "@Steve /hadmin gamemode 1", "state Steve",
                "/hadmin gamemode 9 Nobody");
        assertTrue(out.contains("[state Alex] gamemode SPECTATOR"), out);
        assertTrue(out.contains("[state Steve] gamemode CREATIVE"), out);
        assertTrue(out.contains("Unknown gamemode: 9"), out);
    }
}
