// Stand-in for Paper (stubs/).
package org.bukkit.block;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Chest extends TileState implements InventoryHolder {
    private final Inventory inventory;
    private Component customName;

    public Chest(Block block) {
        super(block);
        this.inventory = new Inventory(this, 27, null, block.getLocation());
    }

    public Component customName() {
        return customName;
    }

    public void customName(Component customName) {
        this.customName = customName;
    }

    public Inventory getBlockInventory() {
        return inventory;
    }

    /**
     * Gives the same inventory as getBlockInventory, unlike Paper, which returns a double chest's
     * combined inventory.
     */
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
