// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.attribute;

public class AttributeInstance {

    private final double value;

    public AttributeInstance(double value) { this.value = value; }

    public double getValue() { return value; }
}
