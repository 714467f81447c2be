/*
 * Decides whether an airdrop may be placed at a given location.
 */
package io.github.teldalor.minehunt.integration;

import org.bukkit.Location;

public interface ProtectionHook {
    boolean canPlaceAirdrop(Location location);
}
