// Stand-in for the Paper server: a configuration read from and saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;

public abstract class FileConfiguration extends MemoryConfiguration {

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        // Copies the text exactly as read and leaves the reader open; Bukkit rejoins the lines
        // with newlines and closes the reader.
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int read; (read = reader.read(buffer)) != -1; ) {
            text.append(buffer, 0, read);
        }
        loadFromString(text.toString());
    }

    public abstract String saveToString();

    /** Replaces the whole content with the one read from the text. */
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
