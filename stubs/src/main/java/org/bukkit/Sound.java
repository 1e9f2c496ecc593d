// Stand-in for the server API's Sound: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_LAND, BLOCK_BELL_USE, BLOCK_NOTE_BLOCK_BELL, BLOCK_NOTE_BLOCK_CHIME, ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_YES
}
