// Stand-in for the server API's Inventory: a titled menu that keeps its items by slot.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** Each item goes into the first empty slot; an item with no room is left out. */
    public void addItem(ItemStack... added) {
        for (ItemStack item : added)
            for (int slot = 0; slot < items.length; slot++)
                if (items[slot] == null) {
                    items[slot] = item;
                    break;
                }
    }
}
