// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;

/** A flat world: dirt below y 64 and air above, but for the blocks that were set; it spawns zombies. */
public class World {

    public static final int GROUND = 64;

    private final Map<Block, Material> types = new HashMap<>();
    private final Map<Block, Integer> ages = new HashMap<>();
    private final Map<String, Chunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    // ── Blocks ────────────────────────────────────────────────

    public Block getBlockAt(int x, int y, int z)    { return new Block(this, x, y, z); }
    public Material getType(Block b)                { return types.getOrDefault(b, b.y() < GROUND ? Material.DIRT : Material.AIR); }
    public int getAge(Block b)                      { return ages.getOrDefault(b, 0); }
    public void setType(Block b, Material type, int age) {
        types.put(b, type);
        ages.put(b, age);
    }

    public Chunk getChunkAt(int x, int z)           { return chunks.computeIfAbsent(x + "," + z, k -> new Chunk(x, z)); }
    public List<Chunk> getForceLoadedChunks()       { return chunks.values().stream().filter(Chunk::isForceLoaded).toList(); }

    // ── Entities ──────────────────────────────────────────────

    public void addEntity(Entity e)                 { entities.add(e); }
    public void removeEntity(Entity e)              { entities.remove(e); }

    /**
     * The type is ignored and a Monster is always spawned, while Paper spawns an entity of the
     * requested type.
     */
    public Entity spawnEntity(Location loc, EntityType type) {
        Monster mob = new Monster(loc);
        entities.add(mob);
        return mob;
    }

    public List<Entity> getNearbyEntities(Location c, double x, double y, double z, Predicate<Entity> filter) {
        return entities.stream().filter(e -> {
            Location l = e.getLocation();
            return Math.abs(l.getX() - c.getX()) <= x && Math.abs(l.getY() - c.getY()) <= y
                && Math.abs(l.getZ() - c.getZ()) <= z && filter.test(e);
        }).toList();
    }

    public long getGameTime()                       { return gameTime; }
    /**
     * Here setFullTime sets what getGameTime returns, while in Paper full time and game time are
     * separate counters.
     */
    public void setFullTime(long time)              { gameTime = time; }
}
