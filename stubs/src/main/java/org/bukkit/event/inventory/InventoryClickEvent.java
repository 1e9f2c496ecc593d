// Stand-in for the server API's InventoryClickEvent: a player clicks a slot of an open menu, left, right or
// shift+left.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Player whoClicked;
    private final Inventory view;
    private final int slot;
    private final String click;

    public InventoryClickEvent(Player whoClicked, Inventory view, int slot, String click) {
        this.whoClicked = whoClicked;
        this.view = view;
        this.slot = slot;
        this.click = click;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public Inventory getView() {
        return view;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCurrentItem() {
        return view.getItem(slot);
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
