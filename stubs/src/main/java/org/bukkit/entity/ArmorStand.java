// Stand-in for Paper (stubs/).
package org.bukkit.entity;

public final class ArmorStand extends LivingEntity {
    private boolean visible = true;
    private boolean marker;
    private boolean gravity = true;

    public ArmorStand(EntityType type) {
        super(type);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isMarker() {
        return marker;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    public boolean hasGravity() {
        return gravity;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }
}
