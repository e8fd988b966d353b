// Stand-in for the Paper server: the configuration section interface, with the members callers use.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** A map of values and nested sections, addressed by dotted paths such as "audit.file.enabled". */
public interface ConfigurationSection {

    /** Keys of this section; deep keys are dotted paths relative to it, sections included. */
    Set<String> getKeys(boolean deep);

    /** The stand-in keeps no defaults, so ignoreDefault changes nothing here. */
    boolean contains(String path, boolean ignoreDefault);

    Object get(String path);

    Object get(String path, Object def);

    /** Sets a value, creating the sections on its path; null removes it. */
    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    boolean isConfigurationSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    boolean getBoolean(String path, boolean def);

    List<?> getList(String path);

    List<?> getList(String path, List<?> def);

    List<String> getStringList(String path);
}
