/*
 * Implements /player, which makes the command sender perform a right-click, attack, jump or sneak
 * either once or repeatedly. Repeated actions are Bukkit timer tasks stored per player UUID and
 * per action key, so each player has at most one timer per action, and starting the same action
 * again replaces it. /player stop, a mode of stop, or the player quitting cancels that player's
 * timers and clears sneaking. stopAllPlayers cancels everyone's timers.
 */
package com.alvarix.commands;

import com.alvarix.FakePlayersPlugin;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class PlayerCommand implements CommandExecutor, TabCompleter, Listener {

    private static final String PREFIX = "§8[§bFakePlayers§8] §r";

    /**
     * Maps player UUID to a map of action key to running timer. An entry is created with the first
     * timer and removed by stopAll.
     */
    private final Map<UUID, Map<String, BukkitTask>> activeTasks = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender s, Command c, String label, String[] args) {
        if (!(s instanceof Player p)) { s.sendMessage(PREFIX + "§cSolo en juego."); return true; }
        if (!p.hasPermission("fakeplayers.use")) { p.sendMessage(PREFIX + "§cNo tienes permiso."); return true; }
        if (args.length == 0) { sendHelp(p); return true; }

        String action = args[0].toLowerCase();

        // stop is accepted as the first argument with no mode, and also as the mode of any action,
        // e.g. /player jump stop.
        if (action.equals("stop")) {
            stopAll(p);
            p.sendMessage(PREFIX + "§aAcciones detenidas.");
            return true;
        }

        if (args.length < 2) { sendHelp(p); return true; }
        String mode = args[1].toLowerCase();

        if (mode.equals("stop")) {
            stopAll(p);
            p.sendMessage(PREFIX + "§aAcciones detenidas.");
            return true;
        }

        // The mode is validated before the action, so an unknown mode shows help; continuous also
        // accepts cont and c.
        boolean continuous = mode.equals("continuous") || mode.equals("cont") || mode.equals("c");
        boolean once       = mode.equals("once");

        if (!continuous && !once) { sendHelp(p); return true; }

        switch (action) {
            case "use" -> {
                if (once) {
                    doUse(p);
                    p.sendMessage(PREFIX + "§aUso ejecutado.");
                } else {
                    // Periods are in server ticks: 4 ticks is five runs per second at the nominal
                    // 20 TPS, while jump uses 10 ticks (twice per second).
                    startTask(p, "use", () -> doUse(p), 4L, "§aUso continuo activado. §7/player stop para parar.");
                }
            }
            case "attack" -> {
                if (once) {
                    doAttack(p);
                    p.sendMessage(PREFIX + "§aAtaque ejecutado.");
                } else {
                    startTask(p, "attack", () -> doAttack(p), 4L, "§aAtaque continuo activado. §7/player stop para parar.");
                }
            }
            case "jump" -> {
                if (once) {
                    doJump(p);
                    p.sendMessage(PREFIX + "§aSalto ejecutado.");
                } else {
                    startTask(p, "jump", () -> doJump(p), 10L, "§aSalto continuo activado. §7/player stop para parar.");
                }
            }
            case "sneak" -> {
                if (once) {
                    // Once toggles sneaking, whereas continuous forces it on every tick until
                    // stopAll turns it off.
                    p.setSneaking(!p.isSneaking());
                    p.sendMessage(PREFIX + "§aSneak: " + (p.isSneaking() ? "ON" : "OFF"));
                } else {
                    startTask(p, "sneak", () -> p.setSneaking(true), 1L, "§aSneak continuo activado. §7/player stop para parar.");
                }
            }
            default -> sendHelp(p);
        }
        return true;
    }

    private void doUse(Player p) {
        // Finds the block the player looks at within 5 blocks and fires a right-click
        // PlayerInteractEvent for it with the main-hand item, so registered listeners see a use.
        // Nothing happens if no block is hit.
        RayTraceResult r = p.rayTraceBlocks(5.0);
        if (r != null && r.getHitBlock() != null) {
            Block b = r.getHitBlock();
            PlayerInteractEvent e = new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK,
                    p.getInventory().getItemInMainHand(), b, r.getHitBlockFace());
            Bukkit.getPluginManager().callEvent(e);
            if (!e.isCancelled()) {
                b.getType();
            }
        }
    }

    private void doAttack(Player p) {
        // Searches a box reaching 4 blocks from the player on each axis, keeps living entities
        // other than the player, and attacks the nearest by straight-line distance. With none
        // found, nothing is attacked.
        p.getNearbyEntities(4, 4, 4).stream()
                .filter(e -> e instanceof LivingEntity && !e.equals(p))
                .min(Comparator.comparingDouble(e -> e.getLocation().distance(p.getLocation())))
                .ifPresent(p::attack);
    }

    private void doJump(Player p) {
        // Only a grounded player is pushed, so a continuous jump timer does not lift them again
        // mid-air. Horizontal velocity is kept and only Y is set to 0.5.
        if (p.isOnGround()) {
            Vector v = p.getVelocity();
            v.setY(0.5);
            p.setVelocity(v);
        }
    }

    private void startTask(Player p, String key, Runnable action, long period, String msg) {
        // Cancelling the old timer first prevents two timers running the same action. The new one
        // starts with no delay, so the first action happens immediately.
        stopTask(p, key);
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(
                FakePlayersPlugin.getInstance(), action, 0L, period);
        activeTasks.computeIfAbsent(p.getUniqueId(), k -> new HashMap<>()).put(key, task);
        p.sendMessage(PREFIX + msg);
    }

    private void stopTask(Player p, String key) {
        var map = activeTasks.get(p.getUniqueId());
        if (map != null) {
            BukkitTask t = map.remove(key);
            if (t != null) t.cancel();
        }
    }

    public void stopAll(Player p) {
        var map = activeTasks.remove(p.getUniqueId());
        if (map != null) map.values().forEach(BukkitTask::cancel);
        p.setSneaking(false);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) { stopAll(event.getPlayer()); }

    public void stopAllPlayers() {
        activeTasks.values().forEach(m -> m.values().forEach(BukkitTask::cancel));
        activeTasks.clear();
    }

    private void sendHelp(CommandSender s) {
        s.sendMessage("§8§m            §r §bPlayer Actions §8§m            ");
        s.sendMessage("§e/player use <continuous|once>    §7- Clic derecho");
        s.sendMessage("§e/player attack <continuous|once> §7- Clic izquierdo");
        s.sendMessage("§e/player jump <continuous|once>   §7- Saltar");
        s.sendMessage("§e/player sneak <continuous|once>  §7- Agacharse");
        s.sendMessage("§e/player stop                     §7- Parar todo");
        s.sendMessage("§8§m                              §r");
    }

    @Override
    public List<String> onTabComplete(CommandSender s, Command c, String label, String[] a) {
        if (a.length == 1) return filter(a[0], List.of("use", "attack", "jump", "sneak", "stop"));
        if (a.length == 2 && !a[0].equalsIgnoreCase("stop")) return filter(a[1], List.of("continuous", "once"));
        return List.of();
    }

    private List<String> filter(String p, List<String> opts) {
        return opts.stream().filter(o -> o.startsWith(p.toLowerCase())).toList();
    }
}
