/*
 * Checks plug-in start-up and shutdown: enabling writes the default config, sets the command
 * executor, registers the API, creates the arena world and logs its startup lines. Stopping the
 * server then unregisters the API, and a player who joins afterwards gets no creation item.
 */
package io.github.teldalor.minehunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class LifecycleTest extends MineHuntTestBase {
    @Test
    void enableAndDisable() {
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        assertNotNull(plugin.getCommand("minehunt").getExecutor());
        assertNotNull(api());
        assertNotNull(Bukkit.getWorld("minehunt_arena"));
        // WorldGuard is not installed in this test, so the integration report lists it as missing.
        assertTrue(received(host.console()).stream().anyMatch(line -> line.contains("WorldGuard: Missing")));
        assertTrue(received(host.console()).getLast().startsWith("[MineHunt] Loaded Manhunt v1.0.0"));

        host.stop();
        assertNull(api());
        // Slot 0 would hold the creation item if MineHunt's join listener were still active.
        assertNull(host.join("Bob", true).getInventory().getItem(0));
    }
}
