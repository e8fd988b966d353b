package dev.qualelio.admin.menu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;

import org.junit.jupiter.api.Test;

class AuditButtonTest extends ExampleServerTest {

    @Test
    void auditButtonsListTheNewestEntries() {
        run("join Steve", "op Steve", "join Bob",
            "@Steve /hadmin heal Bob", "@Steve /hadmin feed Bob", "@Steve /hadmin warn Bob spam");
        // Slot 19 of the admin menu; the audit card is the fifth of the command browser.
        String menu = run("@Steve /hadmin menu", "click Steve 19");
        // Heal, feed and warn log one entry each, 3 in all, and the newest, the warning, is shown.
        assertTrue(menu.contains("entries 1–3 of 3") && menu.contains("WARN  Steve → Bob"), menu);
        // The guide's fifth button, index 4, opens the same audit list.
        String guide = run("@Steve /hadmin guide", "click Steve 4");
        assertTrue(guide.contains("entries 1–3 of 3"), guide);
    }
}
