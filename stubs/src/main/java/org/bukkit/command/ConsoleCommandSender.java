// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** The server console: it has every permission and keeps what it is sent. */
public class ConsoleCommandSender implements CommandSender {

    private final List<String> messages = new ArrayList<>();

    @Override public void sendMessage(String message)       { messages.add(message); }
    @Override public boolean hasPermission(String p)        { return true; }
    public List<String> getMessages()                       { return messages; }
}
