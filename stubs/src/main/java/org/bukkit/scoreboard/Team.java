// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class Team {

    public enum Option { NAME_TAG_VISIBILITY }
    public enum OptionStatus { ALWAYS, FOR_OTHER_TEAMS }

    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private NamedTextColor color;
    private Component prefix = Component.empty();

    public void color(NamedTextColor color)                 { this.color = color; }
    public void prefix(Component prefix)                    { this.prefix = prefix; }
    public Component prefix()                               { return prefix; }
    public void setOption(Option o, OptionStatus status)    { options.put(o, status); }
    /**
     * Entries change with no check, unlike Paper, where these calls throw IllegalStateException
     * once the team has been unregistered.
     */
    public void addEntry(String entry)                      { entries.add(entry); }
    public boolean removeEntry(String entry)                { return entries.remove(entry); }
    public boolean hasEntry(String entry)                   { return entries.contains(entry); }
    public Set<String> getEntries()                         { return Set.copyOf(entries); }
}
