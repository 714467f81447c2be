// Stand-in for Paper (stubs/).
package org.bukkit.scoreboard;

public record Score(Objective objective, String entry) {
    public int getScore() {
        return objective.scores().getOrDefault(entry, 0);
    }

    public void setScore(int score) {
        objective.scores().put(entry, score);
    }
}
