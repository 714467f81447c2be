/*
 * Drives whole MineHunt rounds through the test host and checks what players see and what the
 * plug-in state becomes in each phase: arming with roles and arena setup, starting by a hit or
 * forcestart, the tracker compass while running, the ways a round ends, and the reset back to
 * IDLE. Each test gets its players from the base class's armed(), running() or queueTwo(), or
 * joins them itself, and sets config keys on plugin directly before the behaviour under test.
 * Timed phases are advanced with host.tick at 20 ticks a second, so waits are written as seconds
 * times 20. Chat, titles and action bars are compared as the plain strings kept for each receiver.
 */
package io.github.teldalor.minehunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.teldalor.minehunt.event.MineHuntGameStartEvent;
import io.github.teldalor.minehunt.event.MineHuntGameStopEvent;
import io.github.teldalor.minehunt.event.MineHuntRevealEvent;
import io.github.teldalor.minehunt.game.GameState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.GameMode;
import org.bukkit.GameRules;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Sign;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

/** Jobs 8 to 10 and 15 to 17, and the sidebar (job 20): a round from countdown to reset. */
class RoundTest extends MineHuntTestBase {
    @Test
    void countdownAndRoles() {
        // armed() gives Alex as players[0] and Steve as players[1]; the checks below hold Steve as
        // the only Speedrunner and Alex as the Hunter.
        Player[] players = armed();
        Player alex = players[0];
        Player steve = players[1];
        assertEquals(GameState.ARMED, api().state());
        assertEquals(Set.of(steve.getUniqueId()), api().runners());
        World arena = Bukkit.getWorld("minehunt_arena");
        assertSame(arena, steve.getWorld());
        // The spawn is checked both ways, with a solid block under the feet and a passable block
        // at them, so the runner stands on ground and not inside it.
        assertTrue(steve.getLocation().add(0, -1, 0).getBlock().getType().isSolid());
        assertTrue(steve.getLocation().getBlock().isPassable());
        assertEquals(1.5, alex.getLocation().distance(steve.getLocation()), 1e-9);
        assertEquals(90, alex.getLocation().getYaw(), 1e-3);
        // While ARMED the arena clock is held at time 1000 with ADVANCE_TIME off; startWhileArmed
        // checks that it is on again once the round runs.
        assertEquals(Boolean.FALSE, arena.getGameRuleValue(GameRules.ADVANCE_TIME));
        assertEquals(1000, arena.getTime());
        assertEquals(Difficulty.HARD, arena.getDifficulty());
        assertTrue(received(alex).contains("[MineHunt] Speedrunner: Steve, Hunters: Alex"));
        assertEquals("title: Armed / The Speedrunner hits a Hunter to start", last(steve));
    }

    @Test
    void runnerNeverSpawnsInALavaPool() {
        // With arena.reset-before-round off, the lava layer laid below is what armed() meets.
        plugin.getConfig().set("arena.reset-before-round", false);
        World arena = Bukkit.getWorld("minehunt_arena");
        // x and z both run from -50 to 49 at World.GROUND, a 100 by 100 square of 10,000 lava
        // blocks, and the runner must still end up standing in air.
        for (int x = -50; x < 50; x++) {
            for (int z = -50; z < 50; z++) {
                arena.getBlockAt(x, World.GROUND, z).setType(Material.LAVA);
            }
        }
        Player steve = armed()[1];
        assertEquals(Material.AIR, steve.getLocation().getBlock().getType());
    }

    @Test
    void tooFewPlayersAreRefused() {
        Player alex = host.join("Alex", true);
        host.command(alex, "minehunt prepare");
        host.command(alex, "minehunt menu");
        // Clicking slot 26 of the menu and waiting 11 × 20 = 220 ticks lets the start attempt run
        // with Alex alone; it must be refused and leave the state IDLE.
        host.click(alex, 26);
        host.tick(11 * 20);
        assertEquals("[MineHunt] Not enough players to start.", last(alex));
        assertEquals(GameState.IDLE, api().state());
    }

    @Test
    void startWhileArmed() {
        Player[] players = armed();
        Player alex = players[0];
        EventRecorder recorder = new EventRecorder(plugin);
        Location before = alex.getLocation();
        Location to = before.clone().add(3, 0, 0);
        to.setYaw(45);
        // While ARMED a move keeps the old position but takes the new facing: X stays at its old
        // value and yaw becomes 45.
        Location after = host.move(alex, to);
        assertEquals(before.getX(), after.getX());
        assertEquals(45, after.getYaw());

        // Only the runner's hit on the hunter starts the round: Alex hitting Steve leaves it
        // ARMED, Steve hitting Alex makes it RUNNING, and the start event names Steve as starter.
        assertTrue(host.hit(alex, players[1]));
        assertEquals(GameState.ARMED, api().state());
        assertFalse(host.hit(players[1], alex));
        assertEquals(GameState.RUNNING, api().state());
        assertSame(players[1], recorder.of(MineHuntGameStartEvent.class).getFirst().starter());
        assertEquals(Material.COMPASS, alex.getInventory().getItem(0).getType());
        assertEquals(Boolean.TRUE, alex.getWorld().getGameRuleValue(GameRules.ADVANCE_TIME));
        // Once running, the same move goes through and lands at the target's X.
        assertEquals(to.getX(), host.move(alex, to).getX());
    }

    @Test
    void forcestartNeedsRoles() {
        Player alex = host.join("Alex", true);
        // With one player and no roles forcestart is refused; after armed() the console can force
        // it, and the message names the starter as admin.
        host.command(alex, "minehunt forcestart");
        assertEquals("[MineHunt] A round needs at least one Hunter and one Speedrunner.", last(alex));
        armed();
        host.command(host.console(), "minehunt forcestart");
        assertEquals("[MineHunt] The hunt is on! Started by admin.", last(host.console()));
    }

    @Test
    void punchStartSwitches() {
        Player[] players = armed();
        // With start-by-punch off, even the runner's hit on the hunter leaves the round ARMED.
        plugin.getConfig().set("game.start-by-punch.enabled", false);
        assertTrue(host.hit(players[1], players[0]));
        assertEquals(GameState.ARMED, api().state());
        plugin.getConfig().set("game.start-by-punch.enabled", true);
        // Turning it back on while cancel-start-hit-damage is off still starts the round, so the
        // start does not hinge on that second key.
        plugin.getConfig().set("game.start-by-punch.cancel-start-hit-damage", false);
        assertTrue(host.hit(players[1], players[0]));
        assertEquals(GameState.RUNNING, api().state());
    }

    @Test
    void anyHitOnAHunterStartsWhenTheRunnerNeedNotHit() {
        // queueTwo(), Carl's menu clicks (right-click slot 4, then slot 15) and 11 seconds of
        // ticks arm a round. In it, players[0] hitting players[1] leaves it ARMED while
        // require-runner-hits-hunter holds, and starts it once that key is false.
        Player[] players = queueTwo();
        Player carl = host.join("Carl", true);
        host.command(carl, "minehunt prepare");
        host.rightClick(carl, 4);
        host.click(carl, 15);
        host.tick(11 * 20);
        assertTrue(host.hit(players[0], players[1]));
        assertEquals(GameState.ARMED, api().state());
        plugin.getConfig().set("game.start-by-punch.require-runner-hits-hunter", false);
        host.hit(players[0], players[1]);
        assertEquals(GameState.RUNNING, api().state());
    }

    @Test
    void trackerCompass() {
        Player[] players = running();
        Player alex = players[0];
        // Right-clicking slot 0 updates the compass: the action bar shows Steve's distance and the
        // compass target takes his X.
        host.rightClick(alex, 0);
        assertEquals("action bar: Tracking: Steve (1m)", last(alex));
        assertEquals(players[1].getLocation().getX(), alex.getCompassTarget().getX());
        assertFalse(host.drop(alex, 0));

        // A death with no killer leaves no dropped items in the world, and either of the two
        // environment lines is accepted.
        host.die(alex, null);
        assertTrue(alex.getWorld().getEntities().stream().noneMatch(entity -> entity instanceof Item));
        assertTrue(Set.of("[MineHunt] Alex took an L to the environment.", "[MineHunt] Alex forgot how to play Minecraft.").contains(last(alex)));
        host.respawn(alex);
        // The compass in slot 0 is checked only after one more tick past the respawn.
        host.tick(1);
        assertEquals(Material.COMPASS, alex.getInventory().getItem(0).getType());
        host.rightClick(alex, 0);
        // After the respawn the action bar shows the world kind instead of a distance: Overworld
        // here, then Nether once Steve is moved to a world made with the NETHER environment.
        assertEquals("action bar: Tracking: Steve (Overworld)", last(alex));
        World nether = Bukkit.createWorld(new WorldCreator("nether").environment(World.Environment.NETHER));
        players[1].teleport(nether.getSpawnLocation());
        host.rightClick(alex, 0);
        assertEquals("action bar: Tracking: Steve (Nether)", last(alex));
        assertEquals(GameState.RUNNING, api().state());
    }

    @Test
    void hunterKilledByTheRunnerGetsTheRunnerKillLine() {
        Player[] players = running();
        // With Steve as killer, either of the two runner-kill lines is accepted.
        host.die(players[0], players[1]);
        assertTrue(Set.of("[MineHunt] Alex got absolutely clapped by Steve. Skill issue tbh.", "[MineHunt] Steve sent Alex back to the lobby.").contains(last(players[0])));
    }

    @Test
    void roundEndAndResetAfterTheRound() throws IOException {
        Player[] players = running();
        Player alex = players[0];
        Player steve = players[1];
        // Steve sets the main lobby at (0.5 + 10, 65, 0.5 + 10) = (10.5, 65, 10.5) in world, then
        // stands at (20.5, 65, 20.5) in the arena, so the death marker lands at block 20, 65, 20.
        host.move(steve, new Location(Bukkit.getWorld("world"), 0.5, 65, 0.5));
        host.move(steve, steve.getLocation().add(10, 0, 10));
        host.command(steve, "minehunt setmainlobby");
        host.move(steve, new Location(alex.getWorld(), 20.5, 65, 20.5));
        // A marker file in the arena folder shows whether the reset deleted the folder.
        File marker = new File(Bukkit.getWorldContainer(), "minehunt_arena/marker");
        Files.writeString(marker.toPath(), "old arena");
        EventRecorder recorder = new EventRecorder(plugin);

        // Steve's death ends the round: ENDING, a Hunters' win, Alex in spectator with an empty
        // slot 0, and a cobblestone wall with a sign naming Steve on it where he died.
        host.die(steve, null);
        assertEquals(GameState.ENDING, api().state());
        assertTrue(received(alex).contains("[MineHunt] The Hunters win!"));
        assertTrue(received(steve).contains("title: Game over / The Hunters win"));
        assertEquals(GameMode.SPECTATOR, alex.getGameMode());
        assertNull(alex.getInventory().getItem(0));
        Sign sign = (Sign) new Location(alex.getWorld(), 20, 66, 20).getBlock().getState();
        assertEquals("Steve", PlainTextComponentSerializer.plainText().serialize(sign.line(1)));
        assertEquals(Material.COBBLESTONE_WALL, new Location(alex.getWorld(), 20, 65, 20).getBlock().getType());

        // Steve respawns at his death spot, X 20.5. Five ticks later the round is IDLE and Alex is
        // back at the main lobby's X 10.5 in survival.
        host.respawn(steve);
        assertEquals(20.5, steve.getLocation().getX());
        host.tick(5);
        assertEquals(GameState.IDLE, api().state());
        assertEquals(10.5, alex.getLocation().getX());
        assertEquals(GameMode.SURVIVAL, alex.getGameMode());
        // Twenty more ticks let the arena reset finish: the marker is gone and a fresh level.dat
        // is in its place. The recorder also stays empty across the end and the reset.
        host.tick(20);
        assertFalse(marker.exists());
        assertTrue(new File(Bukkit.getWorldContainer(), "minehunt_arena/level.dat").exists());
        assertTrue(recorder.events.isEmpty());
    }

    @Test
    void secondRoundEndingTriggerIsIgnored() {
        Player[] players = running();
        // Steve's death ends the round. Alex quitting afterwards must not announce a second
        // winner, so the console sees exactly one "win!" line.
        host.die(players[1], null);
        host.quit(players[0]);
        assertEquals(1, received(host.console()).stream().filter(line -> line.contains("win!")).count());
    }

    @Test
    void afkRunnerIsKicked() {
        Player[] players = running();
        host.die(players[1], null);
        // 300 ticks, or 15 seconds, without a respawn get the dead runner kicked and put the round
        // back to IDLE.
        host.tick(300);
        assertEquals("kicked: AFK - You didn't respawn in time!", last(players[1]));
        assertFalse(players[1].isOnline());
        assertEquals(GameState.IDLE, api().state());
    }

    @Test
    void dragonDeathMeansTheRunnersWin() {
        Player[] players = running();
        // An ender dragon spawned at Steve and killed through the host counts as his kill; 240
        // ticks, or 12 seconds, later the round is IDLE.
        LivingEntity dragon = (LivingEntity) players[1].getWorld().spawnEntity(players[1].getLocation(), EntityType.ENDER_DRAGON);
        host.kill(dragon);
        assertTrue(received(players[0]).contains("[MineHunt] Steve killed the Ender Dragon!"));
        assertTrue(received(players[0]).contains("[MineHunt] The Speedrunners win!"));
        host.tick(240);
        assertEquals(GameState.IDLE, api().state());
    }

    @Test
    void eitherSideQuittingEndsTheRound() {
        Player[] players = running();
        host.quit(players[0]);
        // The two messages before the newest one are checked in order: the leave notice, then the
        // Speedrunners' win.
        assertEquals(List.of("[MineHunt] Alex left the game.", "[MineHunt] The Speedrunners win!"), received(players[1]).subList(received(players[1]).size() - 3, received(players[1]).size() - 1));
        assertEquals(GameState.IDLE, api().state());
    }

    @Test
    void stopReturnsAnyPhaseToIdle() {
        EventRecorder recorder = new EventRecorder(plugin);
        // Both interval bounds are pinned to 1 second, so any reveal still scheduled would fire
        // within the 100 ticks (5 seconds) after stop. None may appear.
        plugin.getConfig().set("reveal-fireworks.random-interval-seconds.max", 1);
        plugin.getConfig().set("reveal-fireworks.random-interval-seconds.min", 1);
        Player[] players = running();
        host.command(players[0], "minehunt stop");
        assertEquals(GameState.IDLE, api().state());
        assertEquals("[MineHunt] The round was stopped.", last(players[0]));
        host.tick(100);
        assertTrue(recorder.events.stream().noneMatch(event -> event instanceof MineHuntRevealEvent));
        // Stop also works from the prepare phase and from the console, and the two stops give two
        // stop events.
        host.command(players[0], "minehunt prepare");
        host.command(host.console(), "minehunt stop");
        assertEquals(GameState.IDLE, api().state());
        assertEquals(2, recorder.of(MineHuntGameStopEvent.class).size());
    }

    @Test
    void arenaThatMayNotBeDeletedStopsTheRound() {
        plugin.getConfig().set("arena.allow-delete-arena-folder", false);
        // With folder deletion disallowed, armed() ends IDLE rather than ARMED, and a direct
        // resetArena is refused with a message naming the key.
        Player[] players = armed();
        assertEquals(GameState.IDLE, api().state());
        assertFalse(api().resetArena(players[0]));
        assertEquals("[MineHunt] Arena resets are disabled (arena.allow-delete-arena-folder).", last(players[0]));
    }

    @Test
    void arenaThatWillNotUnloadKeepsItsFolder() throws IOException {
        Player[] players = running();
        File marker = new File(Bukkit.getWorldContainer(), "minehunt_arena/marker");
        Files.writeString(marker.toPath(), "old arena");
        // With Alex dead but not yet respawned, resetArena reports false and the marker stays.
        host.die(players[0], null);
        assertFalse(api().resetArena(host.console()));
        assertTrue(marker.exists());

        host.die(players[1], null);
        host.respawn(players[1]);
        // Even 62 × 20 = 1240 ticks after the round ends, the folder is kept while Alex has not
        // respawned. Once he does, 20 ticks are enough for it to be deleted and recreated.
        host.tick(62 * 20);
        assertTrue(marker.exists());
        host.respawn(players[0]);
        host.tick(20);
        assertFalse(marker.exists());
        assertTrue(new File(Bukkit.getWorldContainer(), "minehunt_arena/level.dat").exists());
    }

    @Test
    void sidebarFollowsThePhase() {
        Player carl = host.join("Carl", false);
        host.tick(20);
        // After a second of ticks, a lone joiner's sidebar shows an online count of 1.
        assertTrue(sidebar(carl).contains("§fOnline: §a1"));
        assertEquals(DisplaySlot.SIDEBAR, carl.getScoreboard().getObjective("minehunt").getDisplaySlot());
        Player[] players = running();
        host.tick(20);
        // The sidebar shows roles: the two round players as HUNTER and RUNNER, and Carl, who
        // joined outside the round, as SPECTATOR.
        assertTrue(sidebar(players[0]).contains("§fYour Role: §bHUNTER"));
        assertTrue(sidebar(players[1]).contains("§fYour Role: §bRUNNER"));
        assertTrue(sidebar(carl).contains("§fYour Role: §bSPECTATOR"));
        host.die(players[1], null);
        host.tick(20);
        // After the runner's death the sidebar turns to the reset notice.
        assertTrue(sidebar(carl).contains("§7Resetting arena..."));
    }

    /**
     * Reads the sidebar as the score entry names of the minehunt objective. The § colour codes
     * therefore stay in these strings, unlike the text that Bukkit.deliver records.
     */
    private static Set<String> sidebar(Player player) {
        return player.getScoreboard().getObjective("minehunt").scores().keySet();
    }
}
