// Stand-in for Paper (stubs/).
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private Location location;
    private Component customName;
    private boolean customNameVisible;

    public Entity(EntityType type) {
        this.type = type;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        // Another world's location leaves it in the old world's list, so no world's getEntities
        // lists it; Paper moves the entity across.
        this.location = location.clone();
        return true;
    }

    public void remove() {
        location.getWorld().removeEntity(this);
    }

    public Component customName() {
        return customName;
    }

    public void customName(Component customName) {
        this.customName = customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
