// Stand-in for Paper (stubs/).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Has no click type, inventory action or clicked inventory, unlike Paper's event, and its current
 * item cannot be replaced.
 */
public final class InventoryClickEvent extends InventoryEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final int rawSlot;
    private final ItemStack current;
    private final int hotbarButton;

    /** The hotbar button is the number key pressed (0 to 8), or -1 for a plain click. */
    public InventoryClickEvent(HumanEntity player, Inventory top, int rawSlot, ItemStack current, int hotbarButton) {
        super(player, top);
        this.rawSlot = rawSlot;
        this.current = current;
        this.hotbarButton = hotbarButton;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public ItemStack getCursor() {
        return getWhoClicked().getItemOnCursor();
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
