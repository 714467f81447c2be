// Stand-in for Paper (stubs/): how a stand looks is the renderer's, so its settings do nothing.
package org.bukkit.entity;

public final class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType type) {
        super(type);
    }

    public void setVisible(boolean visible) {
    }

    public void setMarker(boolean marker) {
    }

    public void setGravity(boolean gravity) {
    }
}
