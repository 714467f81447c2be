/*
 * Two player roles, each holding a singular display name and a plural team name, for example
 * "Hunter" and "Hunters".
 */
package io.github.teldalor.minehunt.game;

public enum GameRole {
    /**
     * The order of declaration fixes ordinal(): HUNTER is 0 and RUNNER is 1.
     */
    HUNTER("Hunter", "Hunters"),
    RUNNER("Speedrunner", "Speedrunners");

    private final String displayName;
    private final String teamName;

    GameRole(String displayName, String teamName) {
        this.displayName = displayName;
        this.teamName = teamName;
    }

    public String displayName() {
        return displayName;
    }

    public String teamName() {
        return teamName;
    }
}
