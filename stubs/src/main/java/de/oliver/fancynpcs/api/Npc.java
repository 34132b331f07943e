// Replacement for the FancyNpcs API, with only what the FakePlayers plugin, its start and its tests call.
package de.oliver.fancynpcs.api;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * An NPC made from its data. Once created it can be shown to players; they see it where it stood
 * when it was last shown or updated.
 */
public class Npc {

    private final NpcData data;
    private final Set<UUID> shownTo = new HashSet<>();
    private boolean created;
    private Location shownAt;

    public Npc(NpcData data) { this.data = data; }

    public NpcData getData()                { return data; }
    public void create()                    { created = true; }
    public boolean isShownTo(Player p)      { return shownTo.contains(p.getUniqueId()); }
    public Location getShownLocation()      { return shownAt; }

    public void spawn(Player player) {
        if (!created) return;
        shownTo.add(player.getUniqueId());
        shownAt = data.getLocation();
    }

    public void spawnForAll()               { Bukkit.getOnlinePlayers().forEach(this::spawn); }
    public void removeForAll()              { shownTo.clear(); }
    public void updateForAll()              { if (!shownTo.isEmpty()) shownAt = data.getLocation(); }
}
