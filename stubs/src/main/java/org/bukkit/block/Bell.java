// Stand-in for the server API's Bell: the state of a bell block, which swings when rung.
package org.bukkit.block;

import org.bukkit.Bukkit;

public class Bell {
    private final Block block;

    public Bell(Block block) {
        this.block = block;
    }

    public boolean ring() {
        Bukkit.getServer().printAtTick("bell swings at " + block.getLocation());
        return true;
    }
}
