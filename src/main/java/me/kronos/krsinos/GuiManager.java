/*
 * Builds the chest menus of the bell panel: each open method creates a new inventory, fills it
 * with named items, several of them built from the group data held by the plugin's BellManager,
 * and opens it for the player. A menu therefore shows the state at the moment it is opened and
 * does not update afterwards. Titles carry the group name where a menu belongs to one group. Most
 * menus put a Back arrow in their last slot through the shared helper. Nothing is kept between
 * calls beyond the plugin reference.
 */
package me.kronos.krsinos;

import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuiManager {
    private final KrSinos plugin;

    public GuiManager(KrSinos plugin) {
        this.plugin = plugin;
    }

    /**
     * Three-row menu with its three buttons in the middle row, at slots 11, 13 and 15, and no Back
     * arrow.
     */
    public void openMainMenu(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, ChatColor.DARK_BLUE + "KrBells - Panel");
        ItemStack credits = new ItemStack(Material.BEACON);
        ItemMeta creditsMeta = credits.getItemMeta(); creditsMeta.setDisplayName(ChatColor.GOLD + "Credits");
        creditsMeta.setLore(List.of(ChatColor.GRAY + "by SampleStudio"));
        credits.setItemMeta(creditsMeta);
        inv.setItem(13, credits);
        ItemStack groupItem = new ItemStack(Material.CHEST);
        ItemMeta groupMeta = groupItem.getItemMeta();
        groupMeta.setDisplayName(ChatColor.YELLOW + "Manage Groups");
        groupItem.setItemMeta(groupMeta);
        inv.setItem(11, groupItem);

        ItemStack info = new ItemStack(Material.BOOK);
        ItemMeta im = info.getItemMeta();
        im.setDisplayName(ChatColor.AQUA + "Information");
        im.setLore(List.of(ChatColor.GRAY + "Settings are now individual per group!"));
        info.setItemMeta(im);
        inv.setItem(15, info);

        player.openInventory(inv);
    }

    /**
     * Six-row list: the create button sits alone in the top row at slot 4, groups fill slots 9 to
     * 44 in the set's iteration order, and slot 53 takes the Back arrow.
     */
    public void openGroupsList(Player player) {
        Set<String> groups = plugin.getBellManager().getGroupNames();
        Inventory inv = Bukkit.createInventory(null, 54, ChatColor.DARK_BLUE + "Manage Groups");

        ItemStack createItem = new ItemStack(Material.NETHER_STAR);
        ItemMeta createMeta = createItem.getItemMeta();
        createMeta.setDisplayName(ChatColor.GREEN + "CREATE NEW GROUP");
        createItem.setItemMeta(createMeta);
        inv.setItem(4, createItem);

        int slot = 9;
        for (String group : groups) {
            // Stops before the bottom row so the Back arrow slot stays free; 45 slots minus the 9
            // in the top row means at most 36 groups are shown, and any further groups are left
            // out.
            if (slot >= 45) break;
            // The group named "sem_grupo" gets a barrier icon so it stands apart from the other
            // groups, which use a book.
            ItemStack item = new ItemStack(group.equals("sem_grupo") ? Material.BARRIER : Material.BOOK);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.GOLD + "Group: " + ChatColor.WHITE + group);
            meta.setLore(List.of(ChatColor.GRAY + "Click to open settings and bells"));
            item.setItemMeta(meta);
            inv.setItem(slot++, item);
        }

        addBackButton(inv);
        player.openInventory(inv);
    }

    /**
     * Reads the group's settings once and writes each current value into an item name, so a
     * changed value only appears when the menu is opened again; the Back arrow lands in slot 26.
     */
    public void openGroupSettings(Player player, String group) {
        BellManager.GroupSettings s = plugin.getBellManager().getSettings(group);
        Inventory inv = Bukkit.createInventory(null, 27, ChatColor.DARK_GREEN + "Settings: " + group);

        ItemStack bells = new ItemStack(Material.BELL);
        ItemMeta bm = bells.getItemMeta();
        bm.setDisplayName(ChatColor.YELLOW + "View/Edit Bells");
        bm.setLore(List.of(ChatColor.GRAY + "Total: " + s.locations.size()));
        bells.setItemMeta(bm);
        inv.setItem(10, bells);

        ItemStack clock = new ItemStack(Material.CLOCK);
        ItemMeta cm = clock.getItemMeta();
        cm.setDisplayName(ChatColor.GOLD + "Interval: " + ChatColor.WHITE + s.interval + "m");
        cm.setLore(List.of(ChatColor.GRAY + "L: +1 | R: -1"));
        clock.setItemMeta(cm);
        inv.setItem(12, clock);

        // The icon switches with the flag as well as the text: an enchanted book for on and a
        // plain book for off.
        ItemStack strike = new ItemStack(s.strikeHours ? Material.ENCHANTED_BOOK : Material.BOOK);
        ItemMeta sm = strike.getItemMeta();
        sm.setDisplayName(ChatColor.GOLD + "Hourly Strikes: " + (s.strikeHours ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF"));
        strike.setItemMeta(sm);
        inv.setItem(13, strike);

        ItemStack part = new ItemStack(s.particles ? Material.BLAZE_POWDER : Material.SUGAR);
        ItemMeta pm = part.getItemMeta();
        pm.setDisplayName(ChatColor.GOLD + "Particles: " + (s.particles ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF"));
        part.setItemMeta(pm);
        inv.setItem(15, part);

        ItemStack sound = new ItemStack(Material.JUKEBOX);
        ItemMeta som = sound.getItemMeta();
        som.setDisplayName(ChatColor.LIGHT_PURPLE + "Sound: " + ChatColor.WHITE + s.sound.toString());
        som.setLore(List.of(ChatColor.GRAY + "Click to change sound"));
        sound.setItemMeta(som);
        inv.setItem(14, sound);

        addBackButton(inv);
        player.openInventory(inv);
    }

    /**
     * Offers a fixed list of seven sounds, which addItem places in the first free slots, 0 to 6.
     * Each item is named by the sound's toString, the same text the settings menu shows for the
     * group's current sound.
     */
    public void openSoundSelection(Player player, String group) {
        Inventory inv = Bukkit.createInventory(null, 27, ChatColor.DARK_PURPLE + "Sounds: " + group);
        List<Sound> sounds = List.of(Sound.BLOCK_BELL_USE, Sound.BLOCK_NOTE_BLOCK_BELL, Sound.BLOCK_NOTE_BLOCK_CHIME, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, Sound.ENTITY_PLAYER_LEVELUP, Sound.ENTITY_VILLAGER_YES, Sound.BLOCK_ANVIL_LAND);
        for (Sound s : sounds) {
            ItemStack item = new ItemStack(Material.MUSIC_DISC_CAT);
            ItemMeta m = item.getItemMeta(); m.setDisplayName(ChatColor.YELLOW + s.toString());
            item.setItemMeta(m); inv.addItem(item);
        }
        addBackButton(inv); player.openInventory(inv);
    }

    public void openGroupBellsView(Player player, String group) {
        List<Location> locs = plugin.getBellManager().getSettings(group).locations;
        Inventory inv = Bukkit.createInventory(null, 54, ChatColor.DARK_GREEN + "Bells: " + group);
        // Slot index equals list index, and the label counts from one, so the bell at index 0 is
        // "Bell #1" in slot 0. Slots 0 to 48 leave room for 49 bells above the toggle, and any
        // bells past that are not shown.
        for (int i = 0; i < locs.size() && i < 49; i++) {
            Location loc = locs.get(i);
            ItemStack item = new ItemStack(Material.BELL);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.YELLOW + "Bell #" + (i + 1));
            meta.setLore(List.of(ChatColor.GRAY + "L: Teleport | R: Remove | Shift: Move"));
            item.setItemMeta(meta);
            inv.setItem(i, item);
        }
        // The toggle reflects whether the viewer's UUID is a key in BellCommand's shared
        // selectingPlayers map, so each player sees their own selection state, in the middle of
        // the bottom row.
        boolean isSelecting = BellCommand.selectingPlayers.containsKey(player.getUniqueId());
        ItemStack toggle = new ItemStack(isSelecting ? Material.LIME_DYE : Material.GRAY_DYE);
        ItemMeta tm = toggle.getItemMeta();
        tm.setDisplayName(isSelecting ? ChatColor.GREEN + "SELECTION MODE: ON" : ChatColor.GRAY + "SELECTION MODE: OFF");
        toggle.setItemMeta(tm);
        inv.setItem(49, toggle);
        addBackButton(inv);
        player.openInventory(inv);
    }

    /**
     * Puts the arrow in the inventory's last slot, taken from its size, so it lands in slot 26 of
     * a three-row menu and in slot 53 of a six-row one.
     */
    private void addBackButton(Inventory inv) {
        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta meta = back.getItemMeta();
        meta.setDisplayName(ChatColor.RED + "Back");
        back.setItemMeta(meta);
        inv.setItem(inv.getSize() - 1, back);
    }

    /**
     * Lists every group as paper named by the group alone. addItem fills from slot 0, and a
     * three-row menu has 27 slots and no Back arrow, so groups past the 27th find no free slot and
     * are not shown.
     */
    public void openMoveGroupMenu(Player player, Location bellLoc) {
        Set<String> groups = plugin.getBellManager().getGroupNames();
        Inventory inv = Bukkit.createInventory(null, 27, ChatColor.DARK_PURPLE + "Move to Group");
        for (String group : groups) {
            ItemStack item = new ItemStack(Material.PAPER);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.GOLD + group);
            item.setItemMeta(meta);
            inv.addItem(item);
        }
        player.openInventory(inv);
    }
}
