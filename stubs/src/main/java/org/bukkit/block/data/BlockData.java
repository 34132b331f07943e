// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData {

    private final Material material;

    public BlockData(Material material) { this.material = material; }

    public Material getMaterial() { return material; }
}
