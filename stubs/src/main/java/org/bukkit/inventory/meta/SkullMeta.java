// Stand-in for Paper (stubs/).
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;

public final class SkullMeta extends ItemMeta {
    private PlayerProfile profile;

    /**
     * Stored but never read back; Paper also offers getPlayerProfile.
     */
    public void setPlayerProfile(PlayerProfile profile) {
        this.profile = profile;
    }
}
