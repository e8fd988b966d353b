/*
 * Tests restoring a world folder from a zip backup in temporary folders. Before each test, the
 * world's level.dat holds "before" and the backups folder is empty. Each result is checked through
 * its map form, which holds a phase, duration_ms and messages.
 */
package dev.qualelio.admin.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.backup.BackupService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestoreWorkflowServiceTest {

    @TempDir
    Path dir;

    private final RestoreWorkflowService service = new RestoreWorkflowService();
    private Path world;
    private Path backups;
    private Path level;

    @BeforeEach
    void world() throws IOException {
        world = dir.resolve("world");
        backups = Files.createDirectories(dir.resolve("backups"));
        level = world.resolve("level.dat");
        Files.createDirectories(world);
        Files.writeString(level, "before");
    }

    /**
     * Sorts by file name, so the "a_world.zip" backup comes before a "pre-restore-" one.
     */
    private List<Path> backupFiles() throws IOException {
        try (Stream<Path> files = Files.list(backups)) {
            return files.sorted().toList();
        }
    }

    /**
     * Checks the phase and a non-negative duration, then returns the map for further checks. The
     * cast requires duration_ms to be a Long.
     */
    private static Map<String, Object> assertRun(RestoreWorkflowService.RestoreResult result, String phase) {
        Map<String, Object> map = result.toMap();
        assertEquals(phase, map.get("phase"), map.toString());
        assertTrue((long) map.get("duration_ms") >= 0, map.toString());
        return map;
    }

    @Test
    void restoreReplacesTheWorldAfterAPreRestoreBackup() throws IOException {
        Path backup = backups.resolve("a_world.zip");
        // The zip captures level.dat as "before", and the file is then changed to "after". With
        // true as the third argument, the restore reports COMPLETED but leaves the world and the
        // backups folder unchanged. With false, it writes "before" back and first saves a
        // pre-restore zip whose entry world/level.dat holds "after".
        BackupService.zip(world, backup);
        Files.writeString(level, "after");

        assertRun(service.executeRestore(backup, world, true), "COMPLETED");
        assertEquals("after", Files.readString(level));
        assertEquals(List.of(backup), backupFiles());

        assertRun(service.executeRestore(backup, world, false), "COMPLETED");
        assertEquals("before", Files.readString(level));
        Path pre = backupFiles().get(1);
        assertTrue(pre.getFileName().toString().startsWith("pre-restore-"), pre.toString());
        try (ZipFile zip = new ZipFile(pre.toFile())) {
            assertEquals("after", new String(zip.getInputStream(zip.getEntry("world/level.dat")).readAllBytes()));
        }
    }

    @Test
    void aBackupThatCannotBeExtractedFails() throws IOException {
        // A file that is not a zip ends FAILED with an error message, and the world keeps
        // "before".
        Path backup = backups.resolve("junk.zip");
        Files.writeString(backup, "not a zip");
        Map<String, Object> map = assertRun(service.executeRestore(backup, world, false), "FAILED");
        assertTrue(map.get("messages").toString().contains("[ERROR] Restore failed"), map.toString());
        assertEquals("before", Files.readString(level));
    }
}
