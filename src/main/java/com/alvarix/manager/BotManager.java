/*
 * Owns the registry of live bots, keyed by lower-cased name so lookups ignore case, and routes
 * spawn, removal and action requests to the matching FakeBot. The LinkedHashMap keeps insertion
 * order, so getAllBots and getBotNames list bots in spawn order.
 */
package com.alvarix.manager;

import com.alvarix.FakePlayersPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class BotManager {

    private final FakePlayersPlugin plugin;
    private final Map<String, FakeBot> bots = new LinkedHashMap<>();

    public BotManager(FakePlayersPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Spawns a new bot. Returns null on success, or an error message on failure.
     */
    public String spawnBot(String name, Location location) {
        // Checks run in order: bot limit, duplicate name, then length. A max-bots of 0 or less
        // disables the limit; with the default 10 and 10 bots present, the 11th spawn is refused.
        int maxBots = plugin.getConfig().getInt("max-bots", 10);
        if (maxBots > 0 && bots.size() >= maxBots) {
            return "§cLímite de bots alcanzado (" + maxBots + ").";
        }
        if (bots.containsKey(name.toLowerCase())) {
            return "§cYa existe un bot llamado §e" + name + "§c.";
        }
        if (name.length() > 16) {
            return "§cEl nombre no puede tener más de 16 caracteres.";
        }
        try {
            // The FakeBot constructor spawns the NPC and starts chunk loading; the bot is stored
            // only if construction returns normally.
            FakeBot bot = new FakeBot(name, location);
            bots.put(name.toLowerCase(), bot);
            return null;
        } catch (Exception e) {
            plugin.getLogger().severe("Error spawning bot '" + name + "': " + e.getMessage());
            return "§cError al spawnear el bot. Revisa la consola.";
        }
    }

    public boolean removeBot(String name) {
        FakeBot bot = bots.remove(name.toLowerCase());
        if (bot != null) {
            bot.remove();
            return true;
        }
        return false;
    }

    public void removeAllBots() {
        for (FakeBot bot : bots.values()) {
            try { bot.remove(); } catch (Exception ignored) {}
        }
        bots.clear();
    }

    public boolean setAction(String name, FakeBot.BotAction action, Player player) {
        FakeBot bot = getBot(name);
        if (bot == null) return false;
        bot.setAction(action, player);
        return true;
    }

    public FakeBot getBot(String name) {
        return bots.get(name.toLowerCase());
    }

    public Collection<FakeBot> getAllBots() {
        // Returns the map's live values view, not a copy, so it reflects later spawns and
        // removals.
        return bots.values();
    }

    public int getBotCount() {
        return bots.size();
    }

    public List<String> getBotNames() {
        return new ArrayList<>(bots.keySet());
    }
}
