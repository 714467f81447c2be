// Stand-in for Paper (stubs/).
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;
    private final Location location;

    public Inventory(InventoryHolder holder, int size, Component title, Location location) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
        this.location = location;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /** Stand-in only: the title the menu was made with. */
    public Component title() {
        return title;
    }

    /** Null for an inventory that belongs to no block. */
    public Location getLocation() {
        return location == null ? null : location.clone();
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

    /**
     * Puts each item in the first empty slot; what finds no room is handed back by its argument
     * index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int index = 0; index < added.length; index++) {
            int slot = firstEmpty();
            if (slot < 0) left.put(index, added[index]);
            else items[slot] = added[index];
        }
        return left;
    }

    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) return slot;
        }
        return -1;
    }

    public boolean contains(Material material) {
        for (ItemStack item : items) {
            if (item != null && item.getType() == material) return true;
        }
        return false;
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }

    public ItemStack[] getContents() {
        return items.clone();
    }
}
