/*
 * Handles /tab by flipping display flags held in the shared TabManager and replying with the new
 * state; it keeps no state of its own. Each toggle reads the current flag, negates it and writes
 * it back, while status only reads all three.
 */
package com.alvarix.commands;

import com.alvarix.tab.TabManager;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Comandos:
 * /tab tps     — toggle TPS en el header del tab
 * /tab ping    — toggle ping al lado del nombre en tab
 * /tab health  — toggle vida al lado del nombre en tab
 * /tab status  — ver estado actual de todo
 */
public class TabCommand implements CommandExecutor, TabCompleter {

    private static final String PREFIX = "§8[§bFakePlayers§8] §r";
    private final TabManager tabManager;

    public TabCommand(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public boolean onCommand(CommandSender s, Command c, String label, String[] args) {
        // Uses its own permission, fakeplayers.tab, separate from the bot commands.
        if (!s.hasPermission("fakeplayers.tab")) {
            s.sendMessage(PREFIX + "§cNo tienes permiso.");
            return true;
        }

        // No argument, or an unknown one, shows help.
        if (args.length == 0) { sendHelp(s); return true; }

        switch (args[0].toLowerCase()) {
            case "tps" -> {
                // Flipping rather than setting explicitly means repeated /tab tps alternates on
                // and off.
                boolean now = !tabManager.isShowTPS();
                tabManager.setShowTPS(now);
                s.sendMessage(PREFIX + "TPS en el tab: " + toggle(now));
            }
            case "ping" -> {
                boolean now = !tabManager.isShowPing();
                tabManager.setShowPing(now);
                s.sendMessage(PREFIX + "Ping en el tab: " + toggle(now));
            }
            // vida and hp are aliases for health.
            case "health", "vida", "hp" -> {
                boolean now = !tabManager.isShowHealth();
                tabManager.setShowHealth(now);
                s.sendMessage(PREFIX + "Vida en el tab: " + toggle(now));
            }
            case "status" -> {
                s.sendMessage(PREFIX + "Estado actual del tab:");
                s.sendMessage("  §7TPS    → " + toggle(tabManager.isShowTPS()));
                s.sendMessage("  §7Ping   → " + toggle(tabManager.isShowPing()));
                s.sendMessage("  §7Vida   → " + toggle(tabManager.isShowHealth()));
            }
            default -> sendHelp(s);
        }
        return true;
    }

    /**
     * Renders a flag as a green check for true and a red cross for false.
     */
    private String toggle(boolean val) {
        return val ? "§a✔ Activado" : "§c✘ Desactivado";
    }

    private void sendHelp(CommandSender s) {
        s.sendMessage("§8§m            §r §bTab Display §8§m            ");
        s.sendMessage("§e/tab tps    §7- Toggle TPS en header");
        s.sendMessage("§e/tab ping   §7- Toggle ping al lado del nombre");
        s.sendMessage("§e/tab health §7- Toggle vida al lado del nombre");
        s.sendMessage("§e/tab status §7- Ver estado actual");
        s.sendMessage("§8§m                              §r");
    }

    @Override
    public List<String> onTabComplete(CommandSender s, Command c, String label, String[] args) {
        // Only the first argument is completed, by lowercase prefix, so /tab P suggests ping. The
        // aliases vida and hp are accepted but never suggested.
        if (args.length == 1) {
            return List.of("tps", "ping", "health", "status").stream()
                    .filter(o -> o.startsWith(args[0].toLowerCase())).toList();
        }
        return List.of();
    }
}
