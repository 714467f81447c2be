// Stand-in for Paper (stubs/).
package org.bukkit.scoreboard;

public record Criteria(String name) {
    public static final Criteria DUMMY = new Criteria("dummy");
}
