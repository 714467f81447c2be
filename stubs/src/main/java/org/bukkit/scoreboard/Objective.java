// Stand-in for Paper (stubs/).
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public final class Objective {
    private final Map<String, Integer> scores = new LinkedHashMap<>();
    private Component displayName;
    private DisplaySlot displaySlot;

    Objective(Component displayName) {
        this.displayName = displayName;
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    /**
     * Records the slot only here, so objectives can share one; in Paper each slot shows one
     * objective.
     */
    public void setDisplaySlot(DisplaySlot slot) {
        this.displaySlot = slot;
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }

    /** Stand-in only: the entries that have a score, with it. */
    public Map<String, Integer> scores() {
        return scores;
    }
}
