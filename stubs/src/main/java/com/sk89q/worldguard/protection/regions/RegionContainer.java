// Stand-in for WorldGuard (stubs/): the regions, kept in memory.
package com.sk89q.worldguard.protection.regions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One region map for all worlds; WorldGuard keeps a RegionManager per world.
 */
public final class RegionContainer {
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id);
    }

    public Iterable<ProtectedRegion> getRegions() {
        return regions.values();
    }
}
