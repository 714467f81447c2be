// Stand-in for Paper (stubs/): the materials MineHunt, its config.yml and the flat terrain use.
package org.bukkit;

import java.util.Locale;

/**
 * Only these constants exist, so matchMaterial gives null for any other name Paper would resolve.
 */
public enum Material {
    AIR(false, 64), STONE(true, 64), GRASS_BLOCK(true, 64), DIRT(true, 64), WATER(false, 64), LAVA(false, 64),
    CACTUS(true, 64), MAGMA_BLOCK(true, 64), OAK_LOG(true, 64), OAK_LEAVES(true, 64), OBSIDIAN(true, 64),
    COBBLESTONE_WALL(true, 64), MOSSY_COBBLESTONE(true, 64), EMERALD_BLOCK(true, 64), CHEST(true, 64),
    OAK_SIGN(false, 16), SOUL_TORCH(false, 64), CAMPFIRE(true, 64), LANTERN(true, 64),
    GRAY_STAINED_GLASS_PANE(true, 64), BLACK_STAINED_GLASS_PANE(true, 64), RED_STAINED_GLASS_PANE(true, 64),
    LIME_STAINED_GLASS_PANE(true, 64), PLAYER_HEAD(false, 64), BARRIER(true, 64), NETHER_STAR(false, 64),
    COMPASS(false, 64), COMPARATOR(false, 64), CLOCK(false, 64), BOOK(false, 64), PAPER(false, 64),
    IRON_SWORD(false, 1), DIAMOND_PICKAXE(false, 1), BOW(false, 1), SHIELD(false, 1), ARROW(false, 64),
    IRON_INGOT(false, 64), DIAMOND(false, 64), BREAD(false, 64), COOKED_BEEF(false, 64), GOLDEN_APPLE(false, 64),
    ENDER_PEARL(false, 16), BLAZE_ROD(false, 64), FIREWORK_ROCKET(false, 64);

    private final boolean solid;
    private final int maxStackSize;

    Material(boolean solid, int maxStackSize) {
        this.solid = solid;
        this.maxStackSize = maxStackSize;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isSolid() {
        return solid;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /**
     * Accepts any case, an optional "minecraft:" namespace and spaces for underscores; null when
     * no material has that name.
     */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }
}
