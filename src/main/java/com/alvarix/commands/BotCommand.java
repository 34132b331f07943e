/*
 * Handles /bot: after a permission check it dispatches on the first argument to spawn, remove,
 * list, set an action on, or teleport to a bot. All bot state is delegated to the shared
 * BotManager, and results are reported in Spanish chat messages. Subcommands that need a location
 * or a target (spawn, action, tp) reject non-player senders. Tab completion offers subcommands,
 * then known bot names, then action words.
 */
package com.alvarix.commands;

import com.alvarix.FakePlayersPlugin;
import com.alvarix.manager.BotManager;
import com.alvarix.manager.FakeBot;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class BotCommand implements CommandExecutor, TabCompleter {

    private final FakePlayersPlugin plugin;
    private final BotManager manager;
    /**
     * Legacy § colour codes (§8 dark grey, §b aqua, §r reset) form the chat tag prepended to
     * replies.
     */
    private static final String PREFIX = "§8[§bFakePlayers§8] §r";

    public BotCommand(FakePlayersPlugin plugin, BotManager manager) {
        this.plugin  = plugin;
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // This check gates every subcommand, and removing all bots also needs fakeplayers.admin.
        // Returning true in every path suppresses Bukkit's plugin.yml usage message.
        if (!sender.hasPermission("fakeplayers.use")) { sender.sendMessage(PREFIX + "§cNo tienes permiso."); return true; }
        if (args.length == 0) { sendHelp(sender); return true; }

        switch (args[0].toLowerCase()) {
            case "spawn" -> {
                if (!(sender instanceof Player p)) { sender.sendMessage(PREFIX + "§cSolo en juego."); return true; }
                if (args.length < 2) { sender.sendMessage(PREFIX + "§cUso: §e/bot spawn <nombre>"); return true; }
                // spawnBot returns null on success and otherwise a ready-to-send error text, so a
                // non-null value is relayed as is.
                String err = manager.spawnBot(args[1], p.getLocation());
                if (err != null) sender.sendMessage(PREFIX + err);
                else sender.sendMessage(PREFIX + "§aBot §e" + args[1] + " §aspawneado.");
            }

            case "remove" -> {
                if (args.length < 2) { sender.sendMessage(PREFIX + "§cUso: §e/bot remove <nombre|all>"); return true; }
                // The word all, in any case, is checked first and always means every bot, so it
                // never reaches removeBot.
                if (args[1].equalsIgnoreCase("all")) {
                    if (!sender.hasPermission("fakeplayers.admin")) { sender.sendMessage(PREFIX + "§cNecesitas §efakeplayers.admin§c."); return true; }
                    // The count is read before removal so the reply reports how many bots were
                    // removed, e.g. 3 bots gives "Eliminados 3 bots".
                    int c = manager.getBotCount(); manager.removeAllBots();
                    sender.sendMessage(PREFIX + "§aEliminados §e" + c + " §abots.");
                } else if (manager.removeBot(args[1])) {
                    sender.sendMessage(PREFIX + "§aBot §e" + args[1] + " §aeliminado.");
                } else {
                    sender.sendMessage(PREFIX + "§cNo existe el bot §e" + args[1] + "§c.");
                }
            }

            case "list" -> {
                var bots = manager.getAllBots();
                if (bots.isEmpty()) { sender.sendMessage(PREFIX + "§7No hay bots activos."); return true; }
                sender.sendMessage(PREFIX + "§aBots activos §7(" + bots.size() + ")§a:");
                for (FakeBot b : bots) {
                    // NONE and any action not listed fall through to Idle.
                    String act = switch (b.getCurrentAction()) {
                        case FOLLOW        -> "§eSiguiendo";
                        case ATTACK_MOBS   -> "§cAtacando mobs";
                        case FARM          -> "§2Farmeando";
                        case PLACE         -> "§6Colocando bloques";
                        default            -> "§7Idle";
                    };
                    sender.sendMessage("  §7- §f" + b.getName() + " §8| " + act);
                }
            }

            case "action" -> {
                if (!(sender instanceof Player p)) { sender.sendMessage(PREFIX + "§cSolo en juego."); return true; }
                if (args.length < 3) { sender.sendMessage(PREFIX + "§cUso: §e/bot action <nombre> <follow|attack|farm|place|stop>"); return true; }
                // Maps the user's word to a BotAction, with stop meaning NONE. Null marks an
                // unknown word and is rejected before the manager is called.
                FakeBot.BotAction action = switch (args[2].toLowerCase()) {
                    case "follow" -> FakeBot.BotAction.FOLLOW;
                    case "attack" -> FakeBot.BotAction.ATTACK_MOBS;
                    case "farm"   -> FakeBot.BotAction.FARM;
                    case "place"  -> FakeBot.BotAction.PLACE;
                    case "stop"   -> FakeBot.BotAction.NONE;
                    default       -> null;
                };
                if (action == null) { sender.sendMessage(PREFIX + "§cAcciones: §efollow, attack, farm, place, stop"); return true; }
                // The sender is passed along with the action; false means no bot has that name.
                boolean ok = manager.setAction(args[1], action, p);
                if (!ok) sender.sendMessage(PREFIX + "§cNo existe el bot §e" + args[1] + "§c.");
                else if (action == FakeBot.BotAction.PLACE) sender.sendMessage(PREFIX + "§aBot §e" + args[1] + " §acolocará bloques donde estás mirando.");
                else sender.sendMessage(PREFIX + "§aBot §e" + args[1] + " §aahora en modo §e" + args[2] + "§a.");
            }

            case "tp" -> {
                if (!(sender instanceof Player p)) { sender.sendMessage(PREFIX + "§cSolo en juego."); return true; }
                if (args.length < 2) { sender.sendMessage(PREFIX + "§cUso: §e/bot tp <nombre>"); return true; }
                FakeBot b = manager.getBot(args[1]);
                if (b == null) { sender.sendMessage(PREFIX + "§cNo existe el bot §e" + args[1] + "§c."); return true; }
                // Moves the sender to the bot's location, not the bot to the sender.
                p.teleport(b.getLocation());
                sender.sendMessage(PREFIX + "§aTeleportado a §e" + args[1] + "§a.");
            }

            // Unknown subcommands show help rather than an error.
            default -> sendHelp(sender);
        }
        return true;
    }

    private void sendHelp(CommandSender s) {
        s.sendMessage("§8§m            §r §bFakePlayers §8§m            ");
        s.sendMessage("§e/bot spawn <nombre>           §7- Spawnear bot");
        s.sendMessage("§e/bot remove <nombre|all>      §7- Eliminar bot(s)");
        s.sendMessage("§e/bot list                     §7- Listar bots");
        s.sendMessage("§e/bot action <nombre> <acción> §7- Asignar acción");
        s.sendMessage("  §7Acciones: §efollow, attack, farm, place, stop");
        s.sendMessage("§e/bot tp <nombre>              §7- Teleportarte al bot");
        s.sendMessage("§8§m                              §r");
    }

    @Override
    public List<String> onTabComplete(CommandSender s, Command cmd, String al, String[] args) {
        // Completion goes by argument position: 1 gives subcommands, 2 gives bot names for
        // remove/action/tp, and 3 gives action words for action. Anything else gets no
        // suggestions. For example, "/bot action Bo" lists names from getBotNames starting with
        // bo, ignoring case.
        if (args.length == 1) return filter(args[0], List.of("spawn","remove","list","action","tp"));
        if (args.length == 2 && List.of("remove","action","tp").contains(args[0].toLowerCase()))
            return filter(args[1], manager.getBotNames());
        if (args.length == 3 && args[0].equalsIgnoreCase("action"))
            return filter(args[2], List.of("follow","attack","farm","place","stop"));
        return List.of();
    }

    private List<String> filter(String p, List<String> opts) {
        // Case-insensitive prefix match; an empty prefix keeps every option.
        return opts.stream().filter(o -> o.toLowerCase().startsWith(p.toLowerCase())).toList();
    }
}
