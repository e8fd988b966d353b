package dev.qualelio.admin.warp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class WarpCommandsTest extends ExampleServerTest {

    @Test
    void opSetsWarpsAndPlayerListsAndUsesThem() throws Exception {
        String out = run("join Olga", "op Olga", "join Pip", "move Olga 20 65 30", "@Olga /setwarp Market",
                "move Olga -40 80 12 world_nether", "@Olga /setwarp arena", "@Pip /warps", "@Pip /warp market", "state Pip",
                "@Pip /setwarp mine", "@Pip /delwarp market", "tab Pip /warp a");
        assertTrue(out.contains("[Pip]   arena: world_nether  -40, 80, 12  by Olga\n[Pip]   market: world  20, 65, 30  by Olga"), out);
        assertTrue(out.contains("[state Pip] at world 20.0, 65.0, 30.0"), out);
        assertTrue(out.contains("You do not have permission to use /setwarp.")
                && out.contains("You do not have permission to use /delwarp."), out);
        assertTrue(out.contains("[Pip tab] arena"), out);

        out = run("@Olga /delwarp ARENA", "/warp", "/warp market", "@Pip /warp arena");
        assertTrue(out.contains("Warp 'arena' deleted.") && out.contains("[console]   market: world  20, 65, 30  by Olga"), out);
        assertTrue(out.contains("[console] [Helios Admin] Only players can warp."), out);
        assertTrue(out.contains("Warp 'arena' does not exist."), out);

        restart();
        out = run("join Pip", "@Pip /warps");
        assertTrue(out.contains("Warps  (1)") && out.contains("market: world  20, 65, 30  by Olga"), out);
    }

    @Test
    void warpInUnloadedWorldIsAnError() throws Exception {
        run("join Olga", "op Olga", "@Olga /setwarp far");
        Path file = folder.resolve("plugins/HeliosAdmin/storage/warps.json");
        Files.writeString(file, Files.readString(file).replace("\"world\": \"world\"", "\"world\": \"gone\""));
        restart();
        String out = run("join Olga", "@Olga /warp far");
        assertTrue(out.contains("The world 'gone' of warp 'far' is not loaded."), out);
    }

    @Test
    void setSpawnThenSpawn() throws Exception {
        String out = run("join Olga", "op Olga", "join Pip", "@Pip /spawn", "@Pip /setspawn",
                "move Olga 5 66 7 world_nether", "@Olga /setspawn", "@Pip /spawn", "state Pip");
        assertTrue(out.contains("[Pip] [Helios Admin] The server spawn has not been set yet."), out);
        assertTrue(out.contains("You do not have permission to use /setspawn."), out);
        assertTrue(out.contains("[Pip] [Helios Admin] Teleported to spawn.")
                && out.contains("[state Pip] at world_nether 5.0, 66.0, 7.0"), out);

        restart();
        out = run("join Pip", "@Pip /spawn", "state Pip");
        assertTrue(out.contains("[state Pip] at world_nether 5.0, 66.0, 7.0"), out);

        // A spawn file without its pitch leaves the spawn unset; the plug-in still starts.
        Path file = folder.resolve("plugins/HeliosAdmin/storage/spawn.json");
        Files.writeString(file, Files.readString(file).replace("\"pitch\"", "\"tilt\""));
        restart();
        out = run("join Pip", "@Pip /spawn");
        assertTrue(out.contains("[Pip] [Helios Admin] The server spawn has not been set yet."), out);
    }

    @Test
    void newWarpBeyondMaxWarpsIsRefusedUnlessNoLimit() {
        String out = run("join Olga", "op Olga", "dash set warps.max-warps 2",
                "@Olga /setwarp a", "@Olga /setwarp b", "@Olga /setwarp c", "@Olga /setwarp a",
                "dash set warps.max-warps -1", "@Olga /setwarp c");
        assertTrue(out.contains("The server already has the maximum of 2 warps."), out);
        assertTrue(out.contains("Warp 'a' moved here.") && out.contains("Warp 'c' set."), out);
    }
}
