/*
 * Drives the /player command on Steve himself: one-off use, attack, jump and sneak, repeating
 * modes, refusals, stopping on disable and tab completion. A listener registered before each test
 * records the block of every PlayerInteractEvent and cancels it, so uses are counted through that
 * list rather than through block changes. Repeating modes are timed with the scheduler through
 * tick.
 */
package com.alvarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Another plugin's listener sees and cancels each use. */
class PlayerCommandTest extends ServerTest {

    private final List<Block> used = new ArrayList<>();

    @BeforeEach
    void listenForUses() {
        // The listener is registered under the plugin under test.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onInteract(PlayerInteractEvent e) {
                used.add(e.getClickedBlock());
                e.setCancelled(true);
            }
        }, plugin());
    }

    @Test
    void onceActions() {
        steve.teleport(at(0.5, 0.5, 0, 90));
        assertTrue(say("/player use once").endsWith("§aUso ejecutado."));
        // Looking straight down, the use lands on the block under Steve at y 63.
        assertEquals(List.of(world.getBlockAt(0, 63, 0)), used);
        steve.teleport(at(0.5, 0.5, 0, -90));
        say("/player use once");
        // Looking straight up finds no block, and no event is fired at all, since a null clicked
        // block would still have been recorded.
        assertEquals(1, used.size());

        // The near zombie is 2 blocks off on X, the next one 3 blocks off on Z.
        LivingEntity near = (LivingEntity) world.spawnEntity(at(2.5, 0.5, 0, 0), EntityType.ZOMBIE);
        LivingEntity next = (LivingEntity) world.spawnEntity(at(0.5, 3.5, 0, 0), EntityType.ZOMBIE);
        say("/player attack once");
        // Only the near zombie is hit, for 1 health.
        assertEquals(List.of(19.0, 20.0), List.of(near.getHealth(), next.getHealth()));

        say("/player jump once");
        // A jump on the ground sets an upward velocity of 0.5.
        assertEquals(0.5, steve.getVelocity().getY());
        steve.setVelocity(new Vector(0, 0, 0));
        // add changes the new location in place, lifting Steve 3 blocks off the ground, where a
        // jump does nothing.
        steve.teleport(at(0.5, 0.5, 0, 0).add(0, 3, 0));
        say("/player jump once");
        assertEquals(0.0, steve.getVelocity().getY());

        // Each one-off sneak flips the state and reports it.
        assertTrue(say("/player sneak once").endsWith("Sneak: ON"));
        assertTrue(say("/player sneak once").endsWith("Sneak: OFF"));
    }

    @Test
    void continuousActionsRepeatUntilStopped() {
        steve.teleport(at(0.5, 0.5, 0, 90));
        assertTrue(say("/player use continuous").contains("Uso continuo activado"));
        tick(8);
        // 8 ticks give two uses.
        assertEquals(2, used.size());
        // The short form c is accepted, and restarting the mode does not add a second repeat: 8
        // more ticks give 2 more uses, not 4.
        say("/player use c");
        tick(8);
        assertEquals(4, used.size());
        say("/player sneak cont");
        tick(1);
        assertTrue(steve.isSneaking());
        // The fifth use falls in the single tick before stop, and no more follow in the 8 ticks
        // after it, so stop halts both repeats at once.
        assertTrue(say("/player stop").endsWith("§aAcciones detenidas."));
        tick(8);
        assertEquals(5, used.size());
        assertFalse(steve.isSneaking());

        say("/player sneak continuous");
        // stop given as the mode of another action still leaves Steve not sneaking 4 ticks later.
        say("/player jump stop");
        tick(4);
        assertFalse(steve.isSneaking());

        say("/player use continuous");
        tick(1);
        // The use on the one tick before the quit makes 6, and none follow once Steve has left.
        server.quit(steve);
        tick(8);
        assertEquals(6, used.size());
    }

    @Test
    void refusalsHelpDisableAndCompletion() {
        server.dispatchCommand(server.getConsoleSender(), "player use once");
        assertTrue(server.getConsoleSender().getMessages().get(0).contains("Solo en juego"));
        // A missing mode, an unknown mode and an unknown action each print the help.
        for (String line : List.of("/player use", "/player use forever", "/player dance once")) {
            say(line);
            assertTrue(steve.getMessages().contains("§e/player stop                     §7- Parar todo"));
            steve.getMessages().clear();
        }

        say("/player sneak continuous");
        tick(1);
        // Steve's sneak is cleared by hand, so only a repeat still running could set it again
        // after shutdown.
        steve.setSneaking(false);
        server.shutdown();
        tick(4);
        assertFalse(steve.isSneaking());

        PluginCommand player = plugin().getCommand("player");
        // Action names match regardless of case and keep their listed order.
        assertEquals(List.of("sneak", "stop"), player.tabComplete(steve, "player", new String[] {"S"}));
        assertEquals(List.of("once"), player.tabComplete(steve, "player", new String[] {"use", "o"}));
        assertEquals(List.of(), player.tabComplete(steve, "player", new String[] {"stop", ""}));
    }
}
