/*
 * Checks a backup archive and a world directory, then restores the world from the archive and
 * records each step in a RestoreResult. executeRestore drives the flow. It calls validateRestore
 * and stops with FAILED on any error. Otherwise, unless it is a dry run, it zips the current world
 * beside the backup with createPreRestoreBackup, and then BackupService.unzip extracts the archive
 * over the world. Validation warnings are not copied into the result and never block a restore.
 * Each result records its start time when it is built and its end time when complete() is called.
 */
package dev.qualelio.admin.restore;

import dev.qualelio.admin.backup.BackupService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Restore Workflow
 * 
 * Provides generic workflow for restoring from backups with:
 * - Validation phase (verify backup file and world directory)
 * - Pre-restore backup phase
 * - Execution phase (restore with progress messages)
 */
public final class RestoreWorkflowService {
    /**
     * Stages reported by RestoreResult; executeRestore ends each run at either FAILED or
     * COMPLETED, and passes through BACKUP_CREATED and RESTORING on a real restore.
     */
    public enum RestorePhase {
        VALIDATION,
        BACKUP_CREATED,
        RESTORING,
        COMPLETED,
        FAILED,
        ROLLED_BACK
    }

    /**
     * Outcome of validateRestore: isValid is true exactly when errors is empty, and warnings never
     * affect it.
     */
    public static final class RestoreValidation {
        public final boolean isValid;
        public final List<String> errors;
        public final List<String> warnings;

        public RestoreValidation(boolean isValid, List<String> errors, List<String> warnings) {
            this.isValid = isValid;
            this.errors = errors;
            this.warnings = warnings;
        }
    }

    /**
     * Mutable report of one restore, filled in step by step by executeRestore and turned into a
     * plain map for output.
     */
    public static final class RestoreResult {
        private final String backupName;
        private RestorePhase phase = RestorePhase.VALIDATION;
        private final List<String> messages = new ArrayList<>();
        private final long startedAt = System.currentTimeMillis();
        private long completedAt = 0;

        public RestoreResult(String backupName) {
            this.backupName = backupName;
        }

        public void setPhase(RestorePhase phase) {
            this.phase = phase;
        }

        /**
         * Messages keep their insertion order and carry a level prefix, so info and error lines
         * share one list.
         */
        public void addInfo(String message) {
            this.messages.add("[INFO] " + message);
        }

        public void addError(String message) {
            this.messages.add("[ERROR] " + message);
        }

        public void complete() {
            this.completedAt = System.currentTimeMillis();
        }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("backupName", backupName);
            map.put("phase", phase.name());
            map.put("startedAt", Instant.ofEpochMilli(startedAt).toString());
            // -1 means complete() was never called.
            map.put("duration_ms", completedAt > 0 ? completedAt - startedAt : -1);
            map.put("messages", messages);
            return map;
        }
    }

    /**
     * Validate a backup before restore.
     */
    public RestoreValidation validateRestore(Path backupFile, Path worldPath) {
        List<String> warnings = new ArrayList<>();
        List<String> errors = new ArrayList<>();

        // Check backup exists
        if (!Files.exists(backupFile)) {
            errors.add("Backup file does not exist: " + backupFile);
        } else if (!Files.isReadable(backupFile)) {
            errors.add("Backup file is not readable: " + backupFile);
        }

        // Check world path
        if (!Files.exists(worldPath)) {
            errors.add("World directory does not exist: " + worldPath);
        }

        // Check disk space
        try {
            long backupSize = Files.size(backupFile);
            long availableSpace = worldPath.toAbsolutePath().getRoot().toFile().getFreeSpace();
            // This is a warning, not an error. For example, with a 600 MB backup and 1000 MB free,
            // 1000 < 1200, so the text reads "Only 1000MB available" while isValid stays
            // unaffected.
            if (availableSpace < backupSize * 2) {  // Require 2x the backup size
                warnings.add("Low disk space. Only " + (availableSpace / 1024 / 1024) + "MB available");
            }
        } catch (IOException e) {
            warnings.add("Could not determine disk space: " + e.getMessage());
        }

        return new RestoreValidation(errors.isEmpty(), errors, warnings);
    }

    /**
     * Zips the world directory into backupDir as a pre-restore backup and returns its name.
     */
    public String createPreRestoreBackup(Path worldPath, Path backupDir) throws IOException {
        // The name is "pre-restore-" plus the current epoch milliseconds plus ".zip", so each name
        // reflects when the backup was made.
        String backupName = "pre-restore-" + System.currentTimeMillis() + ".zip";
        BackupService.zip(worldPath, backupDir.resolve(backupName));
        return backupName;
    }

    /**
     * Execute restore workflow end-to-end.
     */
    public RestoreResult executeRestore(Path backupFile, Path worldPath, boolean dryRun) throws IOException {
        RestoreResult result = new RestoreResult(backupFile.getFileName().toString());

        // Phase 1: Validation
        result.setPhase(RestorePhase.VALIDATION);
        RestoreValidation validation = validateRestore(backupFile, worldPath);
        if (!validation.isValid) {
            result.addError("Validation failed: " + String.join("; ", validation.errors));
            result.setPhase(RestorePhase.FAILED);
            result.complete();
            return result;
        }

        // Phase 2: Pre-restore backup beside the backup file, then Phase 3: Restore (both skipped
        // in dry-run). The backup's top folder is the world folder, so its content goes into
        // worldPath.
        if (!dryRun) {
            try {
                // Runs before extraction, so the world as it was stays on disk if the unzip fails.
                // If this step throws, extraction never starts and the phase goes from VALIDATION
                // straight to FAILED.
                String preRestoreName = createPreRestoreBackup(worldPath, backupFile.toAbsolutePath().getParent());
                result.setPhase(RestorePhase.BACKUP_CREATED);
                result.addInfo("Pre-restore backup created: " + preRestoreName);
                result.setPhase(RestorePhase.RESTORING);
                result.addInfo("Extracting backup to world directory");
                BackupService.unzip(backupFile, worldPath, true);
                result.addInfo("Restore completed successfully");
                result.setPhase(RestorePhase.COMPLETED);
            } catch (IOException e) {
                // An unzip failure here leaves the pre-restore backup on disk, and its name is
                // already among the messages.
                result.addError("Restore failed: " + e.getMessage());
                result.setPhase(RestorePhase.FAILED);
            }
        } else {
            // A dry run only shows that validation passed; nothing is zipped or extracted.
            result.setPhase(RestorePhase.COMPLETED);
            result.addInfo("Dry-run: Restore would proceed without errors");
        }

        // Reached after success, a caught failure or a dry run, so each of these results carries a
        // duration.
        result.complete();
        return result;
    }
}
