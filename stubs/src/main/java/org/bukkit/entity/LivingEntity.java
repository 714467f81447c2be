// Stand-in for Paper (stubs/).
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();

    public LivingEntity(EntityType type) {
        super(type);
    }

    /**
     * Replaces a same-type effect outright and reports true; Paper keeps the stronger one.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    /** The stand-in never despawns a creature. */
    public void setRemoveWhenFarAway(boolean remove) {
    }
}
