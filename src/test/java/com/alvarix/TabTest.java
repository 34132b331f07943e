/*
 * Checks the /tab toggles and what the tab list shows: the TPS header, the player and bot counts
 * with server days in the footer, and each name with optional hearts and ping, coloured by band.
 * It also checks the scoreboard teams that split players from bots, and that disabling puts the
 * scoreboard and list back. Settings, joins, quits and health changes take effect through a
 * rebuild on a later tick, so each check follows a tick. colorOf finds the colour of an exact text
 * run in a component tree.
 */
package com.alvarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvarix.tab.TabManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

/** The tab list refreshes every 20 ticks, the first time at tick 20. */
class TabTest extends ServerTest {

    @Test
    void tabCommandTogglesAndShowsStatus() {
        // Each call flips the setting and reports the new state: TPS and ping start shown and
        // health hidden, then health is turned on, off and on again.
        assertTrue(say("/tab tps").endsWith("TPS en el tab: §c✘ Desactivado"));
        assertTrue(say("/tab ping").endsWith("Ping en el tab: §c✘ Desactivado"));
        assertTrue(say("/tab health").endsWith("Vida en el tab: §a✔ Activado"));
        // vida and HP name the same setting as health.
        assertTrue(say("/tab vida").endsWith("Vida en el tab: §c✘ Desactivado"));
        assertTrue(say("/tab HP").endsWith("Vida en el tab: §a✔ Activado"));
        say("/tab status");
        List<String> m = steve.getMessages();
        assertEquals(List.of("  §7TPS    → §c✘ Desactivado", "  §7Ping   → §c✘ Desactivado", "  §7Vida   → §a✔ Activado"),
            m.subList(m.size() - 3, m.size()));

        // No argument and an unknown one both print the help.
        for (String line : List.of("/tab", "/tab colors")) {
            say(line);
            assertTrue(steve.getMessages().contains("§e/tab status §7- Ver estado actual"));
            steve.getMessages().clear();
        }
        assertTrue(say(join("Guest", false), "/tab tps").contains("No tienes permiso"));
        // The guest's refused toggle left TPS as it was.
        assertFalse(plugin().getTabManager().isShowTPS());

        PluginCommand tab = plugin().getCommand("tab");
        assertEquals(List.of("tps", "ping", "health", "status"), tab.tabComplete(steve, "tab", new String[] {""}));
        // Options match the typed prefix regardless of case.
        assertEquals(List.of("ping"), tab.tabComplete(steve, "tab", new String[] {"P"}));
    }

    @Test
    void tabListShowsTpsPlayersBotsAndDays() {
        say("/bot spawn Bob");
        Player guest = join("Guest", false);
        steve.setPing(120);
        steve.setHealth(7);
        say("/tab health");
        // 48000 ticks are two days of 24000.
        world.setFullTime(2 * 24000);
        tick(20);
        assertEquals("        ── TPS ──        \n        Actual: 20.0        ", plain(steve.playerListHeader()));
        assertEquals(NamedTextColor.GREEN, colorOf(steve.playerListHeader(), "20.0"));
        // Steve and the guest against the fixed maximum of 20, with Bob counted only as a bot.
        assertEquals("Jugadores: 2/20  |  Bots: 1\nDias del server: 2", plain(steve.playerListFooter()));
        // Health 7 shows as (7 + 1) / 2 = 4 hearts, and ping 120 follows the name.
        assertEquals("❤ 4/10 Steve [120ms]", plain(steve.playerListName()));
        // 7 health sits in the yellow band, which runs from 7 to 12, and 120 ms in the yellow band
        // from 80 to 149.
        assertEquals(NamedTextColor.YELLOW, colorOf(steve.playerListName(), "❤ 4/10"));
        assertEquals(NamedTextColor.YELLOW, colorOf(steve.playerListName(), "120ms"));

        Team players = steve.getScoreboard().getTeam("A_players"), bots = steve.getScoreboard().getTeam("B_bots");
        assertEquals(Set.of("Steve", "Guest"), players.getEntries());
        assertEquals(Set.of("Bob"), bots.getEntries());
        assertEquals("§b[Bot] ", plain(bots.prefix()));

        server.quit(guest);
        say("/bot remove Bob");
        say("/tab tps");
        // Quits and removals change nothing until the next refresh.
        assertTrue(players.hasEntry("Guest"));
        tick(20);
        assertEquals(Set.of("Steve"), players.getEntries());
        assertEquals(Set.of(), bots.getEntries());
        // With TPS off the header keeps only its blank padding.
        assertEquals("  ", plain(steve.playerListHeader()));

        server.shutdown();
        // Disabling gives players back the main scoreboard and clears their names and header.
        assertSame(server.getScoreboardManager().getMainScoreboard(), steve.getScoreboard());
        assertNull(steve.playerListName());
        assertEquals(Component.empty(), steve.playerListHeader());
    }

    @Test
    void pingAndHealthColourBands() {
        say("/tab health");
        TabManager tab = plugin().getTabManager();
        // Each ping is the lowest of its band; one below 80 is still green.
        Map<Integer, NamedTextColor> pings = Map.of(79, NamedTextColor.GREEN, 80, NamedTextColor.YELLOW,
            150, NamedTextColor.GOLD, 250, NamedTextColor.RED);
        pings.forEach((ping, color) -> {
            steve.setPing(ping);
            assertEquals(color, colorOf(tab.buildPlayerName(steve), ping + "ms"));
        });
        // Hearts round up: 13 health shows 7/10.
        Map<Integer, NamedTextColor> health = Map.of(13, NamedTextColor.GREEN, 12, NamedTextColor.YELLOW, 6, NamedTextColor.RED);
        health.forEach((hp, color) -> {
            steve.setHealth(hp);
            assertEquals(color, colorOf(tab.buildPlayerName(steve), "❤ " + (hp + 1) / 2 + "/10"));
        });
    }

    @Test
    void listenerRebuildsNamesOnJoinQuitAndHealthChanges() {
        Player alex = join("Alex", false);
        // The join rebuild comes 5 ticks later: nothing at tick 4, a name at tick 5.
        tick(4);
        assertNull(steve.playerListName());
        tick(1);
        // Health is hidden by default, so the name holds only the ping.
        assertEquals("Steve [0ms]", plain(steve.playerListName()));

        steve.setPing(300);
        server.quit(alex);
        // A quit rebuilds after one tick, picking up the new ping.
        tick(1);
        assertEquals("Steve [300ms]", plain(steve.playerListName()));

        steve.setPing(50);
        steve.damage(6);
        tick(1);
        // With health hidden, damage triggers no rebuild, so the old ping stays.
        assertEquals("Steve [300ms]", plain(steve.playerListName()));
        say("/tab health");
        steve.damage(2);
        // Once health is shown, damage rebuilds one tick later, not at once.
        assertEquals("Steve [300ms]", plain(steve.playerListName()));
        tick(1);
        // The 6 then 2 damage and the 4 healing show as 6/10 and then 8/10, matching 12 and 16
        // health out of 20; every rebuild here comes before tick 20, so none is the periodic
        // refresh.
        assertEquals("❤ 6/10 Steve [50ms]", plain(steve.playerListName()));
        steve.heal(4);
        tick(1);
        assertEquals("❤ 8/10 Steve [50ms]", plain(steve.playerListName()));
    }

    /**
     * Drops the colours, leaving the shown text.
     */
    private static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }

    /**
     * Depth-first search for a text component whose own content equals the text exactly; it gives
     * that part's colour, or null when no single part matches, so a coloured run must be its own
     * component.
     */
    private static TextColor colorOf(Component c, String text) {
        if (c instanceof TextComponent t && t.content().equals(text)) return t.color();
        for (Component child : c.children()) {
            TextColor found = colorOf(child, text);
            if (found != null) return found;
        }
        return null;
    }
}
