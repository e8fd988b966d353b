// Stand-in for the Paper server: an in-memory configuration section.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values keep the type they were set or loaded with (an int stays an Integer), as callers check
 * instanceof on them.
 */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();

    protected MemorySection() {
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection section) {
                for (String child : section.getKeys(true)) {
                    keys.add(entry.getKey() + "." + child);
                }
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String path, boolean ignoreDefault) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, null);
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        // The path separator is always '.', unlike Bukkit, where the root configuration's options
        // can set another separator.
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object value = map.get(path);
            return value == null ? def : value;
        }
        return map.get(path.substring(0, dot)) instanceof ConfigurationSection section
                ? section.get(path.substring(dot + 1), def)
                : def;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                map.remove(path);
            } else {
                map.put(path, value);
            }
            return;
        }
        String key = path.substring(0, dot);
        ConfigurationSection child = getConfigurationSection(key);
        if (child == null) {
            if (value == null) {
                return;
            }
            child = createSection(key);
        }
        child.set(path.substring(dot + 1), value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            MemorySection section = new MemorySection();
            map.put(path, section);
            return section;
        }
        String key = path.substring(0, dot);
        ConfigurationSection child = getConfigurationSection(key);
        if (child == null) {
            child = createSection(key);
        }
        return child.createSection(path.substring(dot + 1));
    }

    /** Creates a section filled from a map, nested maps becoming sections (as loaded YAML is). */
    protected ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map<?, ?> nested) {
                ((MemorySection) section).createSection(key, nested);
            } else {
                section.set(key, entry.getValue());
            }
        }
        return section;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    @Override
    public List<?> getList(String path) {
        return getList(path, null);
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        return get(path) instanceof List<?> list ? list : def;
    }

    /** Strings and scalars of the list as text; an absent list gives an empty one. */
    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object element : list) {
                if (element instanceof String || element instanceof Number || element instanceof Boolean
                        || element instanceof Character) {
                    result.add(element.toString());
                }
            }
        }
        return result;
    }

    /** This section as nested maps, the form written to YAML. */
    protected Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value instanceof MemorySection section ? section.toMap() : value);
        }
        return result;
    }
}
