// Stand-in for Paper (stubs/).
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;

public class TileState extends BlockState {
    private final PersistentDataContainer data = new PersistentDataContainer();

    public TileState(Block block) {
        super(block);
    }

    /**
     * Changes apply at once here, while Paper applies them only on update().
     */
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
