// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

/** A plugin as the server makes it from plugin.yml: its commands, data folder and config. */
public abstract class JavaPlugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    public void init(Server server, File dataFolder, Map<String, Object> description) {
        this.server = server;
        this.dataFolder = dataFolder;
        // A plain java.util.logging logger named after the plugin, where Paper gives a
        // PluginLogger that prefixes each message with the plugin's name.
        this.logger = Logger.getLogger((String) description.get("name"));
        ((Map<?, ?>) description.getOrDefault("commands", Map.of()))
            .keySet().forEach(name -> commands.put(name.toString(), new PluginCommand(name.toString())));
    }

    public void onEnable() {}
    public void onDisable() {}

    public Server getServer()                       { return server; }
    public Logger getLogger()                       { return logger; }
    public PluginCommand getCommand(String name)    { return commands.get(name.toLowerCase()); }

    // ── Config ────────────────────────────────────────────────

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config != null) return config;
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            File file = new File(dataFolder, "config.yml");
            Map<?, ?> values = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
            return config = new FileConfiguration(values, new FileConfiguration(new Yaml().load(bundled), null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
