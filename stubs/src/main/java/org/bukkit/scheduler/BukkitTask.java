// Stand-in for the Paper API, with only what the FakePlayers plugin, its start and its tests call.
package org.bukkit.scheduler;

/** A task due at a server tick; a repeating one is due again a period later. */
public class BukkitTask {

    final Runnable task;
    final long period;
    long due;
    private boolean cancelled;

    BukkitTask(Runnable task, long due, long period) {
        this.task = task;
        this.due = due;
        this.period = period;
    }

    public void cancel()            { cancelled = true; }
    public boolean isCancelled()    { return cancelled; }
}
