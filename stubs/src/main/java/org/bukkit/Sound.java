// Stand-in for Paper (stubs/): sounds are the renderer's, so the stand-in only names them.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, UI_TOAST_CHALLENGE_COMPLETE, BLOCK_BEACON_ACTIVATE, ENTITY_FIREWORK_ROCKET_LAUNCH,
    ENTITY_ZOMBIE_VILLAGER_CURE, ENTITY_ENDERMAN_TELEPORT, ENTITY_PLAYER_LEVELUP
}
