// Stand-in for Paper (stubs/): getInventory is the top inventory of the player's view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Each subclass here gets cancellation, getPlayer and getWhoClicked, which Paper gives only to
 * particular subclasses.
 */
public abstract class InventoryEvent extends Event implements Cancellable {
    private final HumanEntity player;
    private final Inventory inventory;
    private boolean cancelled;

    protected InventoryEvent(HumanEntity player, Inventory inventory) {
        this.player = player;
        this.inventory = inventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public HumanEntity getWhoClicked() {
        return player;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
