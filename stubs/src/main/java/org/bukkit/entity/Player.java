// Stand-in for the server API's Player: the one online player, what is sent to it, its items, its menu and its place.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender, OfflinePlayer {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private Location location;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private Inventory openInventory;
    private boolean op;

    public Player(Server server, String name, UUID uniqueId, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** A permission's plugin.yml default decides; an undeclared permission is for operators. */
    @Override
    public boolean hasPermission(String permission) {
        return switch (server.getPermissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location location) {
        this.location = location.clone();
        server.print("[teleport] " + name + " to " + location);
    }

    /**
     * Location, volume and pitch are ignored, where the server API plays the sound at that place
     * with that volume and pitch.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.printAtTick(name + " hears " + sound);
    }

    /**
     * The offsets and extra are ignored, where the server API uses them when spawning the
     * particles.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        server.printAtTick(name + " sees " + particle + " x" + count + " at " + location);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Null when no menu is open, and an Inventory rather than the InventoryView the server API
     * returns, which is never null.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        server.print("[menu] " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null)
                continue;
            StringBuilder line = new StringBuilder("  " + slot + " " + item.getType() + " ");
            line.append(item.getItemMeta().getDisplayName());
            for (String lore : item.getItemMeta().getLore())
                line.append(" | ").append(lore);
            server.print(line.toString());
        }
    }

    public void closeInventory() {
        if (openInventory != null)
            server.print("[menu closed]");
        openInventory = null;
    }
}
