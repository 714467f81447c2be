// Stand-in for Paper (stubs/).
package org.bukkit.inventory.meta;

import org.bukkit.Location;

public final class CompassMeta extends ItemMeta {
    private Location lodestone;
    private boolean lodestoneTracked;

    public Location getLodestone() {
        return lodestone;
    }

    public void setLodestone(Location lodestone) {
        this.lodestone = lodestone == null ? null : lodestone.clone();
    }

    public boolean isLodestoneTracked() {
        return lodestoneTracked;
    }

    public void setLodestoneTracked(boolean tracked) {
        this.lodestoneTracked = tracked;
    }
}
