package dev.qualelio.admin.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;
import dev.qualelio.admin.tpa.TpaRequestManager.Direction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class TpaCommandsTest extends ExampleServerTest {

    private String twoPlayers(String... lines) {
        run("join Ana", "join Bo", "move Ana 1 64 1", "move Bo 50 70 -20");
        return run(lines);
    }

    @Test
    void tpaThenTpacceptMovesRequesterToTarget() {
        String out = twoPlayers("@Ana /tpa Bo", "tab Bo /tpaccept ", "@Bo /tpaccept", "state Ana", "state Bo");
        assertTrue(out.contains("[Bo] [Helios Admin] Ana wants to teleport to you. The request expires in 30 seconds."), out);
        assertTrue(out.contains("[Bo]   [Accept] [Deny]") && out.contains("[Bo tab] Ana"), out);
        assertTrue(out.contains("[Bo] [Helios Admin] You accepted the teleport request from Ana.")
                && out.contains("[Ana] [Helios Admin] Bo accepted your teleport request."), out);
        assertTrue(out.contains("[state Ana] at world 50.0, 70.0, -20.0") && out.contains("[state Bo] at world 50.0, 70.0, -20.0"), out);
    }

    @Test
    void tpahereThenTpdenyMovesNobodyAndTpacceptMovesTarget() {
        String out = twoPlayers("@Ana /tpahere Bo", "@Bo /tpdeny Ana", "state Ana", "state Bo", "@Bo /tpaccept");
        assertTrue(out.contains("[Bo] [Helios Admin] Ana wants you to teleport to them."), out);
        assertTrue(out.contains("[Bo] [Helios Admin] You denied the teleport request from Ana.")
                && out.contains("[Ana] [Helios Admin] Bo denied your teleport request."), out);
        assertTrue(out.contains("[state Ana] at world 1.0, 64.0, 1.0") && out.contains("[state Bo] at world 50.0, 70.0, -20.0"), out);
        assertTrue(out.contains("[Bo] [Helios Admin] You have no pending teleport requests."), out);

        out = run("@Ana /tpahere Bo", "@Bo /tpaccept", "state Bo");
        assertTrue(out.contains("[state Bo] at world 1.0, 64.0, 1.0"), out);
    }

    @Test
    void expiredRequestCannotBeAccepted() throws Exception {
        String out = twoPlayers("dash set tpa.timeout-seconds 5", "@Ana /tpa Bo");
        assertTrue(out.contains("The request expires in 5 seconds."), out);
        Thread.sleep(5100);
        out = run("@Bo /tpaccept Ana", "state Ana");
        assertTrue(out.contains("[Bo] [Helios Admin] That teleport request has expired."), out);
        assertTrue(out.contains("[state Ana] at world 1.0, 64.0, 1.0"), out);
    }

    @Test
    void timeoutFromReloadedConfigReachesCommands() throws Exception {
        Path config = folder.resolve("plugins/HeliosAdmin/config.yml");
        Files.writeString(config, Files.readString(config).replace("timeout-seconds: 30", "timeout-seconds: 7"));
        String out = twoPlayers("op Bo", "@Bo /hadmin reload", "@Ana /tpa Bo");
        assertTrue(out.contains("[Ana] [Helios Admin] Teleport request sent to Bo. It expires in 7 seconds."), out);
    }

    @Test
    void refusesCooldownSelfUnknownAndConsoleAndAnswersNewestFirst() {
        String out = twoPlayers("join Cy", "@Ana /tpa Bo", "@Cy /tpa Bo", "@Bo /tpaccept", "state Cy", "@Bo /tpaccept Ana",
                "state Ana", "@Ana /tpa Ana", "@Ana /tpa Nobody", "/tpa Ana", "dash set tpa.cooldown-seconds 60", "@Ana /tpa Bo");
        assertTrue(out.contains("[state Cy] at world 50.0, 70.0, -20.0") && out.contains("[state Ana] at world 50.0, 70.0, -20.0"), out);
        assertTrue(out.contains("You cannot send a teleport request to yourself.")
                && out.contains("Player not found: Nobody")
                && out.contains("[console] [Helios Admin] Only players can use /tpa."), out);
        assertTrue(out.contains("[Ana] [Helios Admin] You must wait"), out);
    }

    @Test
    void managerReplacesRepeatsAndPurgesExpired() {
        UUID ana = UUID.randomUUID();
        UUID bo = UUID.randomUUID();
        TpaRequestManager live = new TpaRequestManager(30);
        live.create(ana, bo, Direction.TO_TARGET);
        live.create(ana, bo, Direction.TO_REQUESTER);
        assertEquals(Direction.TO_REQUESTER, live.take(bo, null).direction());
        assertNull(live.take(bo, ana));

        TpaRequestManager expired = new TpaRequestManager(0);
        expired.create(ana, bo, Direction.TO_TARGET);
        assertTrue(expired.pendingRequesters(bo).isEmpty());
        expired.purgeExpired();
        assertNull(expired.take(bo, ana));
    }
}
