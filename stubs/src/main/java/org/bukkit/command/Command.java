// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) { this.name = name; }

    public String getName() { return name; }
}
