/*
 * Plugin entry point: on enable it creates the bell and menu managers, wires the krbells command,
 * its tab completer and three listeners to this instance, and starts a repeating task that rings
 * bell groups. The task reads world time for hourly strikes and wall-clock minutes for interval
 * rings, both through the group settings that BellManager holds. It updates each group's
 * lastRingMinute in place.
 */
package me.kronos.krsinos;

import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class KrSinos extends JavaPlugin {
    private BellManager bellManager;
    private GuiManager guiManager;
    private BukkitTask ringTask;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when the data folder has none yet, so existing
        // settings are kept.
        saveDefaultConfig();
        bellManager = new BellManager(this);
        guiManager = new GuiManager(this);
        getCommand("krbells").setExecutor(new BellCommand(this));
        getCommand("krbells").setTabCompleter(new BellTabCompleter(this));
        getServer().getPluginManager().registerEvents(new BellListener(this), this);
        getServer().getPluginManager().registerEvents(new GuiListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        startRingingTask();
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new KrSinosExpansion(this).register();
        }
        getLogger().info("KrBells enabled!");
    }
    public GuiManager getGuiManager() { return guiManager; }
    @Override
    public void onDisable() {
        if (ringTask != null) ringTask.cancel();
        getLogger().info("KrBells disabled!");
    }

    public void startRingingTask() {
        // Cancelling the old task first lets this method be called again without leaving two
        // timers ringing.
        if (ringTask != null) ringTask.cancel();
        ringTask = getServer().getScheduler().runTaskTimer(this, () -> {
            // World time: 1000 ticks per in-game hour, tick 0 is 06:00
            long fullTime = getServer().getWorlds().get(0).getTime();
            // Example: time 13000 gives 13 + 6 = 19, and time 18000 gives 24 mod 24 = 0, which is
            // midnight.
            long hour = (fullTime / 1000 + 6) % 24;
            long currentMinute = System.currentTimeMillis() / 60000;

            for (Map.Entry<String, BellManager.GroupSettings> entry : bellManager.getGroups().entrySet()) {
                BellManager.GroupSettings s = entry.getValue();

                // With a run every 20 ticks, exactly one run falls in the first 20 ticks of each
                // hour, so this fires once per hour.
                if (s.strikeHours && (fullTime % 1000 < 20)) {
                    // Converts to a 12-hour count: hour 0 strikes 12, hour 19 strikes 7, hour 6
                    // strikes 6.
                    int strikes = (int) (hour == 0 ? 12 : (hour > 12 ? hour - 12 : hour));
                    bellManager.ringGroup(entry.getKey(), strikes);
                }

                // A value of -1 marks a group that has not rung yet; seeding it with the current
                // minute makes the first interval ring come a full interval later rather than at
                // once.
                if (s.lastRingMinute == -1) s.lastRingMinute = currentMinute;
                // Measured in real minutes, not game time: with interval 5 and lastRingMinute 100
                // the ring comes at minute 105, which becomes the new base. An interval of 0 or
                // less rings on every run.
                if (currentMinute - s.lastRingMinute >= s.interval) {
                    s.lastRingMinute = currentMinute;
                    bellManager.ringGroup(entry.getKey(), 1);
                }
            }
        }, 20L, 20L);
    }

    public BellManager getBellManager() { return bellManager; }
}
