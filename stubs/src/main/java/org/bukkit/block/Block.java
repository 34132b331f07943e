// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;

/** A position in a world; its type and age live in the world. */
public record Block(World world, int x, int y, int z) {

    public Material getType()               { return world.getType(this); }
    public void setType(Material type)      { world.setType(this, type, 0); }
    public boolean breakNaturally()         { setType(Material.AIR); return true; }
    public Block getRelative(BlockFace f)   { return world.getBlockAt(x + f.getModX(), y + f.getModY(), z + f.getModZ()); }

    public BlockData getBlockData() {
        Material type = getType();
        return switch (type) {
            case WHEAT, CARROTS, POTATOES -> new Ageable(type, world.getAge(this), 7);
            case BEETROOTS                -> new Ageable(type, world.getAge(this), 3);
            default                       -> new BlockData(type);
        };
    }

    public void setBlockData(BlockData data) {
        world.setType(this, data.getMaterial(), data instanceof Ageable a ? a.getAge() : 0);
    }
}
