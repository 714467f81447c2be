// Stand-in for Paper (stubs/): a position in a world; its type and state live in the World.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public record Block(World world, int x, int y, int z) {
    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material material) {
        setType(material, true);
    }

    /**
     * The applyPhysics flag is ignored; no physics runs here, unlike Paper.
     */
    public void setType(Material material, boolean applyPhysics) {
        world.setType(this, material);
    }

    public Block getRelative(BlockFace face) {
        return new Block(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public boolean isPassable() {
        return !getType().isSolid();
    }

    public boolean isLiquid() {
        return getType() == Material.WATER || getType() == Material.LAVA;
    }

    public BlockState getState() {
        return world.getState(this);
    }
}
