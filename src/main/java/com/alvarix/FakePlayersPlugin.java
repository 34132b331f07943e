/*
 * Bootstraps the plugin: on enable it publishes the static instance, writes the default config,
 * builds the bot and tab managers, wires the bot, tab and player commands and listeners to them,
 * then starts the tab manager. On disable it tears the same pieces down. The managers are built
 * once here and shared, so commands and listeners all act on the same state.
 */
package com.alvarix;

import com.alvarix.commands.BotCommand;
import com.alvarix.commands.PlayerCommand;
import com.alvarix.commands.TabCommand;
import com.alvarix.listeners.BotListener;
import com.alvarix.listeners.TabListener;
import com.alvarix.manager.BotManager;
import com.alvarix.tab.TabManager;

import org.bukkit.plugin.java.JavaPlugin;

public class FakePlayersPlugin extends JavaPlugin {

    private static FakePlayersPlugin instance;
    private BotManager botManager;
    private TabManager tabManager;
    private PlayerCommand playerCommand;

    @Override
    public void onEnable() {
        // Set first so FakePlayersPlugin.getInstance(), which PlayerCommand uses when scheduling
        // timers, is not null once enabling proceeds.
        instance = this;
        saveDefaultConfig();

        botManager  = new BotManager(this);
        tabManager  = new TabManager(this, botManager);

        BotCommand botCmd = new BotCommand(this, botManager);
        // getCommand returns null for a name not declared in plugin.yml, which would throw here.
        getCommand("bot").setExecutor(botCmd);
        getCommand("bot").setTabCompleter(botCmd);

        TabCommand tabCmd = new TabCommand(tabManager);
        getCommand("tab").setExecutor(tabCmd);
        getCommand("tab").setTabCompleter(tabCmd);

        getServer().getPluginManager().registerEvents(new BotListener(botManager, tabManager), this);
        getServer().getPluginManager().registerEvents(new TabListener(tabManager), this);

        playerCommand = new PlayerCommand();
        getCommand("player").setExecutor(playerCommand);
        getCommand("player").setTabCompleter(playerCommand);
        getServer().getPluginManager().registerEvents(playerCommand, this);

        tabManager.start();

        getLogger().info("FakePlayers enabled! /bot spawn <n> | /tab tps|ping|health");
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that failed before every field was assigned.
        if (playerCommand != null) playerCommand.stopAllPlayers();
        if (tabManager    != null) tabManager.stop();
        if (botManager    != null) botManager.removeAllBots();
        getLogger().info("FakePlayers disabled.");
    }

    public static FakePlayersPlugin getInstance() { return instance; }
    public BotManager getBotManager() { return botManager; }
    public TabManager getTabManager() { return tabManager; }
}
