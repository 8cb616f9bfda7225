// Stand-in for the server's BukkitRunnable type: a task that can schedule and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitScheduler.Task task;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        task = Bukkit.getScheduler().schedule(this, delay, 0);
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().schedule(this, delay, period);
    }

    public void cancel() {
        // Before scheduling, task is null here; Bukkit throws IllegalStateException instead.
        task.cancelled = true;
    }
}
