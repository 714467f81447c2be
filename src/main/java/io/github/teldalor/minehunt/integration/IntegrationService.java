package io.github.teldalor.minehunt.integration;

import io.github.teldalor.minehunt.MineHuntPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.PluginManager;

/**
 * Installed plugins are detected once, at construction. The config toggles used by statusLine are
 * read again on each call.
 */
public final class IntegrationService {
    private final MineHuntPlugin plugin;
    private final boolean worldGuardPresent;
    private final boolean worldEditPresent;
    private final boolean myWorldsPresent;
    private final boolean mythicMobsPresent;
    private final boolean partiesPresent;
    private final ProtectionHook protectionHook;
    private PartyHook partyHook;

    public IntegrationService(MineHuntPlugin plugin) {
        this.plugin = plugin;
        PluginManager pluginManager = Bukkit.getPluginManager();
        this.worldGuardPresent = pluginManager.getPlugin("WorldGuard") != null;
        this.worldEditPresent = pluginManager.getPlugin("WorldEdit") != null;
        this.myWorldsPresent = pluginManager.getPlugin("My_Worlds") != null;
        this.mythicMobsPresent = pluginManager.getPlugin("MythicMobs") != null;
        // Parties counts as present if either Parties or PartyAndFriends is installed, but a hook
        // is built only for Parties.
        this.partiesPresent = pluginManager.getPlugin("Parties") != null || pluginManager.getPlugin("PartyAndFriends") != null;
        // Must follow the worldGuardPresent assignment, because createProtectionHook reads it.
        this.protectionHook = createProtectionHook();

        if (pluginManager.getPlugin("Parties") != null) {
            // Catching Throwable means a missing or incompatible Parties API class leaves
            // partyHook null instead of failing construction.
            try {
                this.partyHook = new PartiesPluginHook();
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Returns null when no party hook could be built, so callers must check.
     */
    public PartyHook partyHook() {
        return partyHook;
    }

    /**
     * Checks whether an airdrop may be placed at a location
     * @param location the location
     * @return true if no protection hook is active or the hook allows it
     */
    public boolean canPlaceAirdrop(Location location) {
        return protectionHook == null || protectionHook.canPlaceAirdrop(location);
    }

    /**
     * Builds the "integration status" line.
     * @return returns "WorldGuard=<status>, WorldEdit=<status>, My_Worlds=<status>, MythicMobs=<status>, Parties=<status>"
     */
    public String statusLine() {
        return "WorldGuard=" + status(worldGuardEnabled(), worldGuardPresent)
                + ", WorldEdit=" + status(worldEditEnabled(), worldEditPresent)
                + ", My_Worlds=" + status(true, myWorldsPresent)
                + ", MythicMobs=" + status(plugin.getConfig().getBoolean("custom-mobs.enabled", false), mythicMobsPresent)
                + ", Parties=" + (partiesPresent ? "detected" : "missing");
    }

    /**
     * Checks if WorldGuard is installed
     * @return true if WorldGuard is installed
     */
    public boolean worldGuardPresent() {
        return worldGuardPresent;
    }

    /**
     * Checks if WorldEdit is installed
     * @return true if WorldEdit is installed
     */
    public boolean worldEditPresent() {
        return worldEditPresent;
    }

    /**
     * Checks if My_Worlds is installed
     * @return true if My_Worlds is installed
     */
    public boolean myWorldsPresent() {
        return myWorldsPresent;
    }

    /**
     * Checks if WorldGuard integration is enabled
     * @return true if WorldGuard integration is enabled in the config
     */
    public boolean worldGuardEnabled() {
        return plugin.getConfig().getBoolean("integrations.worldguard.enabled", true);
    }

    /**
     * Checks if WorldEdit integration is enabled
     * @return true if WorldEdit integration is enabled in the config
     */
    public boolean worldEditEnabled() {
        return plugin.getConfig().getBoolean("integrations.worldedit.enabled", true);
    }

    /**
     * Internal function for creating the protection using WorldGuard hooks
     * @return the final protection hook, or null if unavailable
     */
    private ProtectionHook createProtectionHook() {
        // The toggle is read only at construction. Changing it later does not add or drop the
        // hook, though statusLine shows the new value.
        if (!worldGuardPresent || !worldGuardEnabled()) {
            return null;
        }
        try {
            return new WorldGuardProtectionHook(plugin);
        } catch (Throwable error) {
            // messages() may not exist yet during construction, so this falls back to the plugin
            // logger.
            if (plugin.messages() != null) {
                plugin.messages().logError("WorldGuard integration disabled: " + error.getMessage());
            } else {
                plugin.getLogger().warning("WorldGuard integration disabled: " + error.getMessage());
            }
            return null;
        }
    }

    /**
     * Internal function to build format
     * @param enabled a boolean that indicates if it's enabled
     * @param present a boolean that indicates if the plugin is installed
     * @return returns either "missing", "disabled", or "detected"
     */
    private String status(boolean enabled, boolean present) {
        // "disabled" wins over "missing" when integration is turned off.
        if (!enabled) return "disabled";
        return present ? "detected" : "missing";
    }
}
