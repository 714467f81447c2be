// Stand-in for Paper (stubs/).
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public final class Firework extends Entity {
    private FireworkMeta meta = new FireworkMeta();

    public Firework(EntityType type) {
        super(type);
    }

    /**
     * Hands out the stored meta itself, not a copy as Paper does.
     */
    public FireworkMeta getFireworkMeta() {
        return meta;
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta;
    }
}
