/*
 * Wraps one FancyNpcs player NPC: construction spawns it, lists it in the tab and keeps a 5×5
 * chunk area around it force-loaded on a timer. setAction starts a repeating task whose tick
 * dispatches on currentAction to follow a player, hit monsters, harvest crops or place blocks,
 * moving the NPC through teleportBot. remove cancels both tasks and releases the chunks, NPC and
 * tab entry.
 */
package com.alvarix.manager;

import com.alvarix.FakePlayersPlugin;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import de.oliver.fancynpcs.api.Npc;
import de.oliver.fancynpcs.api.NpcData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.RayTraceResult;

public class FakeBot {

    public enum BotAction {
        NONE,
        FOLLOW,
        ATTACK_MOBS,
        FARM,
        PLACE       // Requires a block in the main hand
    }

    private final String name;
    private final UUID uuid;
    /**
     * Stays null if spawn threw before the adapter returned it; every method that uses it checks
     * for null first.
     */
    private Npc npc;
    /**
     * Tracked here rather than read from the NPC; only the constructor and teleportBot change it.
     */
    private Location currentLocation;

    // ── Action state ──────────────────────────────────────────
    private BotAction currentAction = BotAction.NONE;
    /**
     * The repeating task created by setAction; it is cancelled before a new one is scheduled and
     * in remove.
     */
    private BukkitTask actionTask;

    // Follow
    private Player followTarget = null;

    // Place
    private Block   placeTargetBlock = null;
    private BlockFace placeTargetFace = null;

    // Main hand item used by PLACE action
    private ItemStack mainHandItem = new ItemStack(Material.AIR);

    // ── Chunk loading ─────────────────────────────────────────
    private final List<Chunk> loadedChunks = new ArrayList<>();
    private BukkitTask chunkTask;
    private static final int CHUNK_RADIUS = 2; // 5×5 grid = 25 chunks

    public FakeBot(String name, Location location) {
        this.name = name;
        this.uuid = UUID.randomUUID();
        this.currentLocation = location.clone();
        // spawn catches its own exceptions, so chunk loading still starts and the bot is returned
        // even when the NPC could not be created.
        spawn();
        startChunkLoading();
    }

    // ── Spawning ──────────────────────────────────────────────

    private void spawn() {
        try {
            NpcData data = new NpcData(name, uuid, currentLocation);
            data.setType(EntityType.PLAYER);
            data.setShowInTab(true);
            data.setTurnToPlayer(false);
            data.setMirrorSkin(false);
            data.setDisplayName(name);

            // Auto-detect skin from name
            String autoSkin = detectSkinFromName(name);
            if (autoSkin != null) {
                data.setSkin(autoSkin);
            }

            // The adapter builds the NPC from the data; it is then created, registered with the
            // FancyNpcs manager and shown to players already online. Players joining later receive
            // it through sendToPlayer.
            npc = FancyNpcsPlugin.get().getNpcAdapter().apply(data);
            npc.create();
            FancyNpcsPlugin.get().getNpcManager().registerNpc(npc);
            npc.spawnForAll();

            // Register in our custom tab
            FakePlayersPlugin.getInstance().getTabManager().addBot(name);

            FakePlayersPlugin.getInstance().getLogger().info("Spawned bot: " + name);
        } catch (Exception e) {
            FakePlayersPlugin.getInstance().getLogger()
                .severe("Failed to spawn bot '" + name + "': " + e.getMessage());
            e.printStackTrace();
        }
    }

    // ── Chunk loading ─────────────────────────────────────────

    private void startChunkLoading() {
        forceLoadChunks(currentLocation);

        // Re-evaluate chunks every 10 seconds in case location changed
        chunkTask = Bukkit.getScheduler().runTaskTimer(
            FakePlayersPlugin.getInstance(),
            () -> {
                // lastChunkUpdateLoc starts null, so the first run after 200 ticks always releases
                // and reloads the area. Location equality also compares yaw and pitch, so turning
                // the bot on the spot triggers a reload as well.
                if (!currentLocation.equals(lastChunkUpdateLoc)) {
                    unloadChunks();
                    forceLoadChunks(currentLocation);
                    lastChunkUpdateLoc = currentLocation.clone();
                }
            },
            200L, 200L
        );
    }

    private Location lastChunkUpdateLoc = null;

    private void forceLoadChunks(Location center) {
        World world = center.getWorld();
        if (world == null) return;

        // Shifting block coordinates right by 4 gives the chunk index and rounds negatives down:
        // block x 35 is chunk 2, block x -1 is chunk -1.
        int cx = center.getBlockX() >> 4;
        int cz = center.getBlockZ() >> 4;

        for (int dx = -CHUNK_RADIUS; dx <= CHUNK_RADIUS; dx++) {
            for (int dz = -CHUNK_RADIUS; dz <= CHUNK_RADIUS; dz++) {
                Chunk chunk = world.getChunkAt(cx + dx, cz + dz);
                chunk.setForceLoaded(true);
                chunk.load();
                // Tracked so unloadChunks can release these. After a clear, the log reports 25.
                loadedChunks.add(chunk);
            }
        }
        FakePlayersPlugin.getInstance().getLogger()
            .info("Bot '" + name + "' loading " + loadedChunks.size() + " chunks.");
    }

    private void unloadChunks() {
        for (Chunk chunk : loadedChunks) {
            // Only clears the force flag. The server then unloads by its normal rules. One failing
            // chunk does not stop the rest. A chunk another bot still covers stays force-loaded.
            if (FakePlayersPlugin.getInstance().getBotManager().getAllBots().stream()
                    .anyMatch(b -> b != this && b.loadedChunks.contains(chunk))) continue;
            try { chunk.setForceLoaded(false); } catch (Exception ignored) {}
        }
        // Cleared even for chunks skipped because another bot covered them, so this bot tracks no
        // chunk afterwards.
        loadedChunks.clear();
    }

    // ── Per-player display (called by BotListener on join) ────

    public void sendToPlayer(Player player) {
        // Failures are logged and not thrown, so the caller's loop over bots keeps going.
        if (npc != null) {
            try {
                npc.spawn(player);
            } catch (Exception e) {
                FakePlayersPlugin.getInstance().getLogger()
                    .warning("sendToPlayer error: " + e.getMessage());
            }
        }
    }

    // ── Removal ───────────────────────────────────────────────

    public void remove() {
        // Both tasks are cancelled before the chunks are released, so neither the chunk timer nor
        // an action can run for this bot afterwards.
        if (actionTask != null) actionTask.cancel();
        if (chunkTask != null) chunkTask.cancel();
        unloadChunks();
        FakePlayersPlugin.getInstance().getTabManager().removeBot(name);
        if (npc != null) {
            try {
                npc.removeForAll();
                FancyNpcsPlugin.get().getNpcManager().removeNpc(npc);
            } catch (Exception e) {
                FakePlayersPlugin.getInstance().getLogger()
                    .warning("remove error: " + e.getMessage());
            }
        }
    }

    // ── Movement ──────────────────────────────────────────────

    private void teleportBot(Location loc) {
        // A clone is stored so later edits to the caller's Location do not move the bot. NPC
        // update errors are ignored, but currentLocation has already changed.
        currentLocation = loc.clone();
        if (npc != null) {
            try {
                npc.getData().setLocation(loc);
                npc.updateForAll();
            } catch (Exception ignored) {}
        }
    }

    // ── Actions ───────────────────────────────────────────────

    public void setAction(BotAction action, Player player) {
        this.currentAction = action;
        if (actionTask != null) actionTask.cancel();

        if (action == BotAction.FOLLOW) {
            this.followTarget = player;
        }

        if (action == BotAction.PLACE && player != null) {
            // Ray-trace the block the player is looking at
            RayTraceResult rayResult = player.rayTraceBlocks(5.0);
            if (rayResult == null || rayResult.getHitBlock() == null) {
                FakePlayersPlugin.getInstance().getLogger()
                    .warning("Bot '" + name + "': no block in sight (max 5 blocks).");
                this.currentAction = BotAction.NONE;
                return;
            }
            placeTargetBlock = rayResult.getHitBlock();
            placeTargetFace  = rayResult.getHitBlockFace();
            // The bot places from the sending player's main-hand stack.
            setMainHandItem(player.getInventory().getItemInMainHand());

            // Turn the bot to look in the same direction as the player
            Location botLoc = currentLocation.clone();
            botLoc.setYaw(player.getLocation().getYaw());
            botLoc.setPitch(player.getLocation().getPitch());
            teleportBot(botLoc);
        }

        if (action == BotAction.NONE) return;

        // Period in server ticks; with the default 20 each action step runs once a second,
        // starting at once because the delay is 0.
        int tickRate = FakePlayersPlugin.getInstance().getConfig()
            .getInt("action-tick-rate", 20);

        actionTask = Bukkit.getScheduler().runTaskTimer(
            FakePlayersPlugin.getInstance(),
            this::tick,
            0L, tickRate
        );
    }

    private void tick() {
        // currentAction is read on every run, so when a tick method sets it to NONE, later runs
        // fall through to the empty default.
        switch (currentAction) {
            case FOLLOW      -> tickFollow();
            case ATTACK_MOBS -> tickAttackMobs();
            case FARM        -> tickFarm();
            case PLACE       -> tickPlace();
            default -> {}
        }
    }

    // ── PLACE action ──────────────────────────────────────────

    private void tickPlace() {
        if (placeTargetBlock == null || placeTargetFace == null) return;
        if (mainHandItem.getType() == Material.AIR || !mainHandItem.getType().isBlock()) {
            // Stop placing when the hand holds no placeable block
            FakePlayersPlugin.getInstance().getLogger()
                .info("Bot '" + name + "' sin bloques en mano. Parando.");
            currentAction = BotAction.NONE;
            if (actionTask != null) actionTask.cancel();
            return;
        }

        // Placement goes into the cell next to the hit face, e.g. hitting the top face of a block
        // at y 64 places at y 65. Once that cell is filled, later runs skip until the block there
        // is removed, then place again.
        Block airBlock = placeTargetBlock.getRelative(placeTargetFace);
        if (airBlock.getType() != Material.AIR && !isReplaceable(airBlock.getType())) return;

        airBlock.setType(mainHandItem.getType());

        // Consume one block from the bot's hand
        if (mainHandItem.getAmount() > 1) {
            mainHandItem.setAmount(mainHandItem.getAmount() - 1);
        } else {
            mainHandItem = new ItemStack(Material.AIR);
        }
    }

    private boolean isReplaceable(Material mat) {
        return mat == Material.SHORT_GRASS || mat == Material.TALL_GRASS
            || mat == Material.SNOW || mat == Material.VINE;
    }

    // ── FOLLOW action ─────────────────────────────────────────

    private void tickFollow() {
        if (followTarget == null || !followTarget.isOnline()) {
            currentAction = BotAction.NONE;
            return;
        }
        Location target = followTarget.getLocation();
        double dist = currentLocation.distance(target);
        // The bot closes in only while more than 3 blocks away, measured in 3D, so it halts within
        // 3 blocks of the player.
        if (dist > 3.0) {
            double dx = target.getX() - currentLocation.getX();
            double dz = target.getZ() - currentLocation.getZ();
            double len = Math.sqrt(dx * dx + dz * dz);
            // Target straight above or below: no horizontal direction to step in
            if (len == 0) return;
            Location newLoc = currentLocation.clone();
            // Steps 0.25 blocks per run along the horizontal direction, never changing height: an
            // offset of dx 3, dz 4 gives len 5 and a step of 0.15, 0.2.
            newLoc.add(dx / len * 0.25, 0, dz / len * 0.25);
            // Yaw in degrees from atan2(-dx, dz): a target straight along +z gives 0, one along +x
            // gives -90.
            float yaw = (float) (Math.atan2(-dx, dz) * (180.0 / Math.PI));
            newLoc.setYaw(yaw);
            teleportBot(newLoc);
        }
    }

    // ── ATTACK_MOBS action ────────────────────────────────────

    private void tickAttackMobs() {
        World world = currentLocation.getWorld();
        if (world == null) return;
        // Searches a box 5 blocks each way around the bot and takes the first Monster found, in
        // whatever order the world returns them.
        world.getNearbyEntities(currentLocation, 5, 5, 5,
                e -> e instanceof Monster)
             .stream().findFirst().ifPresent(mob -> {
                 // Deals 2.0 damage, one heart, per run; the bot only turns toward the mob and
                 // does not move.
                 if (mob instanceof LivingEntity living) living.damage(2.0);
                 double dx = mob.getLocation().getX() - currentLocation.getX();
                 double dz = mob.getLocation().getZ() - currentLocation.getZ();
                 Location newLoc = currentLocation.clone();
                 newLoc.setYaw((float) (Math.atan2(-dx, dz) * (180.0 / Math.PI)));
                 teleportBot(newLoc);
             });
    }

    // ── FARM action ───────────────────────────────────────────

    private void tickFarm() {
        World world = currentLocation.getWorld();
        if (world == null) return;
        // Scans a 7×7 square at the bot's own block height, not above or below it.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                Block b = world.getBlockAt(
                    currentLocation.getBlockX() + dx,
                    currentLocation.getBlockY(),
                    currentLocation.getBlockZ() + dz);
                // Breaks at most one mature crop per run, dropping its items; each scan starts
                // again at the -x, -z corner.
                if (isMatureCrop(b)) { b.breakNaturally(); return; }
            }
        }
    }

    private boolean isMatureCrop(Block b) {
        Material t = b.getType();
        if (t != Material.WHEAT && t != Material.CARROTS
                && t != Material.POTATOES && t != Material.BEETROOTS) return false;
        // The four crops checked above all have ageable block data, so the cast holds; a crop
        // counts as ripe only at its maximum age, e.g. wheat at 7.
        Ageable crop = (Ageable) b.getBlockData();
        return crop.getAge() == crop.getMaximumAge();
    }

    // ── Skin detection ────────────────────────────────────────

    private String detectSkinFromName(String botName) {
        // Underscores and hyphens become spaces before matching, so Iron_Golem is checked as iron
        // golem; the first key, in configuration order, that this text contains supplies the skin
        // value.
        String lower = botName.toLowerCase().replace("_", " ").replace("-", " ");
        FileConfiguration config = FakePlayersPlugin.getInstance().getConfig();
        if (!config.contains("skin-keywords")) return null;
        Set<String> keys = config.getConfigurationSection("skin-keywords").getKeys(false);
        for (String key : keys) {
            if (lower.contains(key.toLowerCase())) {
                return config.getString("skin-keywords." + key);
            }
        }
        return null;
    }

    // ── Getters ───────────────────────────────────────────────

    public String getName()             { return name; }
    public UUID getUUID()               { return uuid; }
    public Location getLocation()       { return currentLocation.clone(); }
    public BotAction getCurrentAction() { return currentAction; }

    public ItemStack getMainHandItem()          { return mainHandItem; }
    public void setMainHandItem(ItemStack item) {
        this.mainHandItem = item != null ? item : new ItemStack(Material.AIR);
    }
}
