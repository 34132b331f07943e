package com.alvarix;

import com.alvarix.manager.FakeBot;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import de.oliver.fancynpcs.api.Npc;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** The plugin enabled from plugin.yml on a new stand-in server, with the op player Steve online. */
abstract class ServerTest {

    /**
     * JUnit makes a new empty folder for each test, so nothing the plugin writes carries over.
     */
    @TempDir Path dataFolder;
    protected Server server;
    protected World world;
    protected Player steve;

    @BeforeEach
    void enable() throws Exception {
        // The server comes first because making it hands Bukkit's static calls to it, which the
        // plugin needs on enable.
        server = new Server();
        world = server.getWorlds().get(0);
        server.enablePlugin(dataFolder.toFile());
        // Steve joins after enabling, so the plugin's join handling sees him.
        steve = join("Steve", true);
    }

    @AfterEach
    void disable() { server.shutdown(); }

    // ── Helpers ───────────────────────────────────────────────

    protected Player join(String name, boolean op) {
        // Every player starts at x 0.5, z 0.5.
        Player p = new Player(name, at(0.5, 0.5, 0, 0));
        p.setOp(op);
        server.join(p);
        return p;
    }

    /**
     * Takes x and z, not y: the height is always World.GROUND.
     */
    protected Location at(double x, double z, float yaw, float pitch) {
        return new Location(world, x, World.GROUND, z, yaw, pitch);
    }

    /** Runs a line as the sender and gives the last message it got. */
    protected String say(Player sender, String line) {
        server.dispatchCommand(sender, line);
        List<String> m = sender.getMessages();
        // Messages pile up over the test, so only the newest counts, and an empty string stands
        // for no message.
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }

    protected String say(String line)               { return say(steve, line); }
    protected void tick(int n)                      { for (int i = 0; i < n; i++) server.tick(); }
    protected FakePlayersPlugin plugin()            { return FakePlayersPlugin.getInstance(); }
    protected FakeBot bot(String name)              { return plugin().getBotManager().getBot(name); }
    protected Npc npc(String name)                  { return FancyNpcsPlugin.get().getNpcManager().getNpc(name); }

    protected Set<String> forcedChunks() {
        return world.getForceLoadedChunks().stream().map(c -> c.getX() + "," + c.getZ()).collect(Collectors.toSet());
    }

    protected static Set<String> chunksAround(int cx, int cz) {
        Set<String> s = new HashSet<>();
        // A 5×5 square, radius 2, so 25 chunks.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) s.add((cx + dx) + "," + (cz + dz));
        return s;
    }
}
