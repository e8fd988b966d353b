/*
 * Builds a preview of one config change without applying it: previewConfigChange copies the whole
 * config into a new ordered map, puts the new value under the key, and runs key-based checks on
 * that value. The result holds the old and new values, a VALID or INVALID status with its message,
 * and the resulting config, which toJson leaves out.
 */
package dev.qualelio.admin.preview;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DryRunService {

    public static final class DryRunPreview {
        public final String key;
        public final Object oldValue;
        public final Object newValue;
        public final String validationStatus;
        public final String validationMessage;
        public final Map<String, Object> previewConfig;

        public DryRunPreview(String key, Object oldValue, Object newValue, String status, String message, Map<String, Object> previewConfig) {
            this.key = key;
            this.oldValue = oldValue;
            this.newValue = newValue;
            this.validationStatus = status;
            this.validationMessage = message;
            this.previewConfig = previewConfig;
        }

        public JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("key", key);
            obj.addProperty("oldValue", String.valueOf(oldValue));
            obj.addProperty("newValue", String.valueOf(newValue));
            obj.addProperty("validationStatus", validationStatus);
            obj.addProperty("validationMessage", validationMessage);
            return obj;
        }
    }

    /**
     * The map passed in is copied, so allConfig itself is not changed, and an empty message from
     * validation is what marks the change VALID.
     */
    public DryRunPreview previewConfigChange(String configKey, Object oldValue, Object newValue, Map<String, Object> allConfig) {
        Map<String, Object> previewConfig = new LinkedHashMap<>(allConfig);
        previewConfig.put(configKey, newValue);
        String validation = validateConfigChange(configKey, newValue);
        return new DryRunPreview(configKey, oldValue, newValue, validation.isEmpty() ? "VALID" : "INVALID", validation, previewConfig);
    }

    /**
     * Checks match substrings of the key in order and the first failure wins: key server-port with
     * 70000 fails the range check, while a port key with a non-number value passes.
     */
    private String validateConfigChange(String key, Object value) {
        if (key.contains("port") && value instanceof Number) {
            int port = ((Number) value).intValue();
            if (port < 1 || port > 65535) return "Port must be between 1 and 65535";
        }
        if (key.contains("max-") && value instanceof Number) {
            if (((Number) value).longValue() < 0) return "Max values cannot be negative";
        }
        if (key.contains("enabled") && !(value instanceof Boolean)) {
            return "Value must be true or false";
        }
        return "";
    }
}
