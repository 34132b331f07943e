/*
 * Keeps a private scoreboard and tab list in step with the server. Real players and the bots from
 * the bot manager go into two teams, and a repeating task rewrites every online player's tab
 * header, footer and list name. A second repeating task times each 20-tick interval against the
 * wall clock and keeps a rolling TPS average in currentTPS, which the header reads. The
 * constructor builds the scoreboard and reads which of TPS, ping and health to show, and the
 * setters can change these at runtime. start launches both tasks, and stop cancels them and
 * returns players to the main scoreboard.
 */
package com.alvarix.tab;

import com.alvarix.FakePlayersPlugin;
import com.alvarix.manager.BotManager;
import com.alvarix.manager.FakeBot;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class TabManager {

    private final FakePlayersPlugin plugin;
    private final BotManager botManager;
    private BukkitTask updateTask;
    private BukkitTask tpsTask;

    private boolean showTPS = true;
    private boolean showPing = true;
    private boolean showHealth = false;

    // TPS tracking
    private long lastTickTime = System.currentTimeMillis();
    /**
     * Holds up to TPS_SAMPLE_SIZE per-interval TPS estimates, oldest first, so at full speed the
     * average covers about the last 20 seconds.
     */
    private final Deque<Double> tpsSamples = new ArrayDeque<>();
    private static final int TPS_SAMPLE_SIZE = 20;
    /**
     * Starts at 20.0 so the header shows a full-speed value until the first sample is taken.
     */
    private double currentTPS = 20.0;

    // Scoreboard teams
    private Scoreboard scoreboard;
    private Team playerTeam;
    private Team botTeam;

    public TabManager(FakePlayersPlugin plugin, BotManager botManager) {
        this.plugin = plugin;
        this.botManager = botManager;
        this.showTPS = plugin.getConfig().getBoolean("tab-show-tps", true);
        this.showPing = plugin.getConfig().getBoolean("tab-show-ping", true);
        this.showHealth = plugin.getConfig().getBoolean("tab-show-health", false);
        setupScoreboard();
    }

    /**
     * The scoreboard is new rather than the server's main one, so players see these teams only
     * once update assigns it to them. Real players' name tags show only to other teams, while
     * bots' tags always show, with an aqua color and a prefix.
     */
    private void setupScoreboard() {
        scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();

        playerTeam = scoreboard.registerNewTeam("A_players");
        playerTeam.color(NamedTextColor.WHITE);
        playerTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.FOR_OTHER_TEAMS);

        botTeam = scoreboard.registerNewTeam("B_bots");
        botTeam.color(NamedTextColor.AQUA);
        botTeam.prefix(Component.text("§b[Bot] "));
        botTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.ALWAYS);
    }

    public void start() {
        lastTickTime = System.currentTimeMillis();

        // TPS sampler
        tpsTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            long now = System.currentTimeMillis();
            long elapsed = now - lastTickTime;
            lastTickTime = now;
            double tps = Math.min(20.0, 20000.0 / elapsed);
            tpsSamples.addLast(tps);
            // Dropping the oldest sample past the limit keeps the average rolling. orElse never
            // applies here, because a sample was just added.
            if (tpsSamples.size() > TPS_SAMPLE_SIZE) tpsSamples.pollFirst();
            currentTPS = tpsSamples.stream().mapToDouble(d -> d).average().orElse(20.0);
        }, 20L, 20L);

        // The update period comes from tab-update-ticks, in ticks; the default of 20 is once per
        // second at full speed.
        int tickRate = plugin.getConfig().getInt("tab-update-ticks", 20);
        updateTask = Bukkit.getScheduler().runTaskTimer(plugin, this::update, 20L, tickRate);
    }

    public void stop() {
        // Both tasks are cancelled before the reset loop so a later update cannot put the custom
        // scoreboard back on players.
        if (updateTask != null) updateTask.cancel();
        if (tpsTask != null) tpsTask.cancel();
        // Restore default scoreboard for all players
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            player.playerListName(null);
            player.sendPlayerListHeaderAndFooter(Component.empty(), Component.empty());
        }
    }

    private void update() {
        // The header and footer are built once per run and shared by every player.
        Component header = buildHeader();
        Component footer = buildFooter();

        // Sync teams
        syncTeams();

        for (Player player : Bukkit.getOnlinePlayers()) {
            player.setScoreboard(scoreboard);
            player.sendPlayerListHeaderAndFooter(header, footer);
            for (Player target : Bukkit.getOnlinePlayers()) {
                target.playerListName(buildPlayerName(target));
            }
        }
    }

    /**
     * Adds every online player to the player team, then drops entries with no online player of
     * that name. It then does the same for the bot team, using the bot manager's current bots as
     * the source of truth.
     */
    private void syncTeams() {
        // Real players team
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!playerTeam.hasEntry(player.getName())) {
                playerTeam.addEntry(player.getName());
            }
        }
        // Remove disconnected players
        for (String entry : new HashSet<>(playerTeam.getEntries())) {
            if (Bukkit.getPlayer(entry) == null) {
                playerTeam.removeEntry(entry);
            }
        }

        // Bot team
        Set<String> activeBots = new HashSet<>();
        for (FakeBot bot : botManager.getAllBots()) {
            activeBots.add(bot.getName());
            if (!botTeam.hasEntry(bot.getName())) {
                botTeam.addEntry(bot.getName());
            }
        }
        for (String entry : new HashSet<>(botTeam.getEntries())) {
            if (!activeBots.contains(entry)) {
                botTeam.removeEntry(entry);
            }
        }
    }

    /**
     * Changes the bot team at once, between syncs. The next syncTeams still removes any name that
     * the bot manager does not list.
     */
    public void addBot(String botName) {
        botTeam.addEntry(botName);
    }

    public void removeBot(String botName) {
        botTeam.removeEntry(botName);
    }

    private Component buildHeader() {
        if (!showTPS) {
            // Hiding TPS leaves a two-space header instead of removing the header.
            return Component.text("  ").color(NamedTextColor.GRAY);
        }

        return Component.text()
            .append(Component.text("        ── TPS ──        ", NamedTextColor.AQUA, TextDecoration.BOLD))
            .append(Component.newline())
            .append(Component.text("        Actual: ", NamedTextColor.GRAY))
            .append(colorTPS(currentTPS))
            .append(Component.text("        "))
            .build();
    }

    /**
     * TPS is shown to one decimal: 19.5 shows green, 16.0 yellow, 12.0 gold and 9.8 red.
     */
    private Component colorTPS(double tps) {
        NamedTextColor color;
        if (tps >= 19.0) color = NamedTextColor.GREEN;
        else if (tps >= 15.0) color = NamedTextColor.YELLOW;
        else if (tps >= 10.0) color = NamedTextColor.GOLD;
        else color = NamedTextColor.RED;
        return Component.text(String.format("%.1f", tps), color);
    }

    private Component buildFooter() {
        int online = Bukkit.getOnlinePlayers().size();
        int max = Bukkit.getMaxPlayers();
        int bots = botManager.getBotCount();
        // Game time is counted in ticks, and a Minecraft day is 24000 ticks, so 50000 ticks shows
        // as 2 days. Only the first loaded world is used.
        long daysAlive = Bukkit.getWorlds().get(0).getGameTime() / 24000L;

        Component line1 = Component.text()
            .append(Component.text("Jugadores: ", NamedTextColor.GRAY))
            .append(Component.text(online + "/" + max, NamedTextColor.WHITE))
            .append(Component.text("  |  ", NamedTextColor.DARK_GRAY))
            .append(Component.text("Bots: ", NamedTextColor.GRAY))
            .append(Component.text(String.valueOf(bots), NamedTextColor.AQUA))
            .build();

        Component line2 = Component.text()
            .append(Component.text("Dias del server: ", NamedTextColor.GRAY))
            .append(Component.text(String.valueOf(daysAlive), NamedTextColor.YELLOW))
            .build();

        return line1.append(Component.newline()).append(line2);
    }

    /**
     * Builds an optional health prefix, the white name and an optional ping suffix. For example,
     * health 13/20 with 95 ms ping gives a green "❤ 7/10", the name, and a yellow "[95ms]".
     */
    public Component buildPlayerName(Player player) {
        TextComponent.Builder builder = Component.text();

        // Health prefix
        if (showHealth) {
            // Uses 20.0, which is ten hearts, when the player has no max-health attribute.
            double maxHealth = player.getAttribute(Attribute.MAX_HEALTH) != null
                ? player.getAttribute(Attribute.MAX_HEALTH).getValue() : 20.0;
            builder.append(buildHealthComponent(player.getHealth(), maxHealth));
            builder.append(Component.text(" "));
        }

        builder.append(Component.text(player.getName(), NamedTextColor.WHITE));

        // Ping suffix
        if (showPing) {
            int ping = player.getPing();
            builder.append(Component.text(" [", NamedTextColor.DARK_GRAY));
            builder.append(Component.text(ping + "ms", colorPing(ping)));
            builder.append(Component.text("]", NamedTextColor.DARK_GRAY));
        }

        return builder.build();
    }

    private Component buildHealthComponent(double health, double maxHealth) {
        // Half hearts round up: 13 health gives ceil(6.5) = 7 hearts. The color uses the raw
        // ratio: 13/20 = 0.65 is green, while 6/20 = 0.3 is red because the yellow band needs more
        // than 0.3.
        int hearts = (int) Math.ceil(health / 2.0);
        int maxHearts = (int) Math.ceil(maxHealth / 2.0);

        double ratio = health / maxHealth;
        NamedTextColor color;
        if (ratio > 0.6) color = NamedTextColor.GREEN;
        else if (ratio > 0.3) color = NamedTextColor.YELLOW;
        else color = NamedTextColor.RED;

        return Component.text("❤ " + hearts + "/" + maxHearts, color);
    }

    private NamedTextColor colorPing(int ping) {
        // Bands: under 80 ms is green, 80 to 149 yellow, 150 to 249 gold, and 250 or more red.
        if (ping < 80) return NamedTextColor.GREEN;
        if (ping < 150) return NamedTextColor.YELLOW;
        if (ping < 250) return NamedTextColor.GOLD;
        return NamedTextColor.RED;
    }

    /**
     * Toggles are read on each update, so a change shows on the next tab refresh.
     */
    public void setShowTPS(boolean v) { this.showTPS = v; }
    public void setShowPing(boolean v) { this.showPing = v; }
    public void setShowHealth(boolean v) { this.showHealth = v; }
    public boolean isShowTPS() { return showTPS; }
    public boolean isShowPing() { return showPing; }
    public boolean isShowHealth() { return showHealth; }
}
