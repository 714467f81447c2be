/*
 * Runs the `/minehunt` command against a freshly loaded plug-in and checks what senders receive.
 * It covers help output, permission and player-only refusals, message placeholders and missing
 * message paths, reload, arena status and teleport, saving lobby positions and tab completion.
 * Each test builds its own server through the base class, so config edits made here through
 * `plugin.getConfig()` hold only for that test.
 */
package io.github.teldalor.minehunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.teldalor.minehunt.api.MineHuntApi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Jobs 2, 3, 18 and 19: help and permissions, reload, the arena and lobby commands, completion. */
class CommandTest extends MineHuntTestBase {
    @Test
    void helpPermissionAndPlayerOnlyCommands() {
        // The `true` passed to `join` stands for operator rights here, which the help, arena and
        // completion checks need; Bob joins with `false` and is refused.
        Player alex = host.join("Alex", true);
        host.command(alex, "minehunt");
        // The bare command prints a ten-line help block, starting with the header line.
        assertEquals(10, received(alex).size());
        assertEquals("[MineHunt] Commands:", received(alex).getFirst());
        host.command(alex, "minehunt nonsense");
        // An unknown subcommand and a bare `arena` each print the same ten lines again, so the
        // count grows by ten per command: 10, 20, 30.
        assertEquals(20, received(alex).size());
        host.command(alex, "minehunt arena");
        assertEquals(30, received(alex).size());

        Player bob = host.join("Bob", false);
        host.command(bob, "minehunt prepare");
        assertEquals(List.of("[MineHunt] You do not have permission."), received(bob));
        // Each of these subcommands needs a player's location or inventory, so sent from the
        // console they stop at the player-only message before doing anything.
        for (String sub : List.of("create", "menu", "setmainlobby", "setwaitinglobby", "arena tp")) {
            host.command(host.console(), "minehunt " + sub);
            assertEquals("[MineHunt] Only a player can do this.", last(host.console()));
        }
    }

    @Test
    void messagesFillPlaceholdersAndShowAMissingPath() {
        // The `{prefix}` placeholder is filled and the `<red>` tags are stripped, but `{player}`
        // and `{unknown}` stay literal because the stop message is sent without them.
        plugin.getConfig().set("messages.stopped", "{prefix} <red>{player} {unknown}</red> stopped");
        // Removing the key makes the lookup fall back to printing the path itself, which the
        // `menu` command hits because no queue is being prepared.
        plugin.getConfig().set("messages.not-preparing", null);
        Player alex = host.join("Alex", true);
        host.command(alex, "minehunt stop");
        assertEquals("[MineHunt] {player} {unknown} stopped", last(alex));
        host.command(alex, "minehunt menu");
        assertEquals("messages.not-preparing", last(alex));
    }

    @Test
    void reloadRebuildsServicesWithoutDoublingListeners() throws IOException {
        MineHuntApi before = api();
        Path config = new File(plugin.getDataFolder(), "config.yml").toPath();
        // The edit goes to the file on disk, so seeing the new text proves that reload rereads
        // `config.yml` and does not reuse the loaded copy.
        Files.writeString(config, Files.readString(config).replace("<green>Config reloaded.", "<green>Fresh config."));
        host.command(host.console(), "minehunt reload");
        assertEquals("[MineHunt] Fresh config.", last(host.console()));
        // Reload swaps the registered API service for a new instance, so callers must look it up
        // again rather than keep the old one.
        assertNotSame(before, api());

        Player bob = host.join("Bob", true);
        host.rightClick(bob, 0);
        // If reload registered its listeners a second time, one right-click would open the menu
        // twice and produce two `menu:` lines.
        assertEquals(1, received(bob).stream().filter(line -> line.startsWith("menu:")).count());
    }

    @Test
    void arenaCommands() {
        Player alex = host.join("Alex", true);
        host.command(alex, "minehunt arena status");
        assertEquals("[MineHunt] Arena minehunt_arena: loaded true, reset before round true, folder deletion true", last(alex));
        host.command(alex, "minehunt arena tp");
        assertSame(Bukkit.getWorld("minehunt_arena"), alex.getWorld());
        // The teleport puts the player at height 80 in the arena world.
        assertEquals(80, alex.getLocation().getY());
        assertEquals("[MineHunt] Teleported to minehunt_arena.", last(alex));
    }

    @Test
    void lobbyPositionsAreSaved() {
        Player alex = host.join("Alex", true);
        host.move(alex, alex.getLocation().add(12, 0, -7));
        host.command(alex, "minehunt setmainlobby");
        assertEquals("[MineHunt] Lobby position saved.", last(alex));
        host.command(alex, "minehunt setwaitinglobby");
        // The file is reloaded from disk, so this checks that both setters save at once, the main
        // lobby under `main.lobby` and the waiting lobby under `preparation.lobby`.
        FileConfiguration saved = FileConfiguration.load(new File(plugin.getDataFolder(), "config.yml"));
        assertEquals(12.5, saved.getDouble("main.lobby.x", 0));
        assertEquals(-6.5, saved.getDouble("preparation.lobby.z", 0));
        assertEquals("world", saved.getString("preparation.lobby.world"));
    }

    @Test
    void tabCompletion() {
        Player alex = host.join("Alex", true);
        // Matching ignores case: "S" lists every subcommand that begins with a lowercase s.
        assertEquals(List.of("start", "stop", "setmainlobby", "setwaitinglobby"), host.tabComplete(alex, "minehunt S"));
        assertEquals(10, host.tabComplete(alex, "minehunt ").size());
        assertEquals(List.of("start", "status"), host.tabComplete(alex, "minehunt arena st"));
        // `prepare` takes no further argument, and a player without operator rights gets no
        // suggestions at all.
        assertEquals(List.of(), host.tabComplete(alex, "minehunt prepare "));
        assertEquals(List.of(), host.tabComplete(host.join("Bob", false), "minehunt "));
    }
}
