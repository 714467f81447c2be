// Stand-in for Paper (stubs/): each type names the stand-in class that the world spawns for it.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(Player.class), ARMOR_STAND(ArmorStand.class), FIREWORK_ROCKET(Firework.class), ITEM(Item.class),
    ENDER_DRAGON(LivingEntity.class), ZOMBIE(LivingEntity.class), SKELETON(LivingEntity.class),
    SPIDER(LivingEntity.class), CREEPER(LivingEntity.class), HUSK(LivingEntity.class), WITCH(LivingEntity.class),
    PILLAGER(LivingEntity.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    /** Stand-in only: the type spawned for a class. */
    public static EntityType of(Class<? extends Entity> type) {
        for (EntityType value : values()) {
            if (value.entityClass == type) return value;
        }
        throw new IllegalArgumentException("No entity type for " + type);
    }
}
