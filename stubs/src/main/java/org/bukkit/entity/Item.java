// Stand-in for Paper (stubs/): a dropped item stack lying in the world.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public final class Item extends Entity {
    private ItemStack stack;

    public Item(EntityType type) {
        super(type);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public void setItemStack(ItemStack stack) {
        this.stack = stack;
    }
}
