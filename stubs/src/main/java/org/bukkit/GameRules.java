// Stand-in for Paper (stubs/).
package org.bukkit;

public final class GameRules {
    public static final GameRule<Boolean> ADVANCE_TIME = new GameRule<>("advance_time");

    private GameRules() {
    }
}
