// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * One flat world, the online players, the scheduler, the plugins and their commands. Making a
 * Server makes it the one that Bukkit's static calls hand on to.
 */
public class Server {

    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Set<String> defaultPermissions = new HashSet<>();

    public Server() { Bukkit.setServer(this); }

    // ── Plugins ───────────────────────────────────────────────

    /** Makes the main class that plugin.yml names, with its data folder, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin enablePlugin(File dataFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        var permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        permissions.forEach((name, p) -> { if (Boolean.TRUE.equals(p.get("default"))) defaultPermissions.add(name); });
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, dataFolder, description);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void shutdown() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        return false;
    }

    public boolean isDefaultPermission(String name) { return defaultPermissions.contains(name); }

    // ── Players ───────────────────────────────────────────────

    public void join(Player player) {
        players.put(player.getName().toLowerCase(), player);
        world.addEntity(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase());
        player.remove();
    }

    public Collection<Player> getOnlinePlayers()  { return players.values(); }
    /**
     * Only an exact name matches here, in any case, whereas Bukkit's getPlayer also falls back to
     * a player whose name starts with the given text.
     */
    public Player getPlayer(String name)          { return players.get(name.toLowerCase()); }
    /**
     * A fixed 20, where Bukkit gives the server's configured slot count.
     */
    public int getMaxPlayers()                    { return 20; }

    // ── Ticking ───────────────────────────────────────────────

    public void tick() {
        world.setFullTime(world.getGameTime() + 1);
        scheduler.tick();
    }

    public List<World> getWorlds()                      { return List.of(world); }
    public BukkitScheduler getScheduler()               { return scheduler; }
    public PluginManager getPluginManager()             { return pluginManager; }
    public ScoreboardManager getScoreboardManager()     { return scoreboardManager; }
    public ConsoleCommandSender getConsoleSender()      { return console; }
}
