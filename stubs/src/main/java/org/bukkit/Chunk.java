// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit;

public class Chunk {

    private final int x, z;
    private boolean forceLoaded, loaded;

    public Chunk(int x, int z) { this.x = x; this.z = z; }

    public int getX()                          { return x; }
    public int getZ()                          { return z; }
    public void setForceLoaded(boolean force)  { forceLoaded = force; }
    public boolean isForceLoaded()             { return forceLoaded; }
    public boolean load()                      { return loaded = true; }
}
