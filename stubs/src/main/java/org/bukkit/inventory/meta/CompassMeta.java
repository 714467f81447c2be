// Stand-in for Paper (stubs/).
package org.bukkit.inventory.meta;

import org.bukkit.Location;

public final class CompassMeta extends ItemMeta {
    private Location lodestone;

    public Location getLodestone() {
        return lodestone;
    }

    public void setLodestone(Location lodestone) {
        this.lodestone = lodestone == null ? null : lodestone.clone();
    }

    /** The stand-in has no lodestone blocks, so a compass always points at its lodestone. */
    public void setLodestoneTracked(boolean tracked) {
    }
}
