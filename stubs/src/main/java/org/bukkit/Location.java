// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {

    private final World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }
    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }

    public World getWorld()          { return world; }
    public double getX()             { return x; }
    public double getY()             { return y; }
    public double getZ()             { return z; }
    public int getBlockX()           { return (int) Math.floor(x); }
    public int getBlockY()           { return (int) Math.floor(y); }
    public int getBlockZ()           { return (int) Math.floor(z); }
    public float getYaw()            { return yaw; }
    public float getPitch()          { return pitch; }
    public void setYaw(float yaw)    { this.yaw = yaw; }
    public void setPitch(float p)    { this.pitch = p; }
    public Block getBlock()          { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

    public Location add(double dx, double dy, double dz) {
        x += dx; y += dy; z += dz;
        return this;
    }

    /**
     * Ignores the worlds, unlike Bukkit, which throws an IllegalArgumentException when the two
     * locations lie in different worlds.
     */
    public double distance(Location o) { return Math.sqrt(Math.pow(x - o.x, 2) + Math.pow(y - o.y, 2) + Math.pow(z - o.z, 2)); }

    /** The unit vector that yaw and pitch face; yaw 0 faces +Z, pitch 90 faces down. */
    public Vector getDirection() {
        double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch);
        return new Vector(-Math.sin(ry) * Math.cos(rp), -Math.sin(rp), Math.cos(ry) * Math.cos(rp));
    }

    @Override public Location clone() { return new Location(world, x, y, z, yaw, pitch); }

    @Override public boolean equals(Object o) {
        return o instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z && l.yaw == yaw && l.pitch == pitch;
    }

    @Override public int hashCode() { return Objects.hash(world, x, y, z, yaw, pitch); }
}
