// Stand-in for the server API's Particle: the particles the plug-in shows.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER, NOTE
}
