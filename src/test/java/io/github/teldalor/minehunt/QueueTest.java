/*
 * Drives the pre-round flow the way players do, through hotbar items, inventory clicks and
 * commands. A player starts with the creation item, picks a mode in its menu and is moved to the
 * waiting lobby with the role selector and settings items. Later joiners are queued automatically,
 * trimmed when the cap falls, or turned away when the queue is full or closed. Votes in the role
 * menu decide who runs. Menu slots are fixed: in the settings menu 10 lowers the cap by one, 16
 * raises it, 22 opens or closes the queue and 26 starts the countdown.
 */
package io.github.teldalor.minehunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.teldalor.minehunt.game.GameRole;
import io.github.teldalor.minehunt.game.GameState;

import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Jobs 4 to 7: the creation item and menu, the queue, the role menu and the settings menu. */
class QueueTest extends MineHuntTestBase {
    /** With no menu open the crafting grid takes raw slots 0 to 4, so hotbar slot 0 is raw 32. */
    private static final int HOTBAR = 32;

    @Test
    void creationItemAndMenu() {
        Player alex = host.join("Alex", true);
        // A player with operator rights gets the creation item in hotbar slot 0 on joining.
        assertEquals(Material.NETHER_STAR, alex.getInventory().getItem(0).getType());
        // The creation item can be neither dropped nor clicked out of its slot.
        assertFalse(host.drop(alex, 0));
        assertFalse(host.click(alex, HOTBAR));
        host.rightClick(alex, 0);
        assertEquals("menu: ᴍᴀɴʜᴜɴᴛ", last(alex));
        host.command(alex, "minehunt declinecreate");
        assertEquals("Creation cancelled.", last(alex));

        host.command(alex, "minehunt create");
        // Slot 15 of the mode menu is party mode, which is refused here because Alex is in no
        // party.
        host.click(alex, 15);
        assertTrue(last(alex).startsWith("You must be in a party"));
        // `start` opens the same mode menu as `create`, and slot 11 picks solo.
        host.command(alex, "minehunt start");
        host.click(alex, 11);
        assertEquals(GameState.PREPARING, api().state());
        // Opening the queue takes the creation item away.
        assertFalse(alex.getInventory().contains(Material.NETHER_STAR));
        assertTrue(received(alex).contains("You joined the Manhunt queue! Waiting for players..."));
    }

    @Test
    void preparationAndQueue() {
        Player alex = host.join("Alex", true);
        host.command(alex, "minehunt setwaitinglobby");
        // Without WorldEdit and WorldGuard the lobby cannot be protected, but its position is
        // still stored: `prepare` below sends Alex back to it.
        assertEquals("[MineHunt] WorldEdit and WorldGuard are needed to protect the lobby.", last(alex));
        Location lobby = alex.getLocation();
        host.move(alex, lobby.clone().add(30, 0, 0));
        host.command(host.console(), "minehunt arena start");
        host.command(alex, "minehunt prepare");
        assertEquals(lobby.getX(), alex.getLocation().getX());
        assertEquals(Material.COMPASS, alex.getInventory().getItem(4).getType());
        assertEquals(Material.COMPARATOR, alex.getInventory().getItem(8).getType());

        host.command(alex, "minehunt menu");
        // From the default cap of 8, six decrements leave it at 2.
        for (int i = 0; i < 6; i++) host.click(alex, 10);
        Player steve = host.join("Steve", false);
        host.tick(5);
        // Steve only joined the server, and after five ticks he holds the role selector, so
        // joining while a queue is open queues a player.
        assertEquals(Material.COMPASS, steve.getInventory().getItem(4).getType());
        host.tick(20);
        // The sidebar's player line shows the queue count against the cap, here 2 of 2.
        assertTrue(sidebar(alex).contains("§fPlayers: §a2/2"));
        host.quit(steve);
        Player carl = host.join("Carl", false);
        host.tick(5);
        // Steve leaving freed his place, so Carl fits under the cap of 2.
        assertEquals(Material.COMPASS, carl.getInventory().getItem(4).getType());
    }

    @Test
    void queueGoesToTheWorldSpawnWithoutAWaitingLobby() {
        Player alex = host.join("Alex", true);
        host.move(alex, alex.getLocation().add(30, 0, 0));
        host.command(alex, "minehunt prepare");
        // With no waiting lobby set, `prepare` sends the player to the spawn point of the world
        // named `world`.
        assertEquals(Bukkit.getWorld("world").getSpawnLocation().getX(), alex.getLocation().getX());
    }

    @Test
    void queueCapTrimsOthersButNeverTheHost() {
        Player alex = host.join("Alex", false);
        // Alex has no operator rights but is granted the admin permission, which is enough to
        // prepare and change settings.
        alex.grant("minehunt.admin");
        host.command(alex, "minehunt prepare");
        // Seven joiners plus the host make eight, which fills the default cap.
        List<Player> others = IntStream.range(0, 7).mapToObj(i -> host.join("Player" + i, false)).toList();
        host.tick(5);
        host.rightClick(alex, 8);
        // Ten decrements from 8 stop at 2, the lowest cap.
        for (int i = 0; i < 10; i++) host.click(alex, 10);
        assertTrue(received(alex).contains("[MineHunt] Max players: 2, queue: Open"));
        String full = "[MineHunt] The queue is full (2 players).";
        // Lowering the cap to 2 removes six of the seven others from the queue and tells each of
        // them; Alex stays as host.
        assertEquals(6, others.stream().filter(player -> received(player).stream().anyMatch(line -> line.startsWith("[MineHunt] The queue is full"))).count());
        assertTrue(received(alex).stream().noneMatch(line -> line.startsWith("[MineHunt] The queue is full")));
        Player dan = host.join("Dan", false);
        host.tick(5);
        assertEquals(full, last(dan));
        // A player who is turned away gets no role selector.
        assertNull(dan.getInventory().getItem(4));
    }

    @Test
    void closedQueueTurnsAwayNewPlayers() {
        Player alex = host.join("Alex", true);
        host.command(alex, "minehunt prepare");
        host.rightClick(alex, 8);
        // Slot 22 of the settings menu closes the queue while the cap stays at 8.
        host.click(alex, 22);
        assertTrue(received(alex).contains("[MineHunt] Max players: 8, queue: Closed"));
        Player bob = host.join("Bob", false);
        host.tick(5);
        assertEquals("[MineHunt] The queue is closed.", last(bob));
    }

    @Test
    void roleMenu() {
        Player[] players = queueTwo();
        Player steve = players[1];
        host.rightClick(steve, 4);
        assertEquals("menu: sᴇʟᴇᴄᴛ ʀᴏʟᴇ", last(steve));
        // Dragging and clicking in the role menu are cancelled, except for the vote buttons.
        assertFalse(host.drag(steve));
        assertFalse(host.click(steve, 0));
        // Slot 11 votes Hunter, and the vote is announced to the host.
        host.click(steve, 11);
        assertEquals("[MineHunt] Steve wants to be Hunter.", last(players[0]));
        host.rightClick(steve, 4);
        // Slot 22 clears the vote.
        host.click(steve, 22);
        assertEquals("[MineHunt] Your role choice was cleared.", last(steve));
        host.tick(2);
        assertFalse(host.drop(steve, 4));
        // `HOTBAR + 8` is the raw slot of hotbar slot 8, the settings item, so both lobby items
        // are locked in place.
        assertFalse(host.click(steve, HOTBAR + 8));
    }

    @Test
    void settingsMenu() {
        Player alex = host.join("Alex", true);
        host.command(alex, "minehunt prepare");
        host.command(alex, "minehunt menu");
        assertEquals("menu: Game Settings", last(alex));
        // Ten increments from 8 stop at 16, the highest cap.
        for (int i = 0; i < 10; i++) host.click(alex, 16);
        assertTrue(received(alex).contains("[MineHunt] Max players: 16, queue: Open"));
        host.click(alex, 26);
        // The start button closes the menu and starts a ten-second countdown.
        assertNull(alex.getOpenInventory());
        assertEquals("[MineHunt] The queue is open! Start: 10", last(alex));
    }

    @Test
    void onlyTheHostOrAnAdminChangesSettings() {
        Player alex = host.join("Alex", true);
        host.command(alex, "minehunt prepare");
        Player bob = host.join("Bob", false);
        host.tick(5);
        host.rightClick(bob, 8);
        host.click(bob, 16);
        host.click(bob, 22);
        // Both of Bob's clicks, on 16 and 22, are refused with the same message, and neither
        // prints a new cap.
        assertEquals(2, received(bob).stream().filter(line -> line.equals("[MineHunt] Only the host can change the settings.")).count());
        assertTrue(received(bob).stream().noneMatch(line -> line.startsWith("[MineHunt] Max players")));
    }

    @Test
    void runnerIsDrawnFromRunnerVotesOnly() {
        Player[] players = queueTwo();
        Player carl = host.join("Carl", true);
        host.command(carl, "minehunt prepare");
        host.rightClick(players[0], 4);
        host.click(players[0], 11);
        host.rightClick(carl, 4);
        // Steve casts no vote, Alex votes Hunter and Carl votes Speedrunner, so Carl is the only
        // candidate for runner.
        host.click(carl, 15);
        host.tick(11 * 20);
        assertEquals(Set.of(carl.getUniqueId()), api().runners());
        assertEquals(GameRole.HUNTER, api().role(players[0].getUniqueId()).orElseThrow());
    }

    @Test
    void voteRefusedByAFullQueueNeverCounts() {
        Player[] players = queueTwo();
        Player carl = host.join("Carl", false);
        host.tick(5);
        host.rightClick(carl, 4);
        // Carl first clears his choice, so he holds no vote when the cap is lowered.
        host.click(carl, 22);
        host.rightClick(players[0], 8);
        // Lowering the cap to 2 trims Carl, the third player, from the queue.
        for (int i = 0; i < 6; i++) host.click(players[0], 10);
        host.rightClick(carl, 4);
        // A vote from a player outside a full queue is refused and not stored, so Carl gets no
        // role when the round arms.
        host.click(carl, 15);
        assertEquals("[MineHunt] The queue is full (2 players).", last(carl));
        host.tick(11 * 20);
        assertTrue(api().role(carl.getUniqueId()).isEmpty());
    }

    private static Set<String> sidebar(Player player) {
        // Reads the score entries of the `minehunt` sidebar objective, which are the lines shown.
        return player.getScoreboard().getObjective("minehunt").scores().keySet();
    }
}
