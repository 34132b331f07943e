/*
 * Checks the /bot spawn, list and remove commands and the rules around them: name length,
 * duplicate names, the ten-bot cap, console and permission refusals, and cleanup when the plugin
 * is disabled. The tests watch the FancyNpcs NPC registry and the world's force-loaded chunks to
 * see that every spawn and removal keeps both in step with the plugin's bot count.
 */
package com.alvarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class BotCommandTest extends ServerTest {

    @Test
    void spawnListAndRemoveBots() {
        assertTrue(say("/bot spawn Alpha").endsWith("§aBot §eAlpha §aspawneado."));
        // Moving Steve to x 160.5 makes the second bot spawn in chunk 10, far from Alpha in chunk
        // 0.
        steve.teleport(at(160.5, 0.5, 0, 0));
        say("/bot spawn Iron_Golem");

        say("/bot list");
        List<String> m = steve.getMessages();
        // The last two messages of the list are one line per bot, in spawn order.
        assertEquals(List.of("  §7- §fAlpha §8| §7Idle", "  §7- §fIron_Golem §8| §7Idle"), m.subList(m.size() - 2, m.size()));
        assertTrue(npc("Alpha").isShownTo(steve) && npc("Iron_Golem").isShownTo(steve));
        Set<String> both = new HashSet<>(chunksAround(0, 0));
        both.addAll(chunksAround(10, 0));
        // Each bot holds its own 5×5 square of chunks, so both squares are forced.
        assertEquals(both, forcedChunks());
        // The bot named Iron_Golem takes the skin under the config key iron golem, while Alpha,
        // with no matching key, gets none.
        assertEquals(plugin().getConfig().getString("skin-keywords.iron golem"), npc("Iron_Golem").getData().getSkin());
        assertNull(npc("Alpha").getData().getSkin());

        // Removal finds the bot regardless of case.
        assertTrue(say("/bot remove alpha").contains("eliminado"));
        assertNull(npc("Alpha"));
        assertEquals(chunksAround(10, 0), forcedChunks());
        assertTrue(say("/bot remove all").endsWith("§aEliminados §e1 §abots."));
        assertTrue(FancyNpcsPlugin.get().getNpcManager().getAllNpcs().isEmpty());
        assertTrue(forcedChunks().isEmpty());
    }

    @Test
    void spawnIsRefusedOnBadInput() {
        assertTrue(say("/bot spawn").contains("Uso: §e/bot spawn <nombre>"));
        // Seventeen_Letters is 17 characters, one over the limit.
        assertTrue(say("/bot spawn Seventeen_Letters").contains("más de 16 caracteres"));
        say("/bot spawn Bob");
        assertTrue(say("/bot spawn BOB").contains("Ya existe un bot llamado"));
        // Bob plus Bot2 to Bot10 make ten bots, so Eleven is refused.
        for (int i = 2; i <= 10; i++) say("/bot spawn Bot" + i);
        assertTrue(say("/bot spawn Eleven").contains("Límite de bots alcanzado (10)"));
        // The console is refused, and the count below shows it added no bot.
        server.dispatchCommand(server.getConsoleSender(), "bot spawn Console");
        assertTrue(server.getConsoleSender().getMessages().get(0).contains("Solo en juego"));
        assertEquals(10, plugin().getBotManager().getBotCount());
    }

    @Test
    void permissionsGuardTheCommand() {
        say("/bot spawn Bob");
        Player guest = join("Guest", false);
        assertTrue(say(guest, "/bot list").contains("No tienes permiso"));
        // fakeplayers.use lets the guest run the command, but removing all bots needs the admin
        // permission, so Bob stays.
        guest.addAttachment(plugin(), "fakeplayers.use", true);
        assertTrue(say(guest, "/bot remove all").contains("Necesitas §efakeplayers.admin"));
        assertEquals(1, plugin().getBotManager().getBotCount());
    }

    @Test
    void disablingRemovesEveryBot() {
        say("/bot spawn Bob");
        say("/bot spawn Ann");
        server.shutdown();
        assertTrue(FancyNpcsPlugin.get().getNpcManager().getAllNpcs().isEmpty());
        assertTrue(forcedChunks().isEmpty());
    }
}
