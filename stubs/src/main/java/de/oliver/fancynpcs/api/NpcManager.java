// Replacement for the FancyNpcs API, with only what the FakePlayers plugin, its start and its tests call.
package de.oliver.fancynpcs.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The registered NPCs by name. */
public class NpcManager {

    private final Map<String, Npc> npcs = new LinkedHashMap<>();

    public void registerNpc(Npc npc)    { npcs.put(npc.getData().getName(), npc); }
    public void removeNpc(Npc npc)      { npcs.remove(npc.getData().getName(), npc); }
    public Npc getNpc(String name)      { return npcs.get(name); }
    public List<Npc> getAllNpcs()       { return new ArrayList<>(npcs.values()); }
}
