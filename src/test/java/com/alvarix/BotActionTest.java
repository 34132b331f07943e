/*
 * Checks the per-bot modes that /bot action sets, plus /bot tp, chunk force-loading, showing bots
 * to joining players and tab completion. Each test has Steve spawn Bob through the command and
 * places Steve, zombies or wheat with the ServerTest helpers. It then advances the scheduler with
 * tick and reads the result from the FakeBot, its NPC, the world's blocks, mob health or the
 * force-loaded chunk set. Chat replies are matched by prefix, suffix or substring of the last
 * message only.
 */
package com.alvarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvarix.manager.FakeBot;
import com.alvarix.manager.FakeBot.BotAction;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Bob stands at 0.5 64 0.5; an action runs on the next tick, then every 20 ticks. */
class BotActionTest extends ServerTest {

    private FakeBot bob;

    @BeforeEach
    void spawnBob() {
        say("/bot spawn Bob");
        bob = bot("Bob");
    }

    @Test
    void followStepsTowardThePlayerUntilThreeBlocks() {
        // Steve stands 10 blocks away along +X, so Bob has to walk toward him.
        steve.teleport(at(10.5, 0.5, 0, 0));
        assertTrue(say("/bot action Bob follow").endsWith("ahora en modo §efollow§a."));
        tick(1);
        // One run moves Bob 0.25 blocks, from 0.5 to 0.75; the NPC's shown location below moves
        // with him, so the NPC is updated as well as the bot.
        assertEquals(0.75, bob.getLocation().getX());
        // A yaw of -90 faces +X, since getDirection gives -sin(-90°) = 1 on X.
        assertEquals(-90f, bob.getLocation().getYaw(), 1e-4);
        assertEquals(0.75, npc("Bob").getShownLocation().getX());
        assertTrue(say("/bot list").contains("§eSiguiendo"));
        // 800 more ticks hold 40 more runs, enough for 10.25 blocks, so only the three-block gap
        // stops Bob at 7.5, three short of Steve's 10.5.
        tick(20 * 40);
        assertEquals(7.5, bob.getLocation().getX());

        // Alex joins and quits at once; the check shows that even this player's quit leaves Bob
        // with no action.
        server.quit(join("Alex", false));
        assertEquals(BotAction.NONE, bob.getCurrentAction());
    }

    @Test
    void attackHitsMonstersWithinFiveBlocks() {
        // The near zombie is 4 blocks off on X and the far one 8 blocks off on Z, on either side
        // of the five-block reach.
        LivingEntity near = (LivingEntity) world.spawnEntity(at(4.5, 0.5, 0, 0), EntityType.ZOMBIE);
        LivingEntity far = (LivingEntity) world.spawnEntity(at(0.5, 8.5, 0, 0), EntityType.ZOMBIE);
        say("/bot action Bob attack");
        // 21 ticks hold two runs, at ticks 1 and 21, and the near zombie loses 4 health over them.
        tick(21);
        assertEquals(16.0, near.getHealth());
        assertEquals(20.0, far.getHealth());
        assertEquals(-90f, bob.getLocation().getYaw(), 1e-4);
    }

    @Test
    void farmBreaksRipeCropsAtItsLevelOneATick() {
        // Ripe wheat has age 7; first lies 3 blocks off on both X and Z, second 2 off on X.
        Block first = crop(-3, 64, 3, 7), second = crop(2, 64, 0, 7);
        // unripe is one age short, tooFar is 4 off on X and below sits one level down, so each
        // breaks one rule.
        Block unripe = crop(1, 64, 1, 6), tooFar = crop(4, 64, 0, 7), below = crop(1, 63, 0, 7);
        say("/bot action Bob farm");
        tick(1);
        // After the first run only first is gone, so one crop is broken per run and first comes
        // before second.
        assertEquals(List.of(Material.AIR, Material.WHEAT), List.of(first.getType(), second.getType()));
        // By tick 41 the runs at ticks 21 and 41 have also happened, yet only second has gone in
        // the meantime.
        tick(40);
        for (Block b : List.of(unripe, tooFar, below)) assertEquals(Material.WHEAT, b.getType());
        assertEquals(Material.AIR, second.getType());
    }

    @Test
    void placePutsTheHeldBlocksOnTheFaceLookedAt() {
        ItemStack stone = new ItemStack(Material.STONE, 2);
        steve.getInventory().setItemInMainHand(stone);
        // Pitch 90 looks straight down, so Steve looks at the top of the block at y 63 under x 3
        // and the new block belongs at y 64.
        steve.teleport(at(3.5, 0.5, 0, 90));
        assertTrue(say("/bot action Bob place").contains("colocará bloques"));
        Block target = world.getBlockAt(3, 64, 0);
        tick(1);
        assertEquals(Material.STONE, target.getType());
        // The block is taken from Steve's stack, not from the bot.
        assertEquals(1, stone.getAmount());
        target.setType(Material.AIR);
        // The run at tick 21 fills the cleared spot again and uses up the last stone.
        tick(20);
        assertEquals(Material.STONE, target.getType());
        tick(20);
        // At tick 41 Steve holds nothing more to place, so the mode ends by itself.
        assertEquals(BotAction.NONE, bob.getCurrentAction());
    }

    @Test
    void placeNeedsABlockInSightAndABlockInHand() {
        ItemStack stone = new ItemStack(Material.STONE, 2);
        steve.getInventory().setItemInMainHand(stone);
        // Pitch -90 looks straight up, where no block is in sight.
        steve.teleport(at(3.5, 0.5, 0, -90));
        say("/bot action Bob place");
        // Three runs pass (ticks 1, 21, 41) and none takes a block from Steve or puts one in Bob's
        // hand.
        tick(41);
        assertEquals(2, stone.getAmount());
        assertEquals(Material.AIR, bob.getMainHandItem().getType());

        // Sticks are not a block type, so the mode ends on its first run without placing anything.
        steve.getInventory().setItemInMainHand(new ItemStack(Material.STICK, 5));
        steve.teleport(at(3.5, 0.5, 0, 90));
        say("/bot action Bob place");
        tick(1);
        assertEquals(BotAction.NONE, bob.getCurrentAction());
        assertEquals(Material.AIR, world.getBlockAt(3, 64, 0).getType());
    }

    @Test
    void stopAndBadActionsAreAnswered() {
        steve.teleport(at(10.5, 0.5, 0, 0));
        say("/bot action Bob follow");
        // The lower-case name still finds Bob.
        assertTrue(say("/bot action bob stop").endsWith("ahora en modo §estop§a."));
        tick(41);
        // Bob never moves off 0.5 in the 41 ticks after stop.
        assertEquals(0.5, bob.getLocation().getX());
        assertTrue(say("/bot action Bob dance").endsWith("§cAcciones: §efollow, attack, farm, place, stop"));
        assertTrue(say("/bot action Nobody follow").contains("No existe el bot §eNobody"));
    }

    @Test
    void tpTakesThePlayerToTheBot() {
        steve.teleport(at(50, 50, 0, 0));
        say("/bot tp BOB");
        assertEquals(bob.getLocation(), steve.getLocation());
    }

    /**
     * Bob follows Steve toward -X; the force-loaded square is re-centred only on the 200th tick.
     */
    @Test
    void forceLoadedChunksFollowTheBotAtTheCheck() {
        steve.teleport(at(-20.5, 0.5, 0, 0));
        say("/bot action Bob follow");
        tick(199);
        // The runs at ticks 1 to 181 have already moved Bob 2.5 blocks to x -2.0, inside chunk -1,
        // yet the set is still the square around chunk 0.
        assertEquals(chunksAround(0, 0), forcedChunks());
        tick(1);
        assertEquals(chunksAround(-1, 0), forcedChunks());
    }

    @Test
    void chunksAnotherBotCoversStayForceLoaded() {
        // Ann spawns 16 blocks along X, in chunk 1, so the squares around chunks 0 and 1 overlap
        // on chunk X -1 to 2.
        steve.teleport(at(16.5, 0.5, 0, 0));
        say("/bot spawn Ann");
        say("/bot remove Bob");
        // Removing Bob must keep the overlap forced, because Ann still needs it.
        assertEquals(chunksAround(1, 0), forcedChunks());
    }

    @Test
    void joiningPlayerIsShownEveryBot() {
        say("/bot spawn Ann");
        Player alex = join("Alex", false);
        assertTrue(npc("Bob").isShownTo(alex) && npc("Ann").isShownTo(alex));
    }

    @Test
    void tabCompletion() {
        PluginCommand bot = plugin().getCommand("bot");
        // Sub-commands match the typed prefix regardless of case.
        assertEquals(List.of("spawn"), bot.tabComplete(steve, "bot", new String[] {"S"}));
        // Each of these sub-commands completes bot names, given in lower case even though the bot
        // was spawned as Bob.
        for (String sub : List.of("remove", "action", "tp"))
            assertEquals(List.of("bob"), bot.tabComplete(steve, "bot", new String[] {sub, "B"}));
        // spawn takes a new name, so nothing is offered for it.
        assertEquals(List.of(), bot.tabComplete(steve, "bot", new String[] {"spawn", ""}));
        // Action names are filtered by prefix and keep their listed order.
        assertEquals(List.of("follow", "farm"), bot.tabComplete(steve, "bot", new String[] {"action", "bob", "f"}));
    }

    /**
     * Places wheat of the given age and returns its block; the age is written back with
     * setBlockData because block data from getBlockData is a copy in Bukkit.
     */
    private Block crop(int x, int y, int z, int age) {
        Block b = world.getBlockAt(x, y, z);
        b.setType(Material.WHEAT);
        Ageable data = (Ageable) b.getBlockData();
        data.setAge(age);
        b.setBlockData(data);
        return b;
    }
}
