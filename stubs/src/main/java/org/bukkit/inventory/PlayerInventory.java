// Stand-in for Paper (stubs/): 36 slots, 0 to 8 the hotbar.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public final class PlayerInventory extends Inventory {
    public PlayerInventory(HumanEntity holder) {
        super(holder, 36, null, null);
    }
}
