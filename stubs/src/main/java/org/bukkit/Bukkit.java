// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

    private static Server server;

    /**
     * Replaces any earlier server, so each test's new one takes over; Bukkit's own setServer
     * throws once a server is set.
     */
    public static void setServer(Server s)                   { server = s; }
    public static Server getServer()                         { return server; }
    public static BukkitScheduler getScheduler()             { return server.getScheduler(); }
    public static PluginManager getPluginManager()           { return server.getPluginManager(); }
    public static ScoreboardManager getScoreboardManager()   { return server.getScoreboardManager(); }
    public static Collection<Player> getOnlinePlayers()      { return server.getOnlinePlayers(); }
    public static Player getPlayer(String name)              { return server.getPlayer(name); }
    public static int getMaxPlayers()                        { return server.getMaxPlayers(); }
    public static List<World> getWorlds()                    { return server.getWorlds(); }
}
