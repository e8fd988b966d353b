package dev.qualelio.admin.backup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * World backups as zip files in the {@code backups} folder under the root it is given. Each zip
 * holds one world folder, its name as the top entry, so a restore puts it back under the root.
 */
public final class BackupService {

    /**
     * Hyphens instead of colons, which Windows file names may not contain; down to the second, so
     * two backups in one second need the counter below.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    private final Path root;
    private final Path backupDir;
    private final Logger logger;
    /** One worker, so zipping never runs on the server thread and never two at once. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        // Daemon, so a running backup never keeps the JVM from exiting; shutdown waits for it up
        // to 30 seconds.
        Thread thread = new Thread(r, "HeliosAdmin-Backup");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Set before the task is submitted and cleared when it ends or is rejected, so a second
     * request fails at once instead of queueing behind the first.
     */
    private final AtomicBoolean inProgress = new AtomicBoolean();
    /**
     * Volatile because the setters run on another thread and prune reads the limits on the worker.
     */
    private volatile int maxBackups;
    private volatile int maxTotalSizeMb;

    /**
     * @param root folder the worlds live in; backups go to its {@code backups} folder
     * @param logger plugin logger
     * @param maxBackups most backups kept
     * @param maxTotalSizeMb most MiB all backups may take together, 0 for no limit
     */
    public BackupService(Path root, Logger logger, int maxBackups, int maxTotalSizeMb) {
        // The restore target; stored absolute and normalized so every path below resolves against
        // one fixed folder.
        this.root = root.toAbsolutePath().normalize();
        this.backupDir = this.root.resolve("backups");
        this.logger = logger;
        this.maxBackups = maxBackups;
        this.maxTotalSizeMb = maxTotalSizeMb;
    }

    public void setMaxBackups(int maxBackups) {
        this.maxBackups = maxBackups;
    }

    public void setMaxTotalSizeMb(int maxTotalSizeMb) {
        this.maxTotalSizeMb = maxTotalSizeMb;
    }

    public boolean isBackupInProgress() {
        return inProgress.get();
    }

    /**
     * Zips the world folder on the worker thread. The future gives the new file name, or a text
     * starting "Backup failed" that callers treat as an error.
     */
    public CompletableFuture<String> createBackup(File worldFolder, String label) {
        // Only one caller can flip false to true; the others get the failure text without touching
        // the worker.
        if (!inProgress.compareAndSet(false, true)) {
            return CompletableFuture.completedFuture("Backup failed: another backup is already running.");
        }
        try {
            return CompletableFuture.supplyAsync(() -> {
                try {
                    return writeBackup(worldFolder.toPath(), label);
                } catch (IOException | RuntimeException e) {
                    logger.log(Level.WARNING, "Backup of " + worldFolder + " failed", e);
                    return "Backup failed: " + e.getMessage();
                } finally {
                    // Cleared whatever the outcome, including errors the catch above lets through.
                    inProgress.set(false);
                }
            }, worker);
        } catch (RejectedExecutionException e) {
            // The task never ran, so its finally never cleared the flag; without this no backup
            // could start again.
            inProgress.set(false);
            return CompletableFuture.completedFuture("Backup failed: the backup worker is stopped.");
        }
    }

    private String writeBackup(Path world, String label) throws IOException {
        if (!Files.isDirectory(world)) {
            throw new IOException("world folder not found: " + world);
        }
        Files.createDirectories(backupDir);
        // E.g. world "my world" with label "pre update" gives my_world_<stamp>_pre_update.zip; a
        // null or blank label adds nothing.
        String base = clean(world.getFileName().toString()) + "_" + LocalDateTime.now().format(STAMP)
                + (label == null || label.isBlank() ? "" : "_" + clean(label));
        Path target = backupDir.resolve(base + ".zip");
        // Two backups in the same second with the same label get a counter rather than overwrite.
        for (int n = 2; Files.exists(target); n++) {
            target = backupDir.resolve(base + "_" + n + ".zip");
        }
        zip(world, target);
        logger.info("Backup created: " + target.getFileName());
        // Runs after the zip, so the new file is counted; it sorts first as the newest and is the
        // one kept.
        prune();
        return target.getFileName().toString();
    }

    /** Deletes the oldest backups while there are too many or they take too much space; the newest stays. */
    private void prune() throws IOException {
        List<String> names = new ArrayList<>(listBackups());
        long total = 0;
        for (String name : names) {
            // Unknown sizes (-1) count as zero rather than lowering the total.
            total += Math.max(0, backupSizeBytes(name));
        }
        // The long literal keeps the product in long; 2048 MiB is 2,147,483,648 bytes, one past
        // Integer.MAX_VALUE.
        long limit = maxTotalSizeMb * 1_048_576L;
        // Size above 1 keeps the newest even when maxBackups is 0 or below, or the newest alone is
        // over the size limit.
        while (names.size() > 1 && (names.size() > maxBackups || (maxTotalSizeMb > 0 && total > limit))) {
            // The list is newest first, so the last entry is the oldest.
            String oldest = names.remove(names.size() - 1);
            // Subtracted before the delete, since a deleted file's size can no longer be read.
            total -= Math.max(0, backupSizeBytes(oldest));
            Files.deleteIfExists(backupDir.resolve(oldest));
            logger.info("Pruned old backup: " + oldest);
        }
    }

    /** Backup file names, newest first. */
    public List<String> listBackups() {
        if (!Files.isDirectory(backupDir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(backupDir)) {
            return files
                .filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip"))
                .sorted(Comparator.comparingLong(BackupService::modifiedAt)
                    .thenComparing(p -> p.getFileName().toString()).reversed())
                .map(p -> p.getFileName().toString())
                .toList();
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not list backups", e);
            return List.of();
        }
    }

    private static long modifiedAt(Path file) {
        try {
            return Files.getLastModifiedTime(file).toMillis();
        } catch (IOException e) {
            // An unreadable time counts as the oldest, so such a file is pruned first.
            return 0L;
        }
    }

    /** Size of one backup in bytes, negative when it is unknown. */
    public long backupSizeBytes(String filename) {
        Path file = resolve(filename);
        try {
            return file == null ? -1L : Files.size(file);
        } catch (IOException e) {
            return -1L;
        }
    }

    /** MiB of all backups together, to one decimal. */
    public double totalBackupSizeMb() {
        long total = 0;
        for (String name : listBackups()) {
            total += Math.max(0, backupSizeBytes(name));
        }
        // Rounded to one decimal, e.g. 1,572,864 bytes gives 1.5.
        return Math.round(total / 1_048_576.0 * 10.0) / 10.0;
    }

    public boolean deleteBackup(String filename) {
        Path file = resolve(filename);
        try {
            // False when the file vanished after resolve, as well as for rejected names.
            if (file != null && Files.deleteIfExists(file)) {
                logger.info("Backup deleted: " + filename);
                return true;
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not delete backup " + filename, e);
        }
        return false;
    }

    /** Extracts the backup under the root, over the world folder named inside it. */
    public boolean restoreBackup(String filename) {
        Path file = resolve(filename);
        if (file == null) {
            return false;
        }
        try {
            // The zip's top folder is kept, so entries land in root/<world>/; files the zip lacks
            // are left in place.
            unzip(file, root, false);
            logger.info("Backup restored: " + filename);
            return true;
        } catch (IOException | RuntimeException e) {
            logger.log(Level.WARNING, "Could not restore backup " + filename, e);
            return false;
        }
    }

    public void shutdown() {
        worker.shutdown();
        try {
            // A backup still running gets a moment to finish its file.
            worker.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The backup file for a plain .zip name in the backups folder, or null for anything else. */
    private Path resolve(String filename) {
        // No separators and no "..", so the name can only point at a file directly in the backups
        // folder.
        if (filename == null || !filename.toLowerCase(Locale.ROOT).endsWith(".zip")
                || filename.contains("/") || filename.contains("\\") || filename.contains("..")) {
            return null;
        }
        Path file = backupDir.resolve(filename);
        return Files.isRegularFile(file) ? file : null;
    }

    private static String clean(String text) {
        // E.g. "pre update!" becomes "pre_update_".
        return text.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /** Writes folder into zipFile with the folder's own name as the top entry. */
    public static void zip(Path folder, Path zipFile) throws IOException {
        String top = folder.getFileName().toString();
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zipFile));
             Stream<Path> paths = Files.walk(folder)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Zip entry names use '/' whatever the platform separator is.
                String relative = folder.relativize(path).toString().replace(File.separatorChar, '/');
                // The folder itself has an empty relative path and becomes the top entry.
                String name = relative.isEmpty() ? top : top + "/" + relative;
                if (Files.isDirectory(path)) {
                    // The trailing slash is what marks an entry as a directory when it is read
                    // back.
                    out.putNextEntry(new ZipEntry(name + "/"));
                } else {
                    out.putNextEntry(new ZipEntry(name));
                    Files.copy(path, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Extracts zipFile into targetDir, replacing existing files. With dropTopFolder the zip's top
     * folder is left out, so its content lands directly in targetDir.
     */
    public static void unzip(Path zipFile, Path targetDir, boolean dropTopFolder) throws IOException {
        Path base = targetDir.toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zipFile))) {
            ZipEntry entry = in.getNextEntry();
            // A file that is not a zip reads as one with no entries, which would "restore" nothing.
            if (entry == null) {
                throw new IOException("Not a zip file or empty: " + zipFile.getFileName());
            }
            for (; entry != null; entry = in.getNextEntry()) {
                String name = entry.getName();
                if (dropTopFolder) {
                    int slash = name.indexOf('/');
                    // E.g. "world/level.dat" becomes "level.dat"; the top entry "world/" becomes
                    // empty and is skipped.
                    name = slash < 0 ? "" : name.substring(slash + 1);
                }
                if (name.isEmpty()) {
                    continue;
                }
                Path out = base.resolve(name);
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // A file entry may come before its directory entry, or without one.
                    Files.createDirectories(out.getParent());
                    // Reads only to the end of the current entry, so the loop can move on to the
                    // next.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
