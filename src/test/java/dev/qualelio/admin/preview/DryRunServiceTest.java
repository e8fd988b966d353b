/*
 * Tests previews of a config change. A preview holds a copy of the given config with one key
 * changed, plus a validation status and message for the new value. The input map is left as it
 * was.
 */
package dev.qualelio.admin.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DryRunServiceTest {

    private final DryRunService dryRun = new DryRunService();

    @Test
    void previewShowsTheChangeWithoutTouchingTheConfig() {
        // Map.of gives an unmodifiable map, so the preview must work on its own copy. The check
        // that config still holds 10 confirms the original is unchanged.
        Map<String, Object> config = Map.of("backup.max-backups", 10, "audit.console", true);
        DryRunService.DryRunPreview preview = dryRun.previewConfigChange("backup.max-backups", 10, 20, config);
        assertEquals("VALID", preview.validationStatus);
        assertEquals(20, preview.previewConfig.get("backup.max-backups"));
        assertEquals(true, preview.previewConfig.get("audit.console"));
        assertEquals(10, config.get("backup.max-backups"));
        // The old value appears in the preview's JSON as "oldValue" and is read back as a string.
        assertEquals("10", preview.toJson().get("oldValue").getAsString());
    }

    @Test
    void invalidValuesAreMarkedWithTheReason() {
        // Each key has its own check: port -1 is outside 1 to 65535, -1 max backups is negative,
        // and the text "true" is rejected for a flag. So the flag check wants a boolean value, not
        // the string.
        Map<String, String> cases = Map.of("web.port", "Port must be between 1 and 65535",
                "backup.max-backups", "Max values cannot be negative", "audit.file.enabled", "Value must be true or false");
        cases.forEach((key, message) -> {
            // Keys containing "enabled" get the string "true" and the others get -1. The old value
            // is 1 and the config is empty.
            DryRunService.DryRunPreview preview = dryRun.previewConfigChange(key, 1, key.contains("enabled") ? "true" : -1, Map.of());
            assertEquals("INVALID", preview.validationStatus, key);
            assertEquals(message, preview.validationMessage, key);
        });
    }
}
