// Stand-in for WorldGuard (stubs/).
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;

/**
 * A plain record here; WorldGuard's is an interface.
 */
public record ApplicableRegionSet(List<ProtectedRegion> regions) {
    public int size() {
        return regions.size();
    }
}
