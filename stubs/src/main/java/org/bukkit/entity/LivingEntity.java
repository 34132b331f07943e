// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;

/** Health changes after its event is called; a mob at zero health leaves the world. */
public class LivingEntity extends Entity {

    private final AttributeInstance maxHealth = new AttributeInstance(20.0);
    private double health = 20.0;

    public LivingEntity(Location location) { super(location); }

    public double getHealth()                           { return health; }
    public void setHealth(double health)                { this.health = health; }
    public AttributeInstance getAttribute(Attribute a)  { return a == Attribute.MAX_HEALTH ? maxHealth : null; }

    public void damage(double amount) {
        Bukkit.getPluginManager().callEvent(new EntityDamageEvent(this));
        health = Math.max(0, health - amount);
        if (health == 0 && !(this instanceof Player)) remove();
    }

    public void heal(double amount) {
        Bukkit.getPluginManager().callEvent(new EntityRegainHealthEvent(this));
        health = Math.min(maxHealth.getValue(), health + amount);
    }
}
