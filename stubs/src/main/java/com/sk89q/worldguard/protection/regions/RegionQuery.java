// Stand-in for WorldGuard (stubs/).
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

import java.util.ArrayList;
import java.util.List;

public final class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    /**
     * Scans the container on every call; WorldGuard's query goes through a cache.
     */
    public ApplicableRegionSet getApplicableRegions(Location location) {
        List<ProtectedRegion> applicable = new ArrayList<>();
        for (ProtectedRegion region : container.getRegions()) {
            if (region.contains(location)) applicable.add(region);
        }
        return new ApplicableRegionSet(applicable);
    }
}
