// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_BLOCK }
