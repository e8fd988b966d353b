/*
 * Checks the guide and storage subcommands and each place an audit entry goes: the paged audit
 * command, a JSON-lines file under the plug-in's logs folder, an optional database table, and an
 * audit record event. Database checks go through the core's SQLite service, including a closed
 * pool and a database path that cannot be opened. Writes to the file and the table happen on
 * worker threads, so those checks poll for their results.
 */
package dev.qualelio.admin.command.subcommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.qualelio.admin.ExampleServerTest;
import dev.qualelio.core.event.QualelioAuditRecordEvent;
import dev.qualelio.core.internal.SqliteDatabaseService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class AuditStorageTest extends ExampleServerTest {

    /**
     * Polls up to 200 times at 50 ms, rereading every file in the logs folder in name order, until
     * at least the given number of lines is there. After about ten seconds it returns whatever it
     * has, which may be fewer lines.
     */
    private List<String> auditFileLines(int atLeast) throws Exception {
        Path logs = folder.resolve("plugins/HeliosAdmin/logs");
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 200 && lines.size() < atLeast; i++) {
            Thread.sleep(50);
            lines.clear();
            // A missing logs folder counts as no lines; the try closes the stream that Files.list
            // opens.
            try (Stream<Path> files = Files.isDirectory(logs) ? Files.list(logs).sorted() : Stream.empty()) {
                for (Path file : files.toList()) {
                    lines.addAll(Files.readAllLines(file));
                }
            }
        }
        return lines;
    }

    @Test
    void guideOpensTheBrowserForPlayersOnly() {
        // Clicking slot 6 of the browser prints the usage of the card there, heal; the console
        // gets a players-only refusal.
        String out = run("join Steve", "op Steve", "@Steve /hadmin guide", "inv Steve", "click Steve 6", "/hadmin guide");
        assertTrue(out.contains("[Steve] [Helios Admin] Opened the Helios Admin command browser."), out);
        assertTrue(out.contains("[inv Steve] title: Helios Admin Command Browser"), out);
        assertTrue(out.contains("[Steve] [Helios Admin] Usage: heal [player]"), out);
        assertTrue(out.contains("[console] [Helios Admin] Only players can use that command."), out);
    }

    @Test
    void storageShowsStatusAndTestsTheDatabase() {
        // "db" reaches the same subcommand as "storage", and the test is itself written to the
        // audit log.
        String out = run("/hadmin storage", "/hadmin db test");
        assertTrue(out.contains("Backend: SQLite (") && out.contains("core.db)  ✔ pool ready"), out);
        assertTrue(out.contains("Audit logging: disabled"), out);
        assertTrue(out.contains("Test: ✔ Connection passed"), out);
        assertTrue(out.contains("STORAGE_TEST actor=CONSOLE") && out.contains("outcome=SUCCESS"), out);

        ((SqliteDatabaseService) plugin().databases()).close();
        out = run("/hadmin storage test", "/hadmin storage");
        assertTrue(out.contains("Test: ✘ Connection failed  The Qualelio Core database is closed."), out);
        assertTrue(out.contains("outcome=FAILED details=The Qualelio Core database is closed."), out);
        assertTrue(out.contains("✘ pool offline"), out);
    }

    @Test
    void auditPagesNewestFirstAndClears() {
        run("join Steve", "/hadmin storage test");
        // Together with the storage test this makes nine entries.
        for (int i = 0; i < 8; i++) {
            run("/hadmin heal Steve");
        }
        String out = run("/hadmin audit 0", "/hadmin logs 2", "/hadmin audit 3", "/hadmin audit two");
        // Nine entries fill a first page of eight, newest first, and a second page with only the
        // oldest, STORAGE_TEST; "logs" reaches audit too.
        assertTrue(out.contains("entries 1–8 of 9"), out);
        assertTrue(out.matches("(?s).*entries 9–9 of 9.*STORAGE_TEST.*"), out);
        assertTrue(out.contains("Page must be between 1 and 2."), out);
        assertTrue(out.contains("Page must be a positive number."), out);

        out = run("/hadmin audit clear", "/hadmin audit");
        // Clearing records an AUDIT_CLEAR entry of its own, so one entry remains, its missing
        // target shown as "—".
        assertTrue(out.contains("Audit log cleared."), out);
        assertTrue(out.contains("entries 1–1 of 1"), out);
        assertTrue(out.contains("AUDIT_CLEAR  CONSOLE → —  success"), out);
    }

    @Test
    void auditFileGetsOneJsonLinePerEntry() throws Exception {
        // Steve feeding himself and the console healing Steve give exactly two file lines.
        run("join Steve", "op Steve", "@Steve /hadmin feed", "/hadmin heal Steve");
        List<String> lines = auditFileLines(2);
        assertEquals(2, lines.size(), lines.toString());
        // The writes run on worker threads and may land in either order.
        Map<String, JsonObject> byAction = new HashMap<>();
        for (String line : lines) {
            JsonObject entry = JsonParser.parseString(line).getAsJsonObject();
            byAction.put(entry.get("action").getAsString(), entry);
        }
        JsonObject feed = byAction.get("FEED");
        assertEquals("PLAYER", feed.get("actorType").getAsString());
        // Feeding himself makes Steve both actor and target.
        assertEquals(feed.get("actorUuid").getAsString(), feed.get("targetUuid").getAsString());
        assertEquals("CONSOLE", byAction.get("HEAL").get("actorType").getAsString());
    }

    @Test
    void auditDatabaseOutputWhenEnabled() throws Exception {
        Path config = folder.resolve("plugins/HeliosAdmin/config.yml");
        Files.writeString(config, Files.readString(config)
                .replace("enabled: false\n    table: heliosadmin_audit_log", "enabled: true\n    table: staff-audit"));
        restart();
        String out = run("/hadmin storage", "/hadmin storage test");
        assertTrue(out.contains("Audit logging: enabled"), out);
        assertTrue(out.contains("Audit table: staff_audit"), out);

        try (Connection connection = plugin().databases().openConnection()) {
            // Polls for up to ten seconds, since the row is written off the server thread.
            for (int i = 0; i < 200; i++) {
                ResultSet row = connection.createStatement()
                        .executeQuery("SELECT action_name, actor_name, actor_uuid, outcome FROM staff_audit");
                if (row.next()) {
                    assertEquals("STORAGE_TEST", row.getString(1));
                    assertEquals("CONSOLE", row.getString(2));
                    // The console has no UUID, so actor_uuid stays null.
                    assertNull(row.getString(3));
                    assertEquals("SUCCESS", row.getString(4));
                    return;
                }
                Thread.sleep(50);
            }
        }
        throw new AssertionError("no audit row in staff_audit");
    }

    @Test
    void unopenableAuditDatabaseLeavesThePluginEnabledAndTheFileWritten() throws Exception {
        server.stop();
        Path database = folder.resolve("plugins/QualelioCore/core.db");
        Files.deleteIfExists(database);
        // With the server stopped, a directory replaces core.db, so the core cannot open the
        // database once database audit is turned on.
        Files.createDirectories(database);
        Path config = folder.resolve("plugins/HeliosAdmin/config.yml");
        Files.writeString(config, Files.readString(config).replace("database:\n    enabled: false", "database:\n    enabled: true"));
        restart();
        // The plug-in must still enable, and the heal must still reach the audit file.
        assertTrue(plugin().isEnabled());
        String out = run("join Steve", "/hadmin heal Steve");
        assertTrue(out.contains("[console] [Helios Admin] Healed Steve."), out);
        List<String> lines = auditFileLines(1);
        assertEquals(1, lines.size(), lines.toString());
        assertTrue(lines.get(0).contains("\"action\":\"HEAL\""), lines.get(0));
    }

    @Test
    void auditRecordEventIsPublishedOnTheServerThread() {
        List<QualelioAuditRecordEvent> events = new CopyOnWriteArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(QualelioAuditRecordEvent event) {
                events.add(event);
            }
        }, plugin());
        run("/hadmin storage test");
        // Logged off the server thread: the event must wait for the next tick.
        plugin().audit().logAction(Bukkit.getConsoleSender(), "TEST_ACTION", "Alex", "", "SUCCESS", "From a worker.");
        // The wait lets the server run the tick that publishes the queued event.
        run("wait 200");
        // Events arrive in logging order: the storage test first, then the worker's action.
        assertEquals(2, events.size());
        QualelioAuditRecordEvent event = events.get(0);
        assertEquals("HeliosAdmin", event.getSourcePlugin());
        assertEquals("STAFF_ACTION", event.getCategory());
        assertEquals("STORAGE_TEST", event.getAction());
        assertEquals("CONSOLE", event.getActorType());
        assertEquals("TEST_ACTION", events.get(1).getAction());
    }
}
