// Stand-in for Paper (stubs/).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return block.getType();
    }

    public Location getLocation() {
        return block.getLocation();
    }

    /** The stand-in keeps chest and sign states live, so there is nothing to write back. */
    public boolean update(boolean force, boolean applyPhysics) {
        return true;
    }
}
