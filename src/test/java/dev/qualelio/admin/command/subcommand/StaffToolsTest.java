/*
 * Checks staff tools that act between two players: viewing an ender chest, bring, goto, vanish and
 * the whois card. They run on the same scripted server, with Steve opped and Alex plain. Some
 * setup goes straight through the Bukkit API, such as placing items in a player's ender chest
 * before a command runs.
 */
package dev.qualelio.admin.command.subcommand;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StaffToolsTest extends ExampleServerTest {

    @BeforeEach
    void players() {
        run("join Steve", "op Steve", "join Alex");
    }

    @Test
    void ecseeShowsTheTargetsEnderChestOrASelector() {
        // Three diamonds in slot 0 of Alex's ender chest appear at slot 9 of the view Steve opens,
        // and the title names Alex. The lower-case name "alex" still finds Alex.
        Bukkit.getPlayerExact("Alex").getEnderChest().setItem(0, new ItemStack(Material.DIAMOND, 3));
        String out = run("@Steve /hadmin ecsee alex", "inv Steve");
        assertTrue(out.contains("[inv Steve] title: Looking at Alex's Ender Chest"), out);
        assertTrue(out.contains("[inv Steve] 9: DIAMOND x3"), out);

        // With Alan and Alex both online, the prefix Al matches two players, so the command offers
        // a selector instead of picking one. The console sender is refused.
        out = run("join Alan", "@Steve /hadmin ecsee Al", "/hadmin ecsee Alex");
        assertTrue(out.contains("Multiple players matched. Pick one from the selector menu."), out);
        assertTrue(out.contains("[console] [Helios Admin] Only players can use that command."), out);
    }

    @Test
    void bringMovesTheTargetToTheSenderAcrossWorlds() {
        // Steve stands in world_nether. bring puts Alex at Steve's exact coordinates in that world
        // and tells Alex who moved them.
        String out = run("move Steve 3 70 -8 world_nether", "@Steve /hadmin bring Alex", "state Alex");
        assertTrue(out.contains("[state Alex] at world_nether 3.0, 70.0, -8.0"), out);
        assertTrue(out.contains("[Alex] [Helios Admin] You were teleported to Steve by staff."), out);
    }

    @Test
    void gotoMovesOnlyTheSender() {
        // tp works as goto here: Steve moves to Alex's spot and Alex stays at 12, 65, 4. An
        // unknown name gives "Player not found".
        String out = run("move Alex 12 65 4", "@Steve /hadmin tp Alex", "state Steve", "state Alex");
        assertTrue(out.contains("[state Steve] at world 12.0, 65.0, 4.0"), out);
        assertTrue(out.contains("[state Alex] at world 12.0, 65.0, 4.0"), out);
        assertTrue(run("@Steve /hadmin goto Nobody").contains("Player not found: Nobody"));
    }

    @Test
    void vanishHidesFromPlayersWithoutThePermissionAndSilencesJoins() {
        // Bob is opped and then leaves, so Bob is offline when Steve vanishes and can be checked
        // as a player who joins later.
        run("join Bob", "op Bob", "quit Bob");
        // Steve's quit and rejoin while vanished print no leave or join lines. The two state calls
        // list who Steve is hidden from, before and after Bob and Carl join.
        String out = run("@Steve /hadmin vanish", "state Steve", "quit Steve", "join Steve", "join Bob", "join Carl",
                "state Steve");
        // The newline after Alex shows that Alex is the only name listed at this point.
        assertTrue(out.contains("[state Steve] hidden from Alex\n"), out);
        assertFalse(out.contains("Steve left the game") || out.contains("Steve joined the game"), out);
        // Players who join later are hidden from too, unless they hold the vanish permission (Bob).
        assertTrue(out.contains("[state Steve] hidden from Alex, Carl\n"), out);

        // v works as vanish, and off makes Steve visible to everyone again.
        out = run("@Steve /hadmin v off", "state Steve");
        assertTrue(out.contains("[state Steve] hidden from nobody"), out);
    }

    @Test
    void whoisShowsTheOnlineAndTheOfflineCard() {
        // The partial lower-case "ale" finds Alex online. The live location is printed with one
        // decimal, so 7.26 shows as 7.3. The card also shows the freeze state and a join count of
        // 1.
        String out = run("move Alex 7.26 64 -2.5", "/hadmin freeze Alex", "/hadmin whois ale");
        assertTrue(out.contains("[console]   Location: 7.3, 64.0, -2.5"), out);
        assertTrue(out.contains("Freeze: [FROZEN]"), out);
        assertTrue(out.contains("[console]   Join count: 1"), out);

        // After Alex switches to creative and quits, info (used like whois) shows the offline
        // card. The gamemode is kept and the location is shown as block numbers, with -2.5 giving
        // -3 (the floor, not rounding). Ping shows offline, and an unknown name is reported as not
        // found.
        out = run("/hadmin gm c Alex", "quit Alex", "/hadmin info Alex");
        assertTrue(out.contains("[OFFLINE]"), out);
        assertTrue(out.contains("[console]   Gamemode: creative"), out);
        assertTrue(out.contains("[console]   Location: 7, 64, -3"), out);
        assertTrue(out.contains("[console]   Ping: offline"), out);
        assertTrue(run("/hadmin whois Zed").contains("Player not found: Zed"));
    }
}
