// Stand-in for the server API's BukkitRunnable: a task that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        return task = plugin.getServer().getScheduler().schedule(this, delay, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        return task = plugin.getServer().getScheduler().schedule(this, delay, period);
    }

    public void cancel() {
        task.cancel();
    }
}
