// Stand-in for the server API's InventoryClickEvent: a player with a menu open clicks a slot of the menu or of their
// own inventory, left, right or shift+left.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Player whoClicked;
    private final Inventory view;
    private final Inventory clickedInventory;
    private final int slot;
    private final String click;

    public InventoryClickEvent(Player whoClicked, Inventory view, Inventory clickedInventory, int slot, String click) {
        this.whoClicked = whoClicked;
        this.view = view;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.click = click;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public Inventory getView() {
        return view;
    }

    /** The menu, as the real event's top inventory. */
    public Inventory getInventory() {
        return view;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCurrentItem() {
        return clickedInventory.getItem(slot);
    }

    public boolean isLeftClick() {
        return click.equals("left") || click.equals("shift");
    }

    public boolean isRightClick() {
        return click.equals("right");
    }

    public boolean isShiftClick() {
        return click.equals("shift");
    }
}
