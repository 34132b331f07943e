// Replacement for the FancyNpcs API, with only what the FakePlayers plugin, its start and its tests call.
package de.oliver.fancynpcs.api;

import java.util.function.Function;

public class FancyNpcsPlugin {

    private static final FancyNpcsPlugin INSTANCE = new FancyNpcsPlugin();

    private final NpcManager npcManager = new NpcManager();

    public static FancyNpcsPlugin get()                 { return INSTANCE; }
    public Function<NpcData, Npc> getNpcAdapter()       { return Npc::new; }
    public NpcManager getNpcManager()                   { return npcManager; }
}
