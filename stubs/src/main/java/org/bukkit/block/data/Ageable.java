// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.block.data;

import org.bukkit.Material;

/** A crop's data; Block.setBlockData writes a changed age back. */
public class Ageable extends BlockData {

    private final int maximumAge;
    private int age;

    public Ageable(Material material, int age, int maximumAge) {
        super(material);
        this.age = age;
        this.maximumAge = maximumAge;
    }

    public int getAge()             { return age; }
    public void setAge(int age)     { this.age = age; }
    public int getMaximumAge()      { return maximumAge; }
}
