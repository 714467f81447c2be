// Stand-in for Paper (stubs/).
package org.bukkit.potion;

public record PotionEffectType(String name) {
    public static final PotionEffectType SPEED = new PotionEffectType("speed");
    public static final PotionEffectType STRENGTH = new PotionEffectType("strength");
}
