/*
 * Turns lists of string-keyed maps into JSON or CSV text and can write that text to a file. Every
 * value is converted with String.valueOf, so numbers, booleans and nulls all end up as JSON
 * strings, and a null becomes "null". The config and audit-log exports wrap their data in an
 * object stamped with the current time under exportedAt, while the backup JSON export is a bare
 * array.
 */
package dev.qualelio.admin.export;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;

public final class DataExportService {

    /**
     * A single shared Gson instance with pretty printing, so output is indented across multiple
     * lines.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public String exportBackupsAsJson(final List<Map<String, Object>> backups) {
        JsonArray array = new JsonArray();
        for (Map<String, Object> backup : backups) {
            JsonObject obj = new JsonObject();
            for (Map.Entry<String, Object> entry : backup.entrySet()) {
                // Each value is stored as a string property, so a numeric size or a null is
                // exported as text.
                obj.addProperty(entry.getKey(), String.valueOf(entry.getValue()));
            }
            array.add(obj);
        }
        return GSON.toJson(array);
    }

    public String exportConfigAsJson(final Map<String, Object> config) {
        JsonObject obj = new JsonObject();
        for (Map.Entry<String, Object> entry : config.entrySet()) {
            obj.addProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
        JsonObject wrapper = new JsonObject();
        // Instant.toString gives an ISO-8601 UTC timestamp.
        wrapper.addProperty("exportedAt", Instant.now().toString());
        wrapper.add("configuration", obj);
        return GSON.toJson(wrapper);
    }

    public String exportAuditLogAsJson(final List<Map<String, Object>> auditRecords) {
        JsonArray array = new JsonArray();
        for (Map<String, Object> record : auditRecords) {
            JsonObject obj = new JsonObject();
            for (Map.Entry<String, Object> entry : record.entrySet()) {
                obj.addProperty(entry.getKey(), String.valueOf(entry.getValue()));
            }
            array.add(obj);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("exportedAt", Instant.now().toString());
        wrapper.add("auditLog", array);
        return GSON.toJson(wrapper);
    }

    public String exportBackupsAsCsv(final List<Map<String, Object>> backups) {
        // An empty list yields an empty string with no header row.
        if (backups.isEmpty()) {
            return "";
        }
        StringBuilder csv = new StringBuilder();
        Map<String, Object> firstBackup = backups.get(0);
        // The column set and order come from the first map's keys alone. Header names are joined
        // without passing through escapeCSV.
        csv.append(String.join(",", firstBackup.keySet())).append("\n");
        for (Map<String, Object> backup : backups) {
            List<String> values = firstBackup.keySet().stream()
                    .map(key -> escapeCSV(String.valueOf(backup.get(key))))
                    .toList();
            csv.append(String.join(",", values)).append("\n");
        }
        return csv.toString();
    }

    public void saveExport(final Path exportFile, final String content) throws IOException {
        // getBytes() uses the platform default charset, and Files.write with no options creates
        // the file or truncates an existing one.
        Files.write(exportFile, content.getBytes());
    }

    private String escapeCSV(final String value) {
        // A value containing a comma, quote or newline is quoted with inner quotes doubled. For
        // example, a,"b" becomes "a,""b""".
        if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
