// Stand-in for WorldGuard (stubs/): a cuboid region with owners and flags.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A concrete cuboid with string owners; in WorldGuard ProtectedRegion is abstract and owners are a
 * DefaultDomain.
 */
public final class ProtectedRegion {
    private final String id;
    private final Location min;
    private final Location max;
    private final List<String> owners;
    private final Map<String, String> flags = new HashMap<>();

    public ProtectedRegion(String id, Location first, Location second, List<String> owners) {
        this.id = id;
        this.min = new Location(first.world(), Math.min(first.x(), second.x()), Math.min(first.y(), second.y()), Math.min(first.z(), second.z()));
        this.max = new Location(first.world(), Math.max(first.x(), second.x()), Math.max(first.y(), second.y()), Math.max(first.z(), second.z()));
        this.owners = owners;
    }

    public String getId() {
        return id;
    }

    public List<String> getOwners() {
        return owners;
    }

    public Map<String, String> getFlags() {
        return flags;
    }

    /** Whole blocks count: a corner's block is inside. */
    public boolean contains(Location location) {
        // Also compares world names; WorldGuard's contains takes block coordinates only.
        return location.world().equals(min.world())
                && Math.floor(location.x()) >= Math.floor(min.x()) && Math.floor(location.x()) <= Math.floor(max.x())
                && Math.floor(location.y()) >= Math.floor(min.y()) && Math.floor(location.y()) <= Math.floor(max.y())
                && Math.floor(location.z()) >= Math.floor(min.z()) && Math.floor(location.z()) <= Math.floor(max.z());
    }
}
