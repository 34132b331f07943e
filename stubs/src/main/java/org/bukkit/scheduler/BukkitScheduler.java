// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/** Delays and periods are in ticks; a task with delay 0 or 1 runs on the next tick. */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task)                 { return runTaskTimer(plugin, task, 0, -1); }
    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, -1); }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(task, currentTick + Math.max(delay, 1), period);
        tasks.add(t);
        return t;
    }

    /** Runs the tasks that are due, logging one that throws; a task that runs once is done after it. */
    public void tick() {
        currentTick++;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.isCancelled() || t.due > currentTick) continue;
            try {
                t.task.run();
            } catch (RuntimeException e) {
                Logger.getLogger("Server").log(Level.WARNING, "A scheduled task threw", e);
            }
            if (t.period < 0) t.cancel();
            else t.due += Math.max(t.period, 1);
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
