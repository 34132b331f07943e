// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.util;

public class Vector implements Cloneable {

    private double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX()            { return x; }
    public double getY()            { return y; }
    public double getZ()            { return z; }
    public Vector setY(double y)    { this.y = y; return this; }

    @Override public Vector clone() { return new Vector(x, y, z); }
}
