// Stand-in for Paper (stubs/).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public final class BukkitTask {
    private final int taskId;
    private final Plugin owner;
    private final Runnable task;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    BukkitTask(int taskId, Plugin owner, Runnable task, long nextRun, long period) {
        this.taskId = taskId;
        this.owner = owner;
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }

    public Plugin getOwner() {
        return owner;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Runs the task when due; a repeating task is then due again one period later. */
    void runIfDue(long tick) {
        if (cancelled || nextRun > tick) return;
        // Marks a one-shot task cancelled before it runs, so isCancelled() turns true, unlike a
        // finished Paper task.
        if (period > 0) nextRun = tick + period;
        else cancelled = true;
        task.run();
    }
}
