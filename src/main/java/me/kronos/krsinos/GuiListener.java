/*
 * Handles clicks in the inventory menus that GuiManager opens. Each menu is recognised by its
 * exact title or a title prefix, every click in one is cancelled, and the action is chosen by the
 * material of the clicked item. Group names travel in the title after a fixed prefix or in an
 * item's display name, and are passed back to BellManager and GuiManager. The menus chain from
 * main to groups list to group settings, which leads to the bell list or sound selection, and the
 * bell list leads to the move menu. Creating a group hands off to ChatListener through its
 * creatingGroup set.
 */
package me.kronos.krsinos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiListener implements Listener {
    private final KrSinos plugin;
    /**
     * Set by a shift-click on a bell in the bell list and consumed by the first paper click in the
     * move menu. If the move menu is closed instead, the entry stays until the player's next
     * shift-click replaces it.
     */
    private final Map<UUID, Location> pendingMove = new HashMap<>();

    public GuiListener(KrSinos plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();
        String mainTitle = ChatColor.DARK_BLUE + "KrBells - Panel";
        String groupsTitle = ChatColor.DARK_BLUE + "Manage Groups";
        String moveTitle = ChatColor.DARK_PURPLE + "Move to Group";
        
        // The DARK_GREEN prefix covers both the "Settings: " and "Bells: " menus, which are told
        // apart further down.
        if (!title.equals(mainTitle) && !title.equals(groupsTitle) && !title.startsWith(ChatColor.DARK_GREEN.toString())
                && !title.startsWith(ChatColor.DARK_PURPLE + "Sounds: ") && !title.equals(moveTitle))
            return;

        // Cancelled before the item checks, so while a menu is open even clicks in the player's
        // own inventory or on empty slots move nothing.
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        ItemStack clicked = event.getCurrentItem();
        // Clicks in the player's own inventory below the menu are not menu buttons.
        if (clicked == null || clicked.getType() == Material.AIR || event.getClickedInventory() != event.getInventory())
            return;

        if (title.equals(mainTitle)) {
            if (clicked.getType() == Material.CHEST) {
                plugin.getGuiManager().openGroupsList(player);
            }
        } else if (title.equals(groupsTitle)) {
            if (clicked.getType() == Material.ARROW) {
                plugin.getGuiManager().openMainMenu(player);
            } else if (clicked.getType() == Material.NETHER_STAR) {
                player.closeInventory();
                ChatListener.creatingGroup.add(player.getUniqueId());
                player.sendMessage(ChatColor.YELLOW + "Type the new group name in chat:");
            } else if (clicked.getType() == Material.BOOK || clicked.getType() == Material.BARRIER) {
                // Recovers the group name by stripping colours and the "Group: " label from the
                // item name, then passes it on unchanged.
                String group = ChatColor.stripColor(clicked.getItemMeta().getDisplayName()).replace("Group: ", "");

                // Right-click deletes the group and with it all of its bell registrations.
                // "padrao" and "sem_grupo" cannot be deleted, so a right-click on them opens their
                // settings instead.
                if (event.isRightClick() && !group.equals("padrao") && !group.equals("sem_grupo")) {
                    plugin.getBellManager().removeGroup(group);
                    plugin.getGuiManager().openGroupsList(player);
                } else {
                    plugin.getGuiManager().openGroupSettings(player, group);
                }
            }
        } else if (title.startsWith(ChatColor.DARK_GREEN + "Settings: ")) {
            String group = title.replace(ChatColor.DARK_GREEN + "Settings: ", "");
            BellManager.GroupSettings s = plugin.getBellManager().getSettings(group);

            if (clicked.getType() == Material.ARROW) {
                plugin.getGuiManager().openGroupsList(player);
            } else if (clicked.getType() == Material.BELL) {
                plugin.getGuiManager().openGroupBellsView(player, group);
            } else if (clicked.getType() == Material.CLOCK) {
                // Left-click raises the interval by one. Right-click lowers it only while it is
                // above 1, so 2 goes to 1 and then stays at 1. The menu is reopened so its items
                // show the new value.
                if (event.isLeftClick())
                    s.interval++;
                else if (event.isRightClick() && s.interval > 1)
                    s.interval--;
                plugin.getBellManager().saveConfig();
                plugin.getGuiManager().openGroupSettings(player, group);
            } else if (clicked.getType() == Material.BOOK || clicked.getType() == Material.ENCHANTED_BOOK) {
                // The two book types stand for the on and off states of the same toggle, so
                // clicking either one flips it. The blaze powder and sugar below work the same
                // way.
                s.strikeHours = !s.strikeHours;
                plugin.getBellManager().saveConfig();
                plugin.getGuiManager().openGroupSettings(player, group);
            } else if (clicked.getType() == Material.BLAZE_POWDER || clicked.getType() == Material.SUGAR) {
                s.particles = !s.particles;
                plugin.getBellManager().saveConfig();
                plugin.getGuiManager().openGroupSettings(player, group);
            } else if (clicked.getType() == Material.JUKEBOX) {
                plugin.getGuiManager().openSoundSelection(player, group);
            }
        } else if (title.startsWith(ChatColor.DARK_PURPLE + "Sounds: ")) {
            String group = title.replace(ChatColor.DARK_PURPLE + "Sounds: ", "");
            if (clicked.getType() == Material.ARROW) {
                plugin.getGuiManager().openGroupSettings(player, group);
            } else if (clicked.getType() == Material.MUSIC_DISC_CAT) {
                // O nome exibido do item é o nome do enum Sound
                try {
                    // An item name that is not a sound name makes valueOf throw; the click is then
                    // ignored and the menu stays open.
                    String soundName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
                    plugin.getBellManager().getSettings(group).sound = Sound.valueOf(soundName);
                    plugin.getBellManager().saveConfig();
                    // The new sound is played only to the clicking player, as a preview at their
                    // own position.
                    player.playSound(player.getLocation(), plugin.getBellManager().getSettings(group).sound, 1f, 1f);
                    plugin.getGuiManager().openGroupSettings(player, group);
                } catch (Exception ignored) {
                }
            }
        } else if (title.startsWith(ChatColor.DARK_GREEN + "Bells: ")) {
            String group = title.replace(ChatColor.DARK_GREEN + "Bells: ", "");
            if (clicked.getType() == Material.ARROW) {
                plugin.getGuiManager().openGroupSettings(player, group);
            } else if (clicked.getType() == Material.LIME_DYE || clicked.getType() == Material.GRAY_DYE) {
                // Either dye toggles selection mode for the group in the title, matching "/krbells
                // add" and "/krbells stop". The view is reopened to show the new state.
                if (BellCommand.selectingPlayers.containsKey(player.getUniqueId())) {
                    BellCommand.selectingPlayers.remove(player.getUniqueId());
                    player.sendMessage(ChatColor.YELLOW + "Selection mode DISABLED.");
                } else {
                    BellCommand.selectingPlayers.put(player.getUniqueId(), group);
                    player.sendMessage(
                            ChatColor.GREEN + "Selection mode ENABLED for group: " + ChatColor.WHITE + group);
                }
                plugin.getGuiManager().openGroupBellsView(player, group);
            } else if (clicked.getType() == Material.BELL) {
                List<Location> locs = plugin.getBellManager().getSettings(group).locations;
                // The slot number is used as the index into the group's locations, so bells must
                // be laid out in list order from slot 0. The size check ignores clicked slots past
                // the end of the list.
                int index = event.getSlot();
                if (index < locs.size()) {
                    Location loc = locs.get(index);
                    // Shift is checked first, because a shift-left click also counts as a left
                    // click and would otherwise teleport the player.
                    if (event.isShiftClick()) {
                        pendingMove.put(player.getUniqueId(), loc);
                        plugin.getGuiManager().openMoveGroupMenu(player, loc);
                    } else if (event.isLeftClick()) {
                        // Adding 0.5 on x and z puts the player at the centre of the bell's block,
                        // at its height.
                        player.teleport(loc.clone().add(0.5, 0, 0.5));
                        player.closeInventory();
                    } else if (event.isRightClick()) {
                        plugin.getBellManager().removeBell(loc);
                        plugin.getGuiManager().openGroupBellsView(player, group);
                    }
                }
            }
        } else if (title.equals(moveTitle)) {
            if (clicked.getType() == Material.PAPER) {
                String target = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
                // Removing the entry means a second paper click does nothing until the next
                // shift-click.
                Location loc = pendingMove.remove(player.getUniqueId());
                if (loc != null) {
                    // The bell must be removed first, because addBell ignores a block that is
                    // registered in any group; without this the move would change nothing. addBell
                    // also creates the target group if it is missing.
                    plugin.getBellManager().removeBell(loc);
                    plugin.getBellManager().addBell(target, loc);
                    plugin.getGuiManager().openGroupBellsView(player, target);
                }
            }
        }
    }
}
