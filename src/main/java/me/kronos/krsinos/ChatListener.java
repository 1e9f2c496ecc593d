package me.kronos.krsinos;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
    private final KrSinos plugin;
    /**
     * Players waiting to type a new group name. GuiListener fills this set on the main thread, and
     * the chat thread empties it, so it is a concurrent set.
     */
    public static final Set<UUID> creatingGroup = ConcurrentHashMap.newKeySet();

    public ChatListener(KrSinos plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // The event is cancelled so the name is not broadcast. The prompt ends on this one message
        // even if the name is rejected. For example, " My Bells " becomes "my_bells".
        if (creatingGroup.contains(player.getUniqueId())) {
            event.setCancelled(true);
            creatingGroup.remove(player.getUniqueId());
            String groupName = event.getMessage().trim().toLowerCase().replace(" ", "_");
            if (groupName.length() < 1) {
                player.sendMessage(ChatColor.RED + "Invalid group name.");
                return;
            }
            player.sendMessage(ChatColor.GREEN + "Group " + ChatColor.WHITE + groupName + ChatColor.GREEN + " created successfully!");
            // Reabrir menu após chat (síncrono)
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                plugin.getBellManager().createGroup(groupName);
                plugin.getGuiManager().openGroupsList(player);
            });
        }
    }
}
