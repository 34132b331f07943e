// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.configuration.file;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A YAML tree read by dotted paths; a path missing here is looked up in the defaults. */
public class FileConfiguration {

    private final Map<?, ?> values;
    private final FileConfiguration defaults;

    public FileConfiguration(Map<?, ?> values, FileConfiguration defaults) {
        this.values = values == null ? Map.of() : values;
        this.defaults = defaults;
    }

    public Object get(String path) {
        Object v = values;
        for (String key : path.split("\\.")) v = v instanceof Map<?, ?> m ? m.get(key) : null;
        return v == null && defaults != null ? defaults.get(path) : v;
    }

    public boolean contains(String path)                    { return get(path) != null; }
    public String getString(String path)                    { return get(path) == null ? null : get(path).toString(); }
    public int getInt(String path, int def)                 { return get(path) instanceof Number n ? n.intValue() : def; }
    public boolean getBoolean(String path, boolean def)     { return get(path) instanceof Boolean b ? b : def; }

    public FileConfiguration getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new FileConfiguration(m, null) : null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.keySet().forEach(k -> keys.add(k.toString()));
        return keys;
    }
}
