/*
 * Keeps bell groups in memory, each with block locations and ring settings, keyed by lowercased
 * name, and mirrors them to the plugin config under groups_v2. The constructor loads the config.
 * Each method that changes groups or bells rewrites the whole section through saveConfig, and
 * GuiListener edits GroupSettings fields directly before calling saveConfig itself. Ringing starts
 * a repeating scheduler task per group that strikes each of its bells once per second, as many
 * times as asked.
 */
package me.kronos.krsinos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Bell;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class BellManager {
    private final KrSinos plugin;

    /**
     * Mutable, shared settings for one group. interval, strikeHours, particles and sound are saved
     * to and loaded from the config. lastRingMinute is never written, so it is back at -1 after
     * every load.
     */
    public static class GroupSettings {
        public List<Location> locations = new ArrayList<>();
        public int interval = 5;
        public boolean strikeHours = true;
        public boolean particles = true;
        public Sound sound = Sound.BLOCK_BELL_USE;
        public long lastRingMinute = -1;
    }

    /**
     * Each method that writes or reads this map lowercases the name first, so "Chapel" and
     * "chapel" are the same group.
     */
    private final Map<String, GroupSettings> groups = new HashMap<>();

    public BellManager(KrSinos plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // Cleared first so that reloading drops groups that are gone from the file.
        groups.clear();
        FileConfiguration config = plugin.getConfig();
        ConfigurationSection groupsSection = config.getConfigurationSection("groups_v2");

        if (groupsSection != null) {
            for (String key : groupsSection.getKeys(false)) {
                ConfigurationSection sec = groupsSection.getConfigurationSection(key);
                GroupSettings settings = new GroupSettings();
                // Missing keys fall back to the same defaults as the GroupSettings field
                // initialisers.
                settings.interval = sec.getInt("interval", 5);
                settings.strikeHours = sec.getBoolean("strikeHours", true);
                settings.particles = sec.getBoolean("particles", true);
                // Sound.valueOf throws for a name it does not know, and that group then uses the
                // default sound.
                try {
                    settings.sound = Sound.valueOf(sec.getString("sound", "BLOCK_BELL_USE"));
                } catch (Exception e) {
                    settings.sound = Sound.BLOCK_BELL_USE;
                }

                // Entries that are malformed or whose world is not loaded come back null and are
                // skipped. The next saveConfig writes only the loaded bells, so those entries drop
                // out of the file.
                List<String> locStrings = sec.getStringList("bells");
                for (String s : locStrings) {
                    Location loc = stringToLocation(s);
                    if (loc != null)
                        settings.locations.add(loc);
                }
                groups.put(key.toLowerCase(), settings);
            }
        }
    }

    public void saveConfig() {
        FileConfiguration config = plugin.getConfig();
        // The section is deleted before it is rewritten, so removed groups and bells do not linger
        // in the file.
        config.set("groups_v2", null);

        for (Map.Entry<String, GroupSettings> entry : groups.entrySet()) {
            String path = "groups_v2." + entry.getKey();
            GroupSettings s = entry.getValue();
            config.set(path + ".interval", s.interval);
            config.set(path + ".strikeHours", s.strikeHours);
            config.set(path + ".particles", s.particles);
            // Stored by toString, which loadConfig reads back with Sound.valueOf.
            config.set(path + ".sound", s.sound.toString());

            List<String> locs = new ArrayList<>();
            for (Location l : s.locations)
                locs.add(locationToString(l));
            config.set(path + ".bells", locs);
        }
        plugin.saveConfig();
    }

    public void createGroup(String name) {
        // An existing group keeps its settings and bells, but the config is still saved.
        groups.computeIfAbsent(name.toLowerCase(), k -> new GroupSettings());
        saveConfig();
    }

    public void removeGroup(String name) {
        groups.remove(name.toLowerCase());
        saveConfig();
    }

    public void addBell(String groupName, Location loc) {
        createGroup(groupName);
        GroupSettings s = groups.get(groupName.toLowerCase());
        // Normalised to the block's corner with integer coordinates, the same form that
        // locationToString writes.
        Location blockLoc = loc.getBlock().getLocation();
        // The check covers all groups, so a block belongs to at most one group. If it is already
        // registered anywhere, nothing changes and nothing is saved.
        if (!isBellRegistered(blockLoc)) {
            s.locations.add(blockLoc);
            saveConfig();
        }
    }

    public void removeBell(Location loc) {
        Location blockLoc = loc.getBlock().getLocation();
        for (GroupSettings s : groups.values()) {
            // Removes the block from every group and saves even when nothing matched.
            s.locations.removeIf(l -> isSameBlock(l, blockLoc));
        }
        saveConfig();
    }

    public boolean isBellRegistered(Location loc) {
        for (GroupSettings s : groups.values()) {
            for (Location l : s.locations) {
                if (isSameBlock(l, loc))
                    return true;
            }
        }
        return false;
    }

    /**
     * Compares world and block coordinates instead of Location.equals, so fractional positions and
     * yaw or pitch do not affect the match.
     */
    private boolean isSameBlock(Location l1, Location l2) {
        return l1.getWorld().equals(l2.getWorld()) &&
                l1.getBlockX() == l2.getBlockX() &&
                l1.getBlockY() == l2.getBlockY() &&
                l1.getBlockZ() == l2.getBlockZ();
    }

    public GroupSettings getSettings(String group) {
        return groups.get(group.toLowerCase());
    }

    /**
     * A live view of the map's keys, so later group removals show through it.
     */
    public Set<String> getGroupNames() {
        return groups.keySet();
    }

    public void ringGroup(String name, int strikes) {
        GroupSettings s = groups.get(name.toLowerCase());
        if (s != null)
            ringLocations(s, strikes);
    }

    public void ringAll(int strikes) {
        for (GroupSettings s : groups.values())
            ringLocations(s, strikes);
    }

    /**
     * The outer task runs at once and then every 20 ticks, striking every bell of the group on
     * each run. With 3 strikes it rings at ticks 0, 20 and 40 and cancels itself at tick 60, when
     * count reaches 3. Within one strike, bell i is delayed i % 3 ticks, so bells 0 and 3 sound at
     * once, 1 and 4 one tick later, and 2 and 5 two ticks later. s.locations is read again on each
     * run, so bells edited during ringing affect the remaining strikes.
     */
    private void ringLocations(GroupSettings s, int strikes) {
        if (strikes <= 0 || s.locations.isEmpty())
            return;

        new BukkitRunnable() {
            int count = 0;

            @Override
            public void run() {
                if (count >= strikes) {
                    this.cancel();
                    return;
                }
                for (int i = 0; i < s.locations.size(); i++) {
                    Location loc = s.locations.get(i);
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            Block b = loc.getBlock();
                            if (s.particles)
                                loc.getWorld().spawnParticle(Particle.NOTE, loc.clone().add(0.5, 1.2, 0.5),
                                        5, 0.5, 0.5, 0.5);
                            loc.getWorld().playSound(loc, s.sound, 2.0f, 1.0f);

                            // If the block is no longer a bell, the particles and sound still
                            // play, but there is nothing to swing.
                            if (b.getState() instanceof Bell bell) {
                                bell.ring();
                            }
                        }
                    }.runTaskLater(plugin, i % 3);
                }
                count++;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * Returns the live map, so callers' changes affect the stored groups directly.
     */
    public Map<String, GroupSettings> getGroups() {
        return groups;
    }

    /**
     * Written as "world,x,y,z" with block coordinates, the form stringToLocation parses.
     */
    private String locationToString(Location loc) {
        return loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
    }

    /**
     * Returns null when the world is not loaded or when the text does not split into exactly four
     * comma-separated parts, for example when a world name contains a comma.
     */
    private Location stringToLocation(String s) {
        String[] p = s.split(",");
        if (p.length == 4) {
            World w = Bukkit.getWorld(p[0]);
            if (w != null)
                return new Location(w, Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
        }
        return null;
    }
}
