/*
 * Checks the /hadmin router. A bare command opens the browser for a player and prints a text
 * reference for the console. The reference and tab completion show only subcommands the sender
 * holds, an unknown subcommand is reported together with the reference, and aliases route without
 * case but are never suggested and never named in errors.
 */
package dev.qualelio.admin.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;

import org.bukkit.Bukkit;
import org.bukkit.permissions.PermissionDefault;
import org.junit.jupiter.api.Test;

class AdminCommandRouterTest extends ExampleServerTest {

    /** A plain player who holds heal only, through its default. */
    private void grantHealToEveryone() {
        // With its default set to TRUE, the heal node is held by players who are not op.
        Bukkit.getPluginManager().getPermission("heliosadmin.command.heal").setDefault(PermissionDefault.TRUE);
    }

    @Test
    void bareCommandOpensTheBrowserForStaffAndTheTextReferenceForTheConsole() {
        // The "inv Steve" line prints the title of the inventory Steve has open.
        String player = run("join Steve", "op Steve", "@Steve /hadmin", "inv Steve");
        assertTrue(player.contains("[inv Steve] title: Helios Admin Command Browser"), player);

        String console = run("/hadmin");
        assertTrue(console.contains("Command Reference"), console);
        assertTrue(console.contains("[console]   [/hadmin whois]  Show detailed info about a player."), console);
    }

    @Test
    void textReferenceListsOnlyWhatThePlayerMayUse() {
        grantHealToEveryone();
        // Alex is not op, so heal, granted through its default, is the only command listed.
        String out = run("join Alex", "@Alex /hadmin");
        assertTrue(out.contains("[Alex]   [/hadmin heal]"), out);
        assertFalse(out.contains("/hadmin ban"), out);
    }

    @Test
    void unknownSubcommandIsReportedWithTheReference() {
        String out = run("/hadmin frobnicate");
        assertTrue(out.contains("Unknown subcommand. Try /hadmin for the command list."), out);
        assertTrue(out.contains("Command Reference"), out);
    }

    @Test
    void tabCompletionIsFilteredByPermission() {
        grantHealToEveryone();
        // In order: an op typing "f" gets freeze, feed and fly; Alex's bare completion holds only
        // heal; the arguments of a command he cannot use complete to nothing; heal's player
        // argument completes online names.
        String out = run("join Steve", "op Steve", "join Alex",
                "tab Steve /hadmin f", "tab Alex /hadmin ", "tab Alex /hadmin ban ", "tab Alex /hadmin heal St");
        assertTrue(out.contains("[Steve tab] freeze, feed, fly"), out);
        assertTrue(out.contains("[Alex tab] heal\n"), out);
        assertTrue(out.contains("[Alex tab] (none)"), out);
        assertTrue(out.contains("[Alex tab] Steve"), out);
    }

    @Test
    void aliasesRouteCaseInsensitivelyButAreNeitherSuggestedNorNamedInErrors() {
        // "LOGS" reaches audit, and "TP" reaches goto, whose permission error names goto and not
        // the alias. "t" suggests only tempban and tempmute, without the tp alias.
        String out = run("join Steve", "op Steve", "join Alex", "@Steve /hadmin LOGS", "@Alex /hadmin TP Steve",
                "@Steve /hadmin history Alex", "tab Steve /hadmin t");
        assertTrue(out.contains("No audit entries have been recorded yet."), out);
        assertTrue(out.contains("You do not have permission for /hadmin goto."), out);
        // The history subcommand takes the key "history" over from audit's alias.
        assertTrue(out.contains("Alex has no punishment history."), out);
        assertTrue(out.contains("[Steve tab] tempban, tempmute\n"), out);
    }
}
