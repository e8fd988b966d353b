/*
 * Exercises world backups through /hadmin backup, the backup service and the dashboard actions.
 * The tests cover zip naming and listing, refusing a second backup while one runs or when the
 * world folder is missing, pruning by count and by total size, restoring a world, and refusing
 * file names that carry a path. Replies come from a worker thread, so the helpers wait for them,
 * and every test starts with Steve as op.
 */
package dev.qualelio.admin.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.qualelio.admin.ExampleServerTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BackupServiceTest extends ExampleServerTest {

    private Path backups;
    private Path levelDat;

    @BeforeEach
    void opSteve() {
        // Backup zips are written to the backups folder at the root of the server folder.
        backups = folder.resolve("backups");
        levelDat = folder.resolve("world/level.dat");
        run("join Steve", "op Steve");
    }

    /** Steve's /hadmin backup create; the reply comes from the worker, so it may come after run. */
    private String reply(String args) throws InterruptedException {
        String out = run("@Steve /hadmin backup create" + args);
        // If the reply has not yet appeared in run's output, polls the server output for up to ten
        // seconds.
        return out.contains("Admin] Backup ") ? out : out + awaitOutput("Admin] Backup ");
    }

    private String create(String args) throws InterruptedException {
        String out = reply(args);
        // Takes the zip name from the success line; a failed backup has no such line and fails the
        // test here.
        Matcher name = Pattern.compile("Backup created: (\\S+)").matcher(out);
        assertTrue(name.find(), out);
        return name.group(1);
    }

    private void noise(int bytes) throws Exception {
        byte[] data = new byte[bytes];
        // Seeding with the size makes the same size give the same bytes, and random bytes barely
        // compress.
        new Random(bytes).nextBytes(data);
        Files.write(folder.resolve("world/noise.bin"), data);
    }

    @Test
    void createListAndDelete() throws Exception {
        String plain = create("");
        String labelled = create(" world_nether night/ly");
        // The default name is the world name plus a date-time stamp.
        assertTrue(plain.matches("world_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.zip"), plain);
        // The first argument picks the world, and the label's "/" becomes "_" in the file name.
        assertTrue(labelled.matches("world_nether_[\\d_-]+_night_ly\\.zip"), labelled);
        try (ZipFile zip = new ZipFile(backups.resolve(labelled).toFile())) {
            // Entries sit under the world folder's own name.
            assertNotNull(zip.getEntry("world_nether/level.dat"));
        }
        String list = run("@Steve /hadmin backup list");
        // The list is numbered from 1, newest first.
        assertTrue(list.contains("1. " + labelled + " §7(") && list.contains("2. " + plain + " §7("), list);

        assertTrue(run("@Steve /hadmin backup delete " + plain).contains("Backup deleted: " + plain));
        assertFalse(Files.exists(backups.resolve(plain)));
        // Deleting the same name a second time reports it as missing.
        assertTrue(run("@Steve /hadmin backup delete " + plain).contains("Backup not found"));
    }

    @Test
    void createFailsWhileAnotherRunsOrWithoutItsFolder() throws Exception {
        // Incompressible, so zipping takes long enough for the command to meet a busy worker.
        noise(16 << 20);
        // Started directly through the service with a null label, so the command below runs while
        // this backup is still zipping.
        CompletableFuture<String> first = plugin().backup().createBackup(levelDat.getParent().toFile(), null);
        String busy = reply("");
        assertTrue(busy.contains("Backup failed: another backup is already running"), busy);
        // Waits for this backup to finish, so that it is the single file counted at the end.
        first.join();

        Files.delete(folder.resolve("world_the_end/level.dat"));
        Files.delete(folder.resolve("world_the_end"));
        String out = reply(" world_the_end");
        assertTrue(out.contains("Backup failed: world folder not found"), out);
        // Neither failed command left a file behind.
        assertEquals(1, plugin().backup().listBackups().size());
    }

    @Test
    void pruningKeepsTheNewestWithinCountAndSize() throws Exception {
        // With a limit of two, the third create prunes the oldest backup.
        run("dash set backup.max-backups 2");
        create("");
        String second = create("");
        String third = create("");
        // listBackups returns the newest first.
        assertEquals(List.of(third, second), plugin().backup().listBackups());

        // 1.2 MiB alone passes the 1 MiB limit: the older go, the newest stays.
        noise(1_258_291);
        run("dash set backup.max-total-size-mb 1");
        String big = create("");
        // The newest backup stays even though it alone exceeds the size limit.
        assertEquals(List.of(big), plugin().backup().listBackups());
    }

    @Test
    void restoreBringsTheWorldBack() throws Exception {
        Path region = folder.resolve("world/region/r.0.0.mca");
        Files.createDirectories(region.getParent());
        // A region file that the restore must bring back after it has been deleted.
        Files.writeString(region, "chunks");
        String before = Files.readString(levelDat);
        String name = create("");
        Files.writeString(levelDat, "griefed");
        Files.delete(region);

        // The restore runs as a dashboard action with the OWNER role.
        String out = run("dash action restoreBackup filename=" + name + " _dashboardRole=OWNER");
        assertTrue(out.contains("success: true"), out);
        assertEquals(before, Files.readString(levelDat));
        assertEquals("chunks", Files.readString(region));
    }

    @Test
    void refusedNamesAndEntriesTouchNothing() throws Exception {
        String name = create("");
        Files.writeString(levelDat, "changed");
        for (String action : List.of("restoreBackup", "deleteBackup")) {
            // The "../backups/" prefix points back at the same file, yet a name with a path must
            // be refused by both actions.
            String out = run("dash action " + action + " filename=../backups/" + name + " _dashboardRole=OWNER");
            assertTrue(out.contains("success: false"), out);
        }
        assertTrue(Files.exists(backups.resolve(name)));
        // Neither the backup file nor the changed level.dat was touched.
        assertEquals("changed", Files.readString(levelDat));

        // A file that is not a zip restores nothing, so it fails.
        Files.writeString(backups.resolve("junk.zip"), "not a zip");
        assertTrue(run("dash action restoreBackup filename=junk.zip _dashboardRole=OWNER").contains("success: false"));
    }
}
