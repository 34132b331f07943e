/*
 * Refreshes tab-list names from TabManager.buildPlayerName on join, quit, damage and healing. Join
 * and quit rebuild the name of every online player, while damage and healing rebuild only the
 * affected player and only when health display is on. Each update is scheduled on the server
 * thread, one to five ticks after the event, rather than run inside the handler.
 */
package com.alvarix.listeners;

import com.alvarix.FakePlayersPlugin;
import com.alvarix.tab.TabManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TabListener implements Listener {

    private final TabManager tabManager;

    public TabListener(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Small delay to let the game finish join processing
        Bukkit.getScheduler().runTaskLater(
            FakePlayersPlugin.getInstance(),
            () -> {
                // Loops over all online players, so the joiner's name and everyone else's are
                // rebuilt in one pass.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.playerListName(tabManager.buildPlayerName(p));
                }
            }, 5L
        );
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Damage to any non-player entity is ignored; the pattern binding gives the delayed lambda
        // a typed player to update.
        if (!(event.getEntity() instanceof Player player)) return;
        if (!tabManager.isShowHealth()) return;
        // Delay by 1 tick so health is already updated
        Bukkit.getScheduler().runTaskLater(
            FakePlayersPlugin.getInstance(),
            () -> player.playerListName(tabManager.buildPlayerName(player)), 1L
        );
    }

    @EventHandler
    public void onHeal(EntityRegainHealthEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!tabManager.isShowHealth()) return;
        Bukkit.getScheduler().runTaskLater(
            FakePlayersPlugin.getInstance(),
            () -> player.playerListName(tabManager.buildPlayerName(player)), 1L
        );
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Clean up so tab doesn't show stale data
        Bukkit.getScheduler().runTask(
            FakePlayersPlugin.getInstance(),
            () -> {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.playerListName(tabManager.buildPlayerName(p));
                }
            }
        );
    }
}
