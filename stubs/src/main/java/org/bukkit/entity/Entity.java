// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {

    private Location location;
    private Vector velocity = new Vector(0, 0, 0);

    public Entity(Location location) {
        this.location = location.clone();
    }

    public Location getLocation()           { return location.clone(); }
    public World getWorld()                 { return location.getWorld(); }
    public boolean teleport(Location to)    { location = to.clone(); return true; }
    public Vector getVelocity()             { return velocity.clone(); }
    public void setVelocity(Vector v)       { velocity = v.clone(); }
    /**
     * Only tests whether the block just under the feet is not air; Paper reports the server's
     * on-ground flag.
     */
    public boolean isOnGround()             { return getLocation().add(0, -0.01, 0).getBlock().getType() != Material.AIR; }
    public void remove()                    { getWorld().removeEntity(this); }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getNearbyEntities(location, x, y, z, e -> e != this);
    }
}
