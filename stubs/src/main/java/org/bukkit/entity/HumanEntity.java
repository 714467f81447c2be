// Stand-in for Paper (stubs/).
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private Inventory openInventory;
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;

    public HumanEntity(EntityType type) {
        super(type);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * The stand-in's view is the opened inventory itself, or null when only the player's own is
     * open.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /**
     * Closes the current menu first, then fires the open event; a cancelled open leaves nothing
     * open. A menu's title is shown to the player.
     */
    public Inventory openInventory(Inventory inventory) {
        closeInventory();
        InventoryOpenEvent event = new InventoryOpenEvent(this, inventory);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        openInventory = inventory;
        if (inventory.title() != null && this instanceof Player player) Bukkit.deliver(player.getName(), "menu", inventory.title());
        return inventory;
    }

    public void closeInventory() {
        if (openInventory == null) return;
        Inventory closed = openInventory;
        openInventory = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        this.cursor = item;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }
}
