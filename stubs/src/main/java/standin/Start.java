// The start: the stand-in server's part, running the plugin that plugin.yml names for one op player, Steve.
package standin;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import de.oliver.fancynpcs.api.Npc;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Ticks the server 20 times a second and runs each line of standard input as a command Steve types,
 * a second of ticks apart, printing what Steve sees. /stop or the end of input shuts down.
 */
public final class Start {

    private static final Map<String, String> seen = new HashMap<>();
    private static Map<String, String> npcsSeen = new TreeMap<>();
    private static int messagesSeen;

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        World world = server.getWorlds().get(0);
        Player steve = new Player("Steve", new Location(world, 0.5, World.GROUND, 0.5));
        steve.setOp(true);
        synchronized (server) {
            server.enablePlugin(new File("plugins/FakePlayers"));
            server.join(steve);
            show(steve);
        }
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> {
            synchronized (server) { server.tick(); show(steve); server.notifyAll(); }
        }, 50, 50, TimeUnit.MILLISECONDS);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("/stop"); ) {
            if (line.isBlank()) continue;
            synchronized (server) {
                run(server, steve, line.trim());
                show(steve);
                long until = world.getGameTime() + 20;
                while (world.getGameTime() < until) server.wait();
            }
        }
        ticker.shutdown();
        ticker.awaitTermination(1, TimeUnit.SECONDS);
        server.shutdown();
        show(steve);
    }

    // ── Commands ──────────────────────────────────────────────

    private static void run(Server server, Player steve, String line) {
        String[] w = line.split("\\s+");
        World world = steve.getWorld();
        try {
            switch (w[0]) {
                case "/setblock" -> {
                    // Coordinates go through Integer.parseInt, so relative ones such as ~ end as
                    // Bad arguments, unlike the game's /setblock. A sixth word sets the age of a
                    // crop, where the game takes block states in brackets.
                    Block b = world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                    b.setType(Material.valueOf(w[4].toUpperCase()));
                    if (w.length > 5 && b.getBlockData() instanceof Ageable crop) {
                        crop.setAge(Integer.parseInt(w[5]));
                        b.setBlockData(crop);
                    }
                }
                case "/summon" -> world.spawnEntity(new Location(world, Double.parseDouble(w[2]),
                    Double.parseDouble(w[3]), Double.parseDouble(w[4])), EntityType.valueOf(w[1].toUpperCase()));
                // Replaces whatever is in Steve's main hand with the item and optional count,
                // unlike the game's /give, which takes a target player first and adds the items to
                // the inventory.
                case "/give" -> steve.getInventory().setItemInMainHand(
                    new ItemStack(Material.valueOf(w[1].toUpperCase()), w.length > 2 ? Integer.parseInt(w[2]) : 1));
                // Yaw and pitch are read only when both are given. Otherwise both become 0, where
                // the game's /tp keeps the player's current facing.
                case "/tp" -> steve.teleport(new Location(world, Double.parseDouble(w[1]), Double.parseDouble(w[2]),
                    Double.parseDouble(w[3]), w.length > 5 ? Float.parseFloat(w[4]) : 0, w.length > 5 ? Float.parseFloat(w[5]) : 0));
                default -> {
                    if (!server.dispatchCommand(steve, line)) System.out.println("Unknown command: " + w[0]);
                }
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            System.out.println("Bad arguments: " + line);
        }
    }

    // ── What Steve sees ───────────────────────────────────────

    private static void show(Player steve) {
        while (messagesSeen < steve.getMessages().size()) System.out.println(strip(steve.getMessages().get(messagesSeen++)));
        ItemStack hand = steve.getInventory().getItemInMainHand();
        change("Hand", hand.getType() == Material.AIR ? "" : hand.getAmount() + " " + hand.getType().name().toLowerCase());
        change("Tab header", plain(steve.playerListHeader()));
        change("Tab footer", plain(steve.playerListFooter()));
        change("Tab names", Bukkit.getOnlinePlayers().stream()
            .map(p -> p.playerListName() == null ? p.getName() : plain(p.playerListName())).collect(Collectors.joining(", ")));

        Map<String, String> npcs = new TreeMap<>();
        for (Npc npc : FancyNpcsPlugin.get().getNpcManager().getAllNpcs()) {
            Location l = npc.getShownLocation();
            if (npc.isShownTo(steve)) npcs.put(npc.getData().getName(), String.format("%.2f %.2f %.2f", l.getX(), l.getY(), l.getZ()));
        }
        npcsSeen.forEach((name, at) -> { if (!npcs.containsKey(name)) System.out.println("NPC " + name + " removed"); });
        npcs.forEach((name, at) -> {
            String before = npcsSeen.get(name);
            if (!at.equals(before)) System.out.println("NPC " + name + (before == null ? " shown at " : " moved to ") + at);
        });
        npcsSeen = npcs;
    }

    private static void change(String what, String now) {
        if (!now.equals(Objects.requireNonNullElse(seen.put(what, now), ""))) System.out.println(what + ": " + now);
    }

    private static String plain(Component c) {
        return c == null ? "" : strip(PlainTextComponentSerializer.plainText().serialize(c)).strip().replaceAll("\\s*\\n\\s*", " / ");
    }

    private static String strip(String s) { return s.replaceAll("§.", ""); }
}
