// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/** A player: an op has every permission, another the plugin.yml defaults and its attachments. */
public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op, sneaking;
    private int ping;
    private Component listName, header, footer;
    private Scoreboard scoreboard;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    // ── Identity and permissions ──────────────────────────────

    public String getName()                     { return name; }
    public UUID getUniqueId()                   { return uuid; }
    public boolean isOnline()                   { return Bukkit.getPlayer(name) == this; }
    public void setOp(boolean op)               { this.op = op; }
    /**
     * Returns nothing here, where Paper returns a PermissionAttachment; the stored value simply
     * overrides the op and default check in hasPermission.
     */
    public void addAttachment(JavaPlugin plugin, String permission, boolean value) { permissions.put(permission, value); }

    @Override public boolean hasPermission(String p) {
        return permissions.getOrDefault(p, op || Bukkit.getServer().isDefaultPermission(p));
    }

    @Override public void sendMessage(String message) { messages.add(message); }
    public List<String> getMessages()           { return messages; }

    // ── Tab list ──────────────────────────────────────────────

    public void playerListName(Component name)  { listName = name; }
    public Component playerListName()           { return listName; }
    public Component playerListHeader()         { return header; }
    public Component playerListFooter()         { return footer; }
    public void setScoreboard(Scoreboard s)     { scoreboard = s; }
    public Scoreboard getScoreboard()           { return scoreboard; }
    public int getPing()                        { return ping; }
    public void setPing(int ping)               { this.ping = ping; }

    public void sendPlayerListHeaderAndFooter(Component header, Component footer) {
        this.header = header;
        this.footer = footer;
    }

    // ── Actions ───────────────────────────────────────────────

    public PlayerInventory getInventory()       { return inventory; }
    public boolean isSneaking()                 { return sneaking; }
    public void setSneaking(boolean sneak)      { sneaking = sneak; }
    /**
     * Always deals 1.0 damage to a living target and ignores the held item, while Paper performs a
     * full melee attack.
     */
    public void attack(Entity target)           { if (target instanceof LivingEntity l) l.damage(1.0); }

    /** The first non-air block along the look from the eyes, and the face that was entered. */
    public RayTraceResult rayTraceBlocks(double maxDistance) {
        // Samples the ray every 0.01 blocks and treats each non-air block as a full cube, where
        // Paper traces exactly against block shapes.
        Location eye = getLocation().add(0, 1.62, 0);
        Vector d = eye.getDirection();
        Block last = eye.getBlock();
        for (double t = 0; t <= maxDistance; t += 0.01) {
            Block b = eye.clone().add(d.getX() * t, d.getY() * t, d.getZ() * t).getBlock();
            if (b.equals(last)) continue;
            if (b.getType() != Material.AIR) {
                int ox = last.x() - b.x(), oy = last.y() - b.y(), oz = last.z() - b.z();
                return new RayTraceResult(b, oy != 0 ? (oy > 0 ? BlockFace.UP : BlockFace.DOWN)
                    : ox != 0 ? (ox > 0 ? BlockFace.EAST : BlockFace.WEST) : oz > 0 ? BlockFace.SOUTH : BlockFace.NORTH);
            }
            last = b;
        }
        return null;
    }
}
