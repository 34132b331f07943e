/*
 * Keeps bot display in step with players coming and going: on join it sends every existing bot to
 * the new player, and on quit it cancels every bot's FOLLOW action. Both handlers read the shared
 * bot collection from the injected BotManager.
 */
package com.alvarix.listeners;

import com.alvarix.manager.BotManager;
import com.alvarix.manager.FakeBot;
import com.alvarix.tab.TabManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class BotListener implements Listener {

    private final BotManager botManager;
    private final TabManager tabManager;

    public BotListener(BotManager botManager, TabManager tabManager) {
        this.botManager = botManager;
        this.tabManager = tabManager;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Make sure every bot is visible to the newly joined player
        if (botManager.getBotCount() == 0) return;
        // Each bot is sent separately and its failure is swallowed, so one broken bot does not
        // hide the others from the joining player.
        for (FakeBot bot : botManager.getAllBots()) {
            try {
                bot.sendToPlayer(event.getPlayer());
            } catch (Exception ignored) {}
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // When any player leaves, every following bot stops following
        for (FakeBot bot : botManager.getAllBots()) {
            if (bot.getCurrentAction() == FakeBot.BotAction.FOLLOW) {
                bot.setAction(FakeBot.BotAction.NONE, null);
            }
        }
    }
}
