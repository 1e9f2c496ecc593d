// Stand-in for the server API's BukkitScheduler: tasks run by server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public long getCurrentTick() {
        return currentTick;
    }

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return schedule(task, 0, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    /** A delay under one tick still waits for the next tick; a period of 0 runs the task once. */
    BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Runs the tasks due at the next tick, in the order they were scheduled; tasks scheduled now wait for a later
     *  tick. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.isCancelled()) {
                tasks.remove(task);
            } else if (task.due == currentTick) {
                if (task.period > 0)
                    task.due += task.period;
                else
                    tasks.remove(task);
                task.runnable.run();
            }
        }
    }
}
