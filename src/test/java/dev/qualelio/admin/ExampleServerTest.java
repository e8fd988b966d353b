package dev.qualelio.admin;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleServer;

/**
 * Base for tests that drive the plug-in as the example server loads it: each test gets a fresh
 * stand-in server in its own folder, with the core replacement and Helios Admin enabled.
 */
public abstract class ExampleServerTest {

    @TempDir
    protected Path folder;

    protected ExampleServer server;

    @BeforeEach
    void startServer() throws Exception {
        // Drains the start-up output so that the first run returns only what its own lines
        // printed.
        server = ExampleServer.start(folder);
        server.output();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Runs the example's input lines in order; returns all they printed. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            // A newline goes after each line's output, so texts from two lines never join and
            // tests can anchor on a trailing newline.
            out.append(server.run(line)).append('\n');
        }
        return out.toString();
    }

    /** Stops the server and starts it again in the same folder. */
    protected void restart() throws Exception {
        server.stop();
        // The same folder keeps the config and state files from the stopped server.
        server = ExampleServer.start(folder);
        server.output();
    }

    /** Collects output until it holds the text (work that ends on another thread), at most 10 s. */
    protected String awaitOutput(String text) throws InterruptedException {
        StringBuilder out = new StringBuilder();
        // 200 polls of 50 ms make the 10 s limit. On timeout it returns what it has, so the
        // caller's assertion shows the output.
        for (int i = 0; i < 200 && !out.toString().contains(text); i++) {
            Thread.sleep(50);
            out.append(server.output()).append('\n');
        }
        return out.toString();
    }

    protected HeliosAdminPlugin plugin() {
        return (HeliosAdminPlugin) Bukkit.getPluginManager().getPlugin("HeliosAdmin");
    }
}
