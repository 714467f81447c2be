/*
 * Picks random standable surface spots for teleports. findNear samples points in a ring around an
 * origin, and findAtRadiusFromRunner samples a circle around a runner, first trying the side
 * facing the hunter. Both test each column with surfaceLocation. If every attempt fails, they try
 * the centre column itself, which can still yield null.
 */
package io.github.teldalor.minehunt.util;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public final class LocationUtil {
    private LocationUtil() {
    }

    public static Location findNear(Location origin, int minRadius, int maxRadius, int attempts) {
        if (origin.getWorld() == null) {
            return origin;
        }

        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Clamps the ring so it is non-negative and min never exceeds max; min 50 with max 20
        // becomes a fixed radius of 20.
        int safeMin = Math.max(0, Math.min(minRadius, maxRadius));
        int safeMax = Math.max(safeMin, maxRadius);

        for (int i = 0; i < attempts; i++) {
            double angle = random.nextDouble(Math.PI * 2D);
            // The upper bound is exclusive, so adding 1 lets the radius reach safeMax itself.
            double radius = random.nextDouble(safeMin, safeMax + 1D);
            int x = origin.getBlockX() + (int) Math.round(Math.cos(angle) * radius);
            int z = origin.getBlockZ() + (int) Math.round(Math.sin(angle) * radius);
            Location safe = surfaceLocation(origin.getWorld(), x, z);
            if (safe != null) {
                return safe;
            }
        }

        return surfaceLocation(origin.getWorld(), origin.getBlockX(), origin.getBlockZ());
    }

    public static Location findAtRadiusFromRunner(Player hunter, Player runner, double radius, int attempts) {
        World world = runner.getWorld();
        Vector direction;
        if (hunter.getWorld().equals(world)) {
            direction = hunter.getLocation().toVector().subtract(runner.getLocation().toVector());
            direction.setY(0);
            // A hunter within one block horizontally gives no usable direction, so a random one is
            // used.
            if (direction.lengthSquared() < 1D) {
                direction = randomHorizontal();
            } else {
                direction.normalize();
            }
        } else {
            direction = randomHorizontal();
        }

        Location base = runner.getLocation();
        // First tries the point radius blocks from the runner toward the hunter. For example, a
        // hunter far to the east with radius 40 gives a spot 40 blocks east of the runner.
        Location first = surfaceLocation(world, base.getBlockX() + (int) Math.round(direction.getX() * radius), base.getBlockZ() + (int) Math.round(direction.getZ() * radius));
        if (first != null) {
            return first;
        }

        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < attempts; i++) {
            double angle = random.nextDouble(Math.PI * 2D);
            Location safe = surfaceLocation(world, base.getBlockX() + (int) Math.round(Math.cos(angle) * radius), base.getBlockZ() + (int) Math.round(Math.sin(angle) * radius));
            if (safe != null) {
                return safe;
            }
        }

        return surfaceLocation(world, base.getBlockX(), base.getBlockZ());
    }

    private static Vector randomHorizontal() {
        double angle = ThreadLocalRandom.current().nextDouble(Math.PI * 2D);
        return new Vector(Math.cos(angle), 0D, Math.sin(angle));
    }

    private static Location surfaceLocation(World world, int x, int z) {
        // The highest block in the column is taken as the floor. The player stands one block above
        // it and needs two passable blocks there, for feet and head.
        int y = world.getHighestBlockYAt(x, z);
        Block floor = world.getBlockAt(x, y, z);
        Block feet = floor.getRelative(BlockFace.UP);
        Block head = feet.getRelative(BlockFace.UP);
        if (!isSafeFloor(floor.getType()) || !feet.isPassable() || !head.isPassable()) {
            return null;
        }

        // Centres the position in the block and gives it a random facing.
        Location location = new Location(world, x + 0.5D, y + 1D, z + 0.5D);
        location.setYaw((float) ThreadLocalRandom.current().nextDouble(360D));
        return location;
    }

    private static boolean isSafeFloor(Material material) {
        return material.isSolid()
            && material != Material.CACTUS
            && material != Material.MAGMA_BLOCK
            && material != Material.LAVA;
    }
}
