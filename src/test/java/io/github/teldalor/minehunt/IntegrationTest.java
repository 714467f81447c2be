/*
 * Runs MineHunt with WorldEdit, WorldGuard and Parties installed before the plug-in loads, so it
 * detects them. It checks that the waiting lobby becomes a protected WorldGuard region built from
 * a WorldEdit selection. It checks that an airdrop is not placed inside a region, and that party
 * mode queues the creator's online party.
 */
package io.github.teldalor.minehunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import io.github.teldalor.minehunt.event.MineHuntAirdropSpawnEvent;
import io.github.teldalor.minehunt.game.GameRole;
import io.github.teldalor.minehunt.game.GameState;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** With WorldEdit, WorldGuard and Parties installed: the lobby region, airdrop placement, party mode. */
class IntegrationTest extends MineHuntTestBase {
    @Override
    protected void installBeforeLoad() {
        host.install("WorldEdit");
        host.install("WorldGuard");
        host.install("Parties");
    }

    @Test
    void waitingLobbyRegionIsDefinedAndFlagged() {
        Player alex = host.join("Alex", true);
        host.command(alex, "minehunt setwaitinglobby");
        // Without a WorldEdit selection the command only asks for one, and no region is made.
        assertTrue(received(alex).contains("Please select an area first. Use WorldEdit to make a selection!"));
        // The selection is an 11 by 6 by 11 box around Alex's feet.
        host.select(alex, alex.getLocation().add(-5, -1, -5), alex.getLocation().add(5, 4, 5));
        host.command(alex, "minehunt setwaitinglobby lobby");
        assertEquals("[MineHunt] Lobby region lobby protected.", last(alex));
        ProtectedRegion region = WorldGuard.getInstance().getPlatform().getRegionContainer().getRegion("lobby");
        assertEquals(List.of("Alex"), region.getOwners());
        // The lobby region is owned by the player who set it, and it denies block breaking, block
        // placing and combat.
        assertEquals(Map.of("block-break", "deny", "block-place", "deny", "pvp", "deny"), region.getFlags());
    }

    @Test
    void airdropsNeverLandInARegion() {
        Player[] players = running();
        EventRecorder recorder = new EventRecorder(plugin);
        Location runner = players[1].getLocation();
        // A region 400 blocks wide and 200 high, centred on the runner, covers every spot the drop
        // could use, so the protection hook rejects each one.
        host.select(players[0], runner.clone().add(-200, -100, -200), runner.clone().add(200, 100, 200));
        host.command(players[0], "rg define arena");
        api().spawnAirdrop(GameRole.RUNNER);
        // No spawn event means no chest was placed; the call returns without an error.
        assertTrue(recorder.of(MineHuntAirdropSpawnEvent.class).isEmpty());
    }

    @Test
    void partyModeQueuesTheOnlineParty() {
        Player alex = host.join("Alex", true);
        Player bob = host.join("Bob", false);
        host.party("friends", alex);
        host.command(alex, "minehunt create");
        // Slot 15 of the mode menu picks party mode, which needs at least two party members, so a
        // party of one is refused.
        host.click(alex, 15);
        assertEquals("Your party must have at least 2 players to play Party Mode!", last(alex));
        host.party("friends", alex, bob);
        host.command(alex, "minehunt create");
        host.click(alex, 15);
        assertEquals(GameState.PREPARING, api().state());
        // Bob never ran a command; he was queued only because he is in Alex's party.
        assertTrue(received(bob).contains("You joined the Manhunt queue! Waiting for players..."));
        // Eleven seconds of ticks cover the ten-second countdown, after which the round is armed
        // and both players hold roles.
        host.tick(11 * 20);
        assertEquals(GameState.ARMED, api().state());
        assertTrue(api().role(alex.getUniqueId()).isPresent() && api().role(bob.getUniqueId()).isPresent());
    }
}
