// Stand-in for the server API's OfflinePlayer: the type that placeholders are set for.
package org.bukkit;

public interface OfflinePlayer {
}
