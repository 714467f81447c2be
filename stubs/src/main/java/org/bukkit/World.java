// Stand-in for Paper (stubs/): a flat world (grass on top, stone below, air above) with blocks,
// block states, entities and the settings MineHunt reads and writes.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public final class World {
    /** The y of the grass surface. */
    public static final int GROUND = 64;
    private static final int MIN_HEIGHT = -64;
    private static final int MAX_HEIGHT = 320;

    private final String name;
    private final Environment environment;
    private final Map<String, Material> blocks = new HashMap<>();
    private final Map<String, BlockState> states = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private Location spawn;
    private long time;
    private boolean storm;
    private boolean thundering;
    private boolean autoSave = true;
    private Difficulty difficulty = Difficulty.NORMAL;

    /**
     * Makes the world's folder with a level file, as a server does when it generates a world.
     */
    World(WorldCreator creator, File folder) {
        this.name = creator.name();
        this.environment = creator.environment();
        this.spawn = new Location(this, 0.5, GROUND + 1, 0.5);
        try {
            Files.createDirectories(folder.toPath());
            // The level file here is plain text holding the seed, not the NBT data a server
            // writes.
            Files.writeString(folder.toPath().resolve("level.dat"), "seed=" + creator.seed());
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public int getMinHeight() {
        return MIN_HEIGHT;
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public boolean setSpawnLocation(Location location) {
        // Takes a location in any world; Bukkit returns false and keeps the spawn when it lies in
        // another world.
        spawn = location.clone();
        return true;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        // Kept as given; Bukkit's getTime reports the time of day, so 30000 would read 6000 there.
        this.time = time;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        // A rule never set gives null here; on a server every rule has a value, its default until
        // changed.
        return (T) gameRules.get(rule);
    }

    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).toList();
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = MAX_HEIGHT - 1; y > MIN_HEIGHT; y--) {
            if (!getType(x, y, z).isAir()) return y;
        }
        return MIN_HEIGHT;
    }

    public Block getHighestBlockAt(int x, int z) {
        return getBlockAt(x, getHighestBlockYAt(x, z), z);
    }

    public Block getHighestBlockAt(Location location) {
        return getHighestBlockAt(location.getBlockX(), location.getBlockZ());
    }

    /** Stand-in only: the block type, as set or as the flat terrain makes it. */
    public Material getType(int x, int y, int z) {
        Material set = blocks.get(key(x, y, z));
        if (set != null) return set;
        if (y > GROUND || y < MIN_HEIGHT) return Material.AIR;
        return y == GROUND ? Material.GRASS_BLOCK : Material.STONE;
    }

    /** Stand-in only: sets the type and makes a fresh state for chests and signs. */
    public void setType(Block block, Material material) {
        String key = key(block.getX(), block.getY(), block.getZ());
        blocks.put(key, material);
        states.remove(key);
        if (material == Material.CHEST) states.put(key, new Chest(block));
        if (material.name().endsWith("_SIGN")) states.put(key, new Sign(block));
    }

    /** Stand-in only: the kept state of a chest or sign, else a plain snapshot. */
    public BlockState getState(Block block) {
        BlockState state = states.get(key(block.getX(), block.getY(), block.getZ()));
        return state != null ? state : new BlockState(block);
    }

    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        T entity = type.cast(create(EntityType.of(type)));
        entity.teleport(location);
        function.accept(entity);
        entities.add(entity);
        return entity;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = create(type);
        entity.teleport(location);
        entities.add(entity);
        return entity;
    }

    public List<Entity> getEntities() {
        // Only what spawn and spawnEntity added and still stands in this world; Bukkit's list
        // includes its players too.
        return entities.stream().filter(entity -> entity.getWorld() == this).toList();
    }

    /** Stand-in only: takes a removed entity out of the world. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * Entities, players included, whose position lies in the box of the given half-sizes around
     * the location.
     */
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> all = new ArrayList<>(getEntities());
        all.addAll(getPlayers());
        return all.stream().filter(entity -> {
            Location at = entity.getLocation();
            return Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z;
        }).toList();
    }

    /**
     * Particles, sounds and lightning effects are dropped here; Paper shows them to players
     * nearby.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void strikeLightningEffect(Location location) {
    }

    private Entity create(EntityType type) {
        try {
            return type.getEntityClass().getConstructor(EntityType.class).newInstance(type);
        } catch (ReflectiveOperationException error) {
            throw new IllegalArgumentException("Cannot spawn " + type, error);
        }
    }

    private static String key(int x, int y, int z) {
        return x + "," + y + "," + z;
    }

    public enum Environment {
        NORMAL, NETHER, THE_END, CUSTOM
    }
}
