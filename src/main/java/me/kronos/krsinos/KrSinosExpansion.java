/*
 * Serves PlaceholderAPI values under the krbells identifier: next_ followed by a group name gives
 * the minutes until that group's next interval ring, and total gives the bell count across all
 * groups.
 */
package me.kronos.krsinos;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class KrSinosExpansion extends PlaceholderExpansion {
    private final KrSinos plugin;

    public KrSinosExpansion(KrSinos plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getAuthor() {
        return "SampleAuthor";
    }

    @Override
    public @NotNull String getIdentifier() {
        return "krbells";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0";
    }

    @Override
    public boolean persist() {
        // Keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        if (params.startsWith("next_")) {
            // replace drops every occurrence of next_, not only the prefix, and the name is
            // lowercased before the lookup.
            String groupName = params.replace("next_", "").toLowerCase();
            BellManager.GroupSettings s = plugin.getBellManager().getSettings(groupName);
            if (s == null) return "N/A";

            long currentMinute = System.currentTimeMillis() / 60000;
            if (s.lastRingMinute == -1) return "0";

            // Example: interval 10, last ring at minute 100 and now 103 gives 7; an overdue ring
            // is clamped to 0.
            long diff = s.interval - (currentMinute - s.lastRingMinute);
            return String.valueOf(Math.max(0L, diff));
        }

        if (params.equals("total")) {
            int total = 0;
            for (BellManager.GroupSettings s : plugin.getBellManager().getGroups().values()) {
                total += s.locations.size();
            }
            return String.valueOf(total);
        }

        // Returning null tells PlaceholderAPI the parameter is unknown.
        return null;
    }
}
