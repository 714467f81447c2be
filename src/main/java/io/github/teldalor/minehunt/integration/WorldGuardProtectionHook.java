package io.github.teldalor.minehunt.integration;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;

import io.github.teldalor.minehunt.MineHuntPlugin;

import org.bukkit.Location;

/**
 * Keeps airdrops out of every WorldGuard region, such as the protected waiting lobby.
 * IntegrationService builds it only when WorldGuard is installed and enabled in the config.
 */
public final class WorldGuardProtectionHook implements ProtectionHook {
    private final MineHuntPlugin plugin;

    public WorldGuardProtectionHook(MineHuntPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean canPlaceAirdrop(Location location) {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                .getApplicableRegions(BukkitAdapter.adapt(location)).size() == 0;
    }
}
