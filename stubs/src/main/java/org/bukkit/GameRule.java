// Stand-in for Paper (stubs/).
package org.bukkit;

public final class GameRule<T> {
    private final String name;

    GameRule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
