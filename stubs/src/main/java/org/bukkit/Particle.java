// Stand-in for Paper (stubs/): particles are the renderer's, so the stand-in only names them.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER, TOTEM_OF_UNDYING, SOUL, FLAME, CAMPFIRE_COSY_SMOKE, SMOKE
}
