/*
 * Manages the arena world: loading or creating it, wiping and regenerating it, and moving players
 * between it and two lobby locations. Creation tries the loaded world, then configured load and
 * create console commands, then the Bukkit generator, and ends by setting spawn, difficulty and a
 * frozen time of day. A reset stops round services, sends arena players to the main lobby, unloads
 * without saving, runs the configured unload and delete commands, deletes the folder and creates
 * the world again. The delayed reset does the same from a repeating task. Most values are read
 * from the plugin config on each call.
 */
package io.github.teldalor.minehunt.arena;

import io.github.teldalor.minehunt.MineHuntPlugin;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.GameRules;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public final class ArenaService {

    private final MineHuntPlugin plugin;

    public ArenaService(MineHuntPlugin plugin) {
        this.plugin = plugin;
    }

    public void prepareOnEnable() {
        if (!enabled()) return;
        // Reset takes priority over creation when both options are on; passing the console sender
        // keeps the reset messages out of chat.
        if (plugin.getConfig().getBoolean("arena.reset-on-enable", false)) {
            resetArena(Bukkit.getConsoleSender());
        } else if (plugin.getConfig().getBoolean("arena.create-on-enable", true)) {
            createArena();
        }
    }

    public boolean prepareBeforeRound(CommandSender sender) {
        // With arena handling disabled this reports ready, so callers treat the arena as prepared.
        if (!enabled()) return true;
        boolean ready = plugin.getConfig().getBoolean("arena.reset-before-round", true)
            ? resetArena(sender)
            : createArena();
        // Time is frozen only when a world was obtained; on failure false goes back to the caller.
        if (ready) {
            lockDay();
        }
        return ready;
    }

    /**
     * Returns true once a world with the arena name is loaded, whichever source supplied it, and
     * false only when every source fails or arena handling is disabled.
     */
    public boolean createArena() {
        if (!enabled()) return false;

        World world = Bukkit.getWorld(arenaName());
        if (world == null) {
            // Each later step runs only while the world is still missing, so an already loaded
            // world skips the commands and the generator.
            runMyWorlds(command("arena.myworlds.load-command"));
            world = Bukkit.getWorld(arenaName());
        }
        if (world == null) {
            runMyWorlds(command("arena.myworlds.create-command"));
            world = Bukkit.getWorld(arenaName());
        }
        if (world == null) {
            // Fallback to standard Bukkit creator
            plugin.messages().log("Generating arena world via Bukkit API as a fallback...");
            WorldCreator creator = new WorldCreator(arenaName());
            String seed = plugin.getConfig().getString("arena.seed", "");
            // A numeric seed such as "12345" is used as is; any other text uses its String
            // hashCode; a blank or missing seed leaves the choice to the generator.
            if (seed != null && !seed.isBlank()) {
                try {
                    creator.seed(Long.parseLong(seed));
                } catch (NumberFormatException e) {
                    creator.seed(seed.hashCode());
                }
            }
            world = Bukkit.createWorld(creator);
        }
        if (world == null) {
            return false;
        }

        // Runs on every call, also for a world that was already loaded, so the configured spawn,
        // difficulty and frozen time are applied again each time.
        world.setSpawnLocation(spawn(world));
        applyDifficulty(world);
        lockDay();
        return true;
    }

    public boolean resetArena(CommandSender sender) {
        if (!enabled()) return false;
        // With folder deletion disallowed, the reset refuses at the start and leaves the world
        // untouched.
        if (!plugin.getConfig().getBoolean("arena.allow-delete-arena-folder", true)) {
            sendUnlessConsole(sender, "arena-reset-disabled");
            return false;
        }

        String arenaName = arenaName();
        sendUnlessConsole(sender, "arena-reset-started", "arena", arenaName);

        // Round services stop first, then arena players go to the main lobby, because players left
        // in the world keep it from unloading.
        plugin.stopRoundServices();
        movePlayersOut(arenaName);

        World world = Bukkit.getWorld(arenaName);
        if (world != null) {
            // Autosave off plus an unload with save false drops unsaved changes instead of writing
            // them into the folder that is about to be deleted.
            world.setAutoSave(false);
            // A world that will not unload, such as one a dead player is still in, keeps its
            // folder, and the reset fails.
            if (!Bukkit.unloadWorld(world, false)) {
                return false;
            }
        }

        // runMyWorlds skips blank command settings, so these two steps are optional.
        runMyWorlds(command("arena.myworlds.unload-command"));
        runMyWorlds(command("arena.myworlds.delete-command"));

        // The folder sits in the server's world container under the arena name and is removed
        // recursively before createArena builds a fresh world.
        File worldFolder = new File(Bukkit.getWorldContainer(), arenaName);
        if (worldFolder.exists()) {
            if (plugin.getConfig().getBoolean("arena.allow-delete-arena-folder", true)) {
                deleteFolder(worldFolder);
            }
        }

        // The reset's result is the result of the recreation, and the finished message is sent
        // only when it succeeds.
        boolean created = createArena();
        if (created) {
            sendUnlessConsole(sender, "arena-reset-finished", "arena", arenaName);
        }
        return created;
    }

    /**
     * Delayed form of resetArena: it waits for the arena to empty before unloading and checks once
     * per second, until the world unloads.
     */
    public void resetArenaAfterRound(CommandSender sender) {
        if (!enabled()) return;
        if (!plugin.getConfig().getBoolean("arena.allow-delete-arena-folder", true)) {
            sendUnlessConsole(sender, "arena-reset-disabled");
            return;
        }

        String arenaName = arenaName();
        sendUnlessConsole(sender, "arena-reset-started", "arena", arenaName);

        plugin.stopRoundServices();
        movePlayersOut(arenaName);

        // Starts after 10 ticks and repeats every 20 ticks, about 1 second at 20 TPS. After 60
        // retries (about 60 seconds) it tries to unload regardless, every second until it can.
        new BukkitRunnable() {
            // Counts only the passes that found players still in the arena; reaching 60 forces the
            // unload path.
            int attempts = 0;

            @Override
            public void run() {
                World world = Bukkit.getWorld(arenaName);
                if (world == null || world.getPlayers().isEmpty() || attempts >= 60) { // max 60 seconds
                    if (world != null) {
                        world.setAutoSave(false);
                        // A refused unload returns without cancel, so the whole block runs again
                        // on the next period, once per second, until the unload succeeds.
                        if (!Bukkit.unloadWorld(world, false)) {
                            return;
                        }
                    }
                    runMyWorlds(command("arena.myworlds.unload-command"));
                    runMyWorlds(command("arena.myworlds.delete-command"));

                    File worldFolder = new File(Bukkit.getWorldContainer(), arenaName);
                    if (worldFolder.exists()) {
                        if (plugin.getConfig().getBoolean("arena.allow-delete-arena-folder", true)) {
                            deleteFolder(worldFolder);
                        }
                    }
                    if (createArena()) {
                        sendUnlessConsole(sender, "arena-reset-finished", "arena", arenaName);
                    }
                    // Cancels after a single pass through the reset whether or not createArena
                    // succeeded, so a failed creation is not retried.
                    cancel();
                    return;
                }

                // Sends anyone who is still or again in the arena to the main lobby before
                // counting this pass.
                movePlayersOut(arenaName);
                attempts++;
            }
        }.runTaskTimer(plugin, 10L, 20L);
    }

    /**
     * Deletes depth first, children before their parent, because a directory must be empty before
     * it can go; the results of delete are not checked, and a null from listFiles (not a directory
     * or unreadable) skips straight to the folder itself.
     */
    private void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteFolder(file);
                } else {
                    file.delete();
                }
            }
        }
        folder.delete();
    }

    /**
     * Tries up to 100 random columns in a 100 by 100 square around the configured centre and
     * returns the first one with firm dry ground and two free blocks above.
     */
    public Location findSafeSpawn(World world) {
        // Config values are cut down to whole blocks, so a centre x of 10.7 becomes 10.
        int cx = (int) plugin.getConfig().getDouble("arena.spawn.x", 0);
        int cz = (int) plugin.getConfig().getDouble("arena.spawn.z", 0);

        for (int i = 0; i < 100; i++) {
            // The upper bound of nextInt is exclusive, so the offsets run from -50 to 49.
            int x = cx + ThreadLocalRandom.current().nextInt(-50, 50);
            int z = cz + ThreadLocalRandom.current().nextInt(-50, 50);
            
            // getHighestBlockYAt might return a leaf or water block on the surface
            int y = world.getHighestBlockYAt(x, z);
            
            // Let's find the actual solid ground below the surface
            Block solidBlock = null;
            // Scans down from the surface past tree canopies and stops at solid ground or a liquid,
            // or just above the world minimum height.
            for (int dy = y; dy > world.getMinHeight(); dy--) {
                Block b = world.getBlockAt(x, dy, z);
                // Leaves and logs are matched by name, so every wood and leaf variant is passed
                // over and the scan carries on to the ground under a tree; the first liquid ends
                // the scan. The block at getMinHeight is never checked, and a column where nothing
                // matched is dropped.
                if ((b.getType().isSolid() || b.isLiquid()) && !b.getType().name().contains("LEAVES") && !b.getType().name().contains("LOG")) {
                    solidBlock = b;
                    break;
                }
            }
            
            if (solidBlock == null) continue;
            // Liquids and magma are rejected, so the search moves to another column instead of
            // landing on an ocean or a lava lake.
            if (solidBlock.getType() == Material.WATER || solidBlock.getType() == Material.LAVA || solidBlock.getType() == Material.MAGMA_BLOCK) {
                continue;
            }
            
            Block above1 = solidBlock.getRelative(BlockFace.UP);
            Block above2 = above1.getRelative(BlockFace.UP);
            
            // Make sure there's room above the solid block for 2 blocks of air
            if (!above1.getType().isSolid() && !above1.getType().name().contains("WATER") && !above2.getType().isSolid()) {
                // Centres the player on the block: ground at x 12, y 63, z -7 gives 12.5, 64,
                // -6.5.
                return new Location(world, x + 0.5, solidBlock.getY() + 1, z + 0.5);
            }
        }
        
        // Fallback to one above the highest block at the configured center if nothing safe was found
        return world.getHighestBlockAt(cx, cz).getLocation().add(0.5, 1, 0.5);
    }

    public boolean teleportToArena(Player player) {
        // createArena runs first so the world exists; the player then goes to the configured
        // spawn, not to a searched safe spot.
        if (!createArena()) return false;
        World world = Bukkit.getWorld(arenaName());
        if (world == null) return false;
        player.teleport(spawn(world));
        plugin.messages().send(player, "arena-teleported", "arena", world.getName());
        return true;
    }

    /**
     * Runner and hunters share one searched spawn; a null runner only skips the runner's teleport,
     * and the hunters are still placed around that spot.
     */
    public void teleportToArena(Player runner, Collection<Player> hunters) {
        if (!createArena()) return;
        World world = Bukkit.getWorld(arenaName());
        if (world == null) return;
        
        // Find safe runner spawn
        Location runnerSpawn = findSafeSpawn(world);
        if (runner != null) {
            runner.teleport(runnerSpawn);
        }
        
        // Distribute hunters evenly in a circle around the runner spawn,
        // each one facing the runner spawn.
        if (hunters.isEmpty()) return;
        
        // Equal angles on a circle of radius 1.5: with 4 hunters the step is pi/2, giving offsets
        // (1.5, 0), (0, 1.5), (-1.5, 0) and (0, -1.5) at the runner's height.
        double angleStep = (2 * Math.PI) / hunters.size();
        double currentAngle = 0;
        double radius = 1.5; // 1.5 blocks away from the center
        
        for (Player hunter : hunters) {
            double offsetX = Math.cos(currentAngle) * radius;
            double offsetZ = Math.sin(currentAngle) * radius;
            
            Location hunterSpawn = runnerSpawn.clone().add(offsetX, 0, offsetZ);
            // The vector from each hunter to the centre sets the yaw so the hunter faces the
            // runner spawn; the pitch ends up 0 because both points share a height.
            Vector direction = runnerSpawn.toVector().subtract(hunterSpawn.toVector());
            hunterSpawn.setDirection(direction);
            
            hunter.teleport(hunterSpawn);
            currentAngle += angleStep;
        }
    }

    public void teleportToLobby(Collection<Player> players) {
        // Every player gets the same location; the world falls back to the first loaded world when
        // its name is unset or that world is not loaded.
        World world = waitingLobbyWorld();
        Location location = waitingLobbySpawn(world);
        for (Player player : players) {
            player.teleport(location);
        }
    }

    public void teleportToMainLobby(Collection<Player> players) {
        World world = mainLobbyWorld();
        Location location = mainLobbySpawn(world);
        for (Player player : players) {
            player.teleport(location);
        }
    }

    /**
     * Counterpart of lockDay: sets the configured start time, clears the weather and lets time
     * advance again; does nothing when the arena is not loaded.
     */
    public void unlockDayCycle() {
        World world = Bukkit.getWorld(arenaName());
        if (world == null) return;
        world.setTime(plugin.getConfig().getLong("arena.start-time", 1000L));
        world.setStorm(false);
        world.setThundering(false);
        world.setGameRule(GameRules.ADVANCE_TIME, true);
    }

    public String arenaName() {
        return plugin.getConfig().getString("arena.name", "minehunt_arena");
    }

    public boolean isLoaded() {
        return Bukkit.getWorld(arenaName()) != null;
    }

    /**
     * Holds the arena at the preparation time with clear weather and time stopped, and applies the
     * difficulty again.
     */
    private void lockDay() {
        World world = Bukkit.getWorld(arenaName());
        if (world == null) return;
        applyDifficulty(world);
        world.setTime(plugin.getConfig().getLong("arena.preparation-time", 1000L));
        world.setStorm(false);
        world.setThundering(false);
        world.setGameRule(GameRules.ADVANCE_TIME, false);
    }

    private void applyDifficulty(World world) {
        String configured = plugin.getConfig().getString("arena.difficulty", "HARD");
        try {
            // The name is matched in upper case, so "normal" gives NORMAL; an unknown name such as
            // "extreme" falls back to HARD.
            world.setDifficulty(Difficulty.valueOf(configured == null ? "HARD" : configured.toUpperCase()));
        } catch (IllegalArgumentException ignored) {
            world.setDifficulty(Difficulty.HARD);
        }
    }

    /**
     * Players are matched by world name, so those in other worlds stay where they are; all arena
     * players go to the main lobby spawn.
     */
    private void movePlayersOut(String arenaName) {
        World fallback = mainLobbyWorld();
        Location target = mainLobbySpawn(fallback);
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getWorld().getName().equals(arenaName)) {
                player.teleport(target);
            }
        }
    }

    private World waitingLobbyWorld() {
        String worldName = plugin.getConfig().getString("preparation.lobby.world", "world");
        World world = worldName == null ? null : Bukkit.getWorld(worldName);
        if (world != null) {
            return world;
        }
        // Falls back to the first entry of Bukkit's list of loaded worlds; getFirst needs Java 21.
        return Bukkit.getWorlds().getFirst();
    }

    private Location waitingLobbySpawn(World world) {
        // Each coordinate falls back on its own to the world spawn, so setting only y keeps the
        // spawn's x and z; yaw and pitch default to 0.
        double x = plugin.getConfig().getDouble("preparation.lobby.x", world.getSpawnLocation().getX());
        double y = plugin.getConfig().getDouble("preparation.lobby.y", world.getSpawnLocation().getY());
        double z = plugin.getConfig().getDouble("preparation.lobby.z", world.getSpawnLocation().getZ());
        float yaw = (float) plugin.getConfig().getDouble("preparation.lobby.yaw", 0);
        float pitch = (float) plugin.getConfig().getDouble("preparation.lobby.pitch", 0);
        return new Location(world, x, y, z, yaw, pitch);
    }

    private World mainLobbyWorld() {
        String worldName = plugin.getConfig().getString("main.lobby.world", "world");
        World world = worldName == null ? null : Bukkit.getWorld(worldName);
        if (world != null) {
            return world;
        }
        return Bukkit.getWorlds().getFirst();
    }

    /**
     * Same lookup as the waiting lobby but under the main.lobby keys; movePlayersOut also sends
     * arena players here.
     */
    private Location mainLobbySpawn(World world) {
        double x = plugin.getConfig().getDouble("main.lobby.x", world.getSpawnLocation().getX());
        double y = plugin.getConfig().getDouble("main.lobby.y", world.getSpawnLocation().getY());
        double z = plugin.getConfig().getDouble("main.lobby.z", world.getSpawnLocation().getZ());
        float yaw = (float) plugin.getConfig().getDouble("main.lobby.yaw", 0);
        float pitch = (float) plugin.getConfig().getDouble("main.lobby.pitch", 0);
        return new Location(world, x, y, z, yaw, pitch);
    }

    private Location spawn(World world) {
        // The defaults put the spawn at the centre of block 0, 0 at height 80; findSafeSpawn reads
        // the same x and z keys but with a default of 0.
        double x = plugin.getConfig().getDouble("arena.spawn.x", 0.5);
        double y = plugin.getConfig().getDouble("arena.spawn.y", 80);
        double z = plugin.getConfig().getDouble("arena.spawn.z", 0.5);
        float yaw = (float) plugin.getConfig().getDouble("arena.spawn.yaw", 0);
        float pitch = (float) plugin.getConfig().getDouble("arena.spawn.pitch", 0);
        return new Location(world, x, y, z, yaw, pitch);
    }

    private boolean enabled() {
        return plugin.getConfig().getBoolean("arena.enabled", true);
    }

    /**
     * Fills {arena} and {seed} into the configured text and trims it: with arena "minehunt_arena",
     * "world load {arena}" becomes "myworlds load minehunt_arena". The prefix test ignores case,
     * and the rest of the command keeps its case.
     */
    private String command(String path) {
        String seed = plugin.getConfig().getString("arena.seed", "");
        String command = plugin.getConfig().getString(path, "")
            .replace("{arena}", arenaName())
            .replace("{seed}", seed == null ? "" : seed)
            .trim();
        if (command.toLowerCase().startsWith("world ")) {
            return "myworlds " + command.substring("world ".length());
        }
        return command;
    }

    private void runMyWorlds(String command) {
        // An empty setting turns that step off.
        if (command.isBlank()) {
            return;
        }
        try {
            // Runs as the console; only runtime exceptions thrown while dispatching are caught and
            // logged, and the boolean result of dispatchCommand is not checked.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        } catch (RuntimeException error) {
            plugin.messages().logError("MyWorlds command failed: /" + command + " (" + error.getMessage() + ")");
        }
    }

    private void sendUnlessConsole(CommandSender sender, String path, String... placeholders) {
        // Players and any other non-console sender get the message; the console gets nothing, so
        // resets it started produce no message.
        if (sender instanceof Player) {
            plugin.messages().send(sender, path, placeholders);
        } else if (!(sender instanceof ConsoleCommandSender)) {
            plugin.messages().send(sender, path, placeholders);
        }
    }
}
