// Stand-in for the Paper server: the YAML configuration, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.NoSuchFileException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /**
     * This stub writes no header or comments, and loadFromString drops those in the file; the
     * Paper class keeps them.
     */
    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(4096);
        Map<String, Object> values = toMap();
        return values.isEmpty() ? "" : new Yaml(options).dump(values);
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException exception) {
            throw new InvalidConfigurationException("Invalid YAML: " + exception.getMessage(), exception);
        }
        if (loaded != null && !(loaded instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a map.", null);
        }
        map.clear();
        if (loaded instanceof Map<?, ?> values) {
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                String key = String.valueOf(entry.getKey());
                if (entry.getValue() instanceof Map<?, ?> nested) {
                    createSection(key, nested);
                } else {
                    set(key, entry.getValue());
                }
            }
        }
    }

    /** A missing or unreadable file gives an empty configuration, as on the real server. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | NoSuchFileException ignored) {
            // Nothing to load yet.
        } catch (IOException | InvalidConfigurationException exception) {
            Logger.getLogger("YamlConfiguration").log(Level.SEVERE, "Cannot load " + file, exception);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException exception) {
            Logger.getLogger("YamlConfiguration").log(Level.SEVERE, "Cannot load configuration from stream", exception);
        }
        return config;
    }
}
