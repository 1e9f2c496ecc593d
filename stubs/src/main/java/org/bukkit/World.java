// Stand-in for the server API's World: one world of blocks (air until placed), its time of day, sounds and particles.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = Math.floorMod(time, 24000L);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(x + "," + y + "," + z, type);
    }

    /**
     * The offsets are ignored in this stub, unlike the server API, which spreads particles by
     * them.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ) {
        Bukkit.getServer().printAtTick("particle " + particle + " x" + count + " at " + location);
    }

    /**
     * Volume and pitch are ignored here, unlike the server API.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().printAtTick("sound " + sound + " at " + location);
    }
}
