// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, SHORT_GRASS, TALL_GRASS, SNOW, VINE, WHEAT, CARROTS, POTATOES, BEETROOTS, STICK;

    public boolean isBlock() { return this != STICK; }
}
