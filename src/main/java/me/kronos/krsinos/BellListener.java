/*
 * Keeps bell registration in step with what players do in the world. While a player is in
 * selection mode, right-clicking a bell toggles it in or out of BellManager. Breaking a registered
 * bell unregisters it, and quitting ends the player's selection mode. Selection state is read from
 * BellCommand.selectingPlayers.
 */
package me.kronos.krsinos;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;

public class BellListener implements Listener {
    private final KrSinos plugin;

    public BellListener(KrSinos plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Without this, a player who rejoins would still be in selection mode for their old group.
        BellCommand.selectingPlayers.remove(event.getPlayer().getUniqueId());
    }

    /**
     * ignoreCancelled = false makes this handler run even when an earlier handler has cancelled
     * the click, so selection still works on bells in protected areas.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onBellClick(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;
        Block block = event.getClickedBlock();
        if (block == null)
            return;

        if (block.getType() != Material.BELL)
            return;

        // The click is cancelled for either hand, so the bell does not ring or react while it is
        // being selected.
        if (BellCommand.selectingPlayers.containsKey(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
            // The off hand's click on the same bell follows the main hand's, so only the main
            // hand's click adds or removes it.
            if (event.getHand() != EquipmentSlot.HAND)
                return;
            Location loc = block.getLocation();

            // A bell registered in any group is removed from all groups, so clicking a bell that
            // belongs to another group removes it instead of moving it.
            if (plugin.getBellManager().isBellRegistered(loc)) {
                plugin.getBellManager().removeBell(loc);
                event.getPlayer().sendMessage(ChatColor.RED + "Bell removed from automation.");
            } else {
                String group = BellCommand.selectingPlayers.get(event.getPlayer().getUniqueId());
                plugin.getBellManager().addBell(group, loc);
                event.getPlayer().sendMessage(
                        ChatColor.GREEN + "Bell added to group " + ChatColor.WHITE + group + ChatColor.GREEN + "!");
            }
        }
    }

    @EventHandler
    public void onBellBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (block.getType() == Material.BELL) {
            // Unregistered bells break without a message. removeBell also saves the config.
            if (plugin.getBellManager().isBellRegistered(block.getLocation())) {
                plugin.getBellManager().removeBell(block.getLocation());
                event.getPlayer().sendMessage(
                        ChatColor.YELLOW + "Bell removed from automation because it was broken.");
            }
        }
    }
}
