// Stand-in for the server API's Material: the blocks and items the plug-in names, and AIR.
package org.bukkit;

public enum Material {
    AIR, ARROW, BARRIER, BEACON, BELL, BLAZE_POWDER, BOOK, CHEST, CLOCK, ENCHANTED_BOOK, GRAY_DYE, JUKEBOX, LIME_DYE,
    MUSIC_DISC_CAT, NETHER_STAR, PAPER, SUGAR
}
