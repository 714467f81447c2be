// Stand-in for Paper (stubs/).
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

public final class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    /**
     * The criteria are ignored, unlike Paper, where the server itself updates scores of non-dummy
     * criteria such as health.
     */
    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective named " + name + " exists");
        Objective objective = new Objective(displayName);
        objectives.put(name, objective);
        return objective;
    }

    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        for (Objective objective : objectives.values()) entries.addAll(objective.scores().keySet());
        return entries;
    }

    public void resetScores(String entry) {
        for (Objective objective : objectives.values()) objective.scores().remove(entry);
    }
}
