/*
 * Drives /sethome, /homes, /home and /delhome on the scripted server. Homes are saved to
 * homes.json under the plugin storage folder. restart keeps the server folder, so saved homes are
 * read back, and a test can edit the saved file before restarting.
 */
package dev.qualelio.admin.home;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class HomeCommandsTest extends ExampleServerTest {

    @Test
    void setListGoDeleteAndKeepAfterRestart() throws Exception {
        // /sethome with no name saves "home" at 0, 64, 0. "Base" is stored as "base", and /home
        // base finds it. /homes lists base before home even though home was set first.
        String out = run("join Steve", "@Steve /sethome", "move Steve 10 70 -5", "@Steve /sethome Base", "@Steve /homes",
                "move Steve 100 64 100", "@Steve /home base", "state Steve", "@Steve /delhome home");
        assertTrue(out.contains("[Steve]   base: world  10, 70, -5\n[Steve]   home: world  0, 64, 0"), out);
        assertTrue(out.contains("[state Steve] at world 10.0, 70.0, -5.0"), out);
        assertTrue(out.contains("Home 'home' deleted."), out);

        // After the restart, the header shows 1 home out of a limit of 3, and the deleted home is
        // gone.
        restart();
        out = run("join Steve", "@Steve /homes");
        assertTrue(out.contains("Your Homes  (1/3)") && out.contains("base: world  10, 70, -5"), out);
    }

    @Test
    void newHomeBeyondLimitIsRefused() {
        // a, b and c fill the default limit of 3, so d is refused. Setting a again moves it
        // instead of counting as a new home. Once the limit is 2, deleting c leaves two homes, so
        // c cannot be added back.
        String out = run("join Steve", "@Steve /sethome a", "@Steve /sethome b", "@Steve /sethome c", "@Steve /sethome d",
                "@Steve /sethome a", "dash set homes.max-homes 2", "@Steve /delhome c",
                "@Steve /sethome c");
        assertTrue(out.contains("You already have the maximum of 3 homes."), out);
        assertTrue(out.contains("Home 'a' moved here."), out);
        assertTrue(out.contains("You already have the maximum of 2 homes."), out);
    }

    @Test
    void refusesConsoleOthersHomesUnknownNamesAndUnloadedWorlds() throws Exception {
        // /home from the console is refused. Homes belong to each player, so Alex has no "base".
        // Tab completion offers base to Steve for "b" and nothing to Alex.
        String out = run("join Steve", "join Alex", "@Steve /sethome Base", "/home", "@Alex /home base",
                "@Steve /delhome nope", "tab Steve /home b", "tab Alex /home ");
        assertTrue(out.contains("[console] [Helios Admin] Only players can use /home."), out);
        assertTrue(out.contains("[Alex] [Helios Admin] You have no home named 'base'."), out);
        assertTrue(out.contains("[Steve] [Helios Admin] You have no home named 'nope'."), out);
        assertTrue(out.contains("[Steve tab] base") && out.contains("[Alex tab] (none)"), out);

        // The replace depends on the saved JSON's exact "world": "world" spacing. After the
        // restart, the home points at an unloaded world and /home reports that instead of
        // teleporting.
        Path file = folder.resolve("plugins/HeliosAdmin/storage/homes.json");
        Files.writeString(file, Files.readString(file).replace("\"world\": \"world\"", "\"world\": \"gone\""));
        restart();
        out = run("join Steve", "@Steve /home base");
        assertTrue(out.contains("The world 'gone' of home 'base' is not loaded."), out);
    }
}
