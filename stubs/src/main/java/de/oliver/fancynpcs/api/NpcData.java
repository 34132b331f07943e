// Replacement for the FancyNpcs API, with only what the FakePlayers plugin, its start and its tests call.
package de.oliver.fancynpcs.api;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class NpcData {

    private final String name;
    private final UUID id;
    private Location location;
    /**
     * The type, display name, skin mirroring, tab and turning flags are stored but never read, so
     * they change nothing in this stub.
     */
    private EntityType type;
    private String displayName, skin;
    private boolean showInTab, turnToPlayer, mirrorSkin;

    public NpcData(String name, UUID id, Location location) {
        this.name = name;
        this.id = id;
        this.location = location.clone();
    }

    public String getName()                         { return name; }
    public Location getLocation()                   { return location.clone(); }
    public void setLocation(Location location)      { this.location = location.clone(); }
    public void setType(EntityType type)            { this.type = type; }
    public void setDisplayName(String displayName)  { this.displayName = displayName; }
    public String getSkin()                         { return skin; }
    public void setSkin(String skin)                { this.skin = skin; }
    public void setShowInTab(boolean show)          { showInTab = show; }
    public void setTurnToPlayer(boolean turn)       { turnToPlayer = turn; }
    public void setMirrorSkin(boolean mirror)       { mirrorSkin = mirror; }
}
