/*
 * Tests the export service with no server involved. Rows are built as ordered maps, turned into
 * CSV or JSON, parsed back with Gson, and one JSON export is saved to a temporary folder and read
 * again.
 */
package dev.qualelio.admin.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataExportServiceTest {

    private final DataExportService export = new DataExportService();

    /**
     * Builds an ordered row from alternating key and value arguments, so CSV column order follows
     * the argument order. An odd number of arguments fails at pairs[i + 1].
     */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    @Test
    void csvTakesItsColumnsFromTheFirstRowAndQuotes() {
        // Only the first row sets the columns. The second row's note is dropped and its missing
        // sizeMb is written as null. A value containing a comma or a quote is wrapped in quotes,
        // with inner quotes doubled. An empty list gives an empty string with no header line.
        String csv = export.exportBackupsAsCsv(List.of(row("filename", "a.zip", "sizeMb", 1.5),
                row("filename", "b, \"old\".zip", "note", "x")));
        assertEquals("filename,sizeMb\na.zip,1.5\n\"b, \"\"old\"\".zip\",null\n", csv);
        assertEquals("", export.exportBackupsAsCsv(List.of()));
    }

    @Test
    void jsonExportsWrapTheRowsAndAreSaved(@TempDir Path dir) throws Exception {
        // The backups export is a top-level JSON array of the rows. The number 2 is read back as a
        // string so the check does not depend on Gson's number type.
        assertEquals("2", JsonParser.parseString(export.exportBackupsAsJson(List.of(row("count", 2))))
                .getAsJsonArray().get(0).getAsJsonObject().get("count").getAsString());
        // The config export nests entries under "configuration" and adds "exportedAt". The dotted
        // key stays one flat key instead of becoming nested objects.
        JsonObject config = JsonParser.parseString(export.exportConfigAsJson(row("homes.max-homes", 3))).getAsJsonObject();
        assertEquals("3", config.getAsJsonObject("configuration").get("homes.max-homes").getAsString());
        assertTrue(config.has("exportedAt"));

        // The audit export wraps rows in an "auditLog" array, and saveExport writes that text to
        // the given path.
        String audit = export.exportAuditLogAsJson(List.of(row("action", "BAN", "target", "Alex")));
        Path file = dir.resolve("audit.json");
        export.saveExport(file, audit);
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals("Alex", saved.getAsJsonArray("auditLog").get(0).getAsJsonObject().get("target").getAsString());
    }
}
