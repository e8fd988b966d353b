package dev.qualelio.admin;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class PluginStartTest extends ExampleServerTest {

    @Test
    void enablesWithCommandsAndPermissionsAndSavesStateOnDisable() throws Exception {
        for (String name : List.of("hadmin", "home", "sethome", "delhome", "homes", "warp", "setwarp", "delwarp", "warps",
                "spawn", "setspawn", "tpa", "tpahere", "tpaccept", "tpdeny", "kit", "kitlist")) {
            // Every command must be declared and get an executor on enable; an undeclared one
            // makes getCommand return null and the test fail.
            assertNotNull(plugin().getCommand(name).getExecutor(), name);
        }

        // A plain player holds only the TRUE-default nodes; an op holds every command node.
        String out = run("join Alex", "@Alex /hadmin heal", "@Alex /sethome base", "op Alex", "@Alex /hadmin god");
        // Heal needs a node that plain players lack, sethome is TRUE by default, and god works
        // only once the player is opped.
        assertTrue(out.contains("You do not have permission for /hadmin heal."), out);
        assertTrue(out.contains("Home 'base' set."), out);
        assertTrue(out.contains("God mode enabled"), out);

        // The change was saved at once; the file is removed so that only the disable can write it again.
        String alex = plugin().getServer().getOfflinePlayer("Alex").getUniqueId().toString();
        Path state = folder.resolve("plugins/HeliosAdmin/storage/admin-state.json");
        Files.delete(state);
        server.stop();
        // Stopping runs the disable, which must write the state again with the player's god-mode
        // entry.
        assertTrue(Files.readString(state).contains(alex));
    }
}
