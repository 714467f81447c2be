// Stand-in for Paper (stubs/).
package org.bukkit;

public final class WorldCreator {
    private final String name;
    /**
     * Zero unless set; Bukkit starts with a random seed.
     */
    private long seed;
    private World.Environment environment = World.Environment.NORMAL;

    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public WorldCreator seed(long seed) {
        this.seed = seed;
        return this;
    }

    public long seed() {
        return seed;
    }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public World.Environment environment() {
        return environment;
    }
}
