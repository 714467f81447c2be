/*
 * Checks the in-round services on a running round, in which Steve is the runner and Alex the
 * hunter: timed and API-triggered reveals, firework colours, catch-up bonuses and teleports, team
 * airdrops with their loot rules, custom mob waves, and the events and queries other plug-ins use.
 * The config edits made before `running()` set a one-second interval, so each service fires after
 * 20 ticks and is not left to chance.
 */
package io.github.teldalor.minehunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.teldalor.minehunt.event.MineHuntAirdropOpenEvent;
import io.github.teldalor.minehunt.event.MineHuntAirdropSpawnEvent;
import io.github.teldalor.minehunt.event.MineHuntCatchupEvent;
import io.github.teldalor.minehunt.event.MineHuntGameStartEvent;
import io.github.teldalor.minehunt.event.MineHuntGameStopEvent;
import io.github.teldalor.minehunt.event.MineHuntRevealEvent;
import io.github.teldalor.minehunt.game.GameRole;
import io.github.teldalor.minehunt.game.GameState;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Jobs 11 to 14 and 21: reveals, catch-ups, airdrops, mob waves and the API. */
class RoundServicesTest extends MineHuntTestBase {
    @Test
    void revealOnItsTimerAndByTheApi() {
        // A minimum and maximum of one second make the reveal timer fire after exactly 20 ticks.
        plugin.getConfig().set("reveal-fireworks.random-interval-seconds", Map.of("min", 1, "max", 1));
        plugin.getConfig().set("reveal-fireworks.burst-count", 1);
        Player[] players = running();
        EventRecorder recorder = new EventRecorder(plugin);
        host.tick(20);
        // The timer's reveal event names the runner that was revealed.
        assertSame(players[1], recorder.of(MineHuntRevealEvent.class).getFirst().runner());
        api().triggerReveal();
        // A reveal started through the API fires a second event and uses the same messages: chat
        // for the runner, a title for the hunters.
        assertEquals(2, recorder.of(MineHuntRevealEvent.class).size());
        assertEquals("[MineHunt] Steve has been revealed!", last(players[1]));
        assertEquals("title: Revealed / Steve is marked by fireworks", last(players[0]));
        host.tick(1);
        // With a burst count of 1, each reveal spawns one firework a tick later, so two reveals
        // give two fireworks.
        assertEquals(2, players[1].getWorld().getEntities().stream().filter(Firework.class::isInstance).count());
    }

    @Test
    void fireworkColoursParseHexAndFallBack() {
        plugin.getConfig().set("reveal-fireworks.colors", List.of("FF8000", "#00ff00", "nope"));
        Player[] players = running();
        api().triggerReveal();
        host.tick(1);
        Firework firework = (Firework) players[1].getWorld().getEntities().stream().filter(Firework.class::isInstance).findFirst().orElseThrow();
        // Colours parse with or without a leading `#`, and the invalid entry "nope" is replaced by
        // a fixed colour rather than dropped, so the list keeps three colours in its original
        // order.
        assertEquals(List.of(Color.fromRGB(255, 128, 0), Color.fromRGB(0, 255, 0), Color.fromRGB(0x6b, 0xaa, 0x75)),
                firework.getFireworkMeta().getEffects().getFirst().colors());
        assertEquals(1, firework.getFireworkMeta().getPower());
    }

    @Test
    void catchupBonusForANearHunter() {
        Player[] players = running();
        EventRecorder recorder = new EventRecorder(plugin);
        api().triggerCatchup();
        MineHuntCatchupEvent event = recorder.of(MineHuntCatchupEvent.class).getFirst();
        assertEquals(MineHuntCatchupEvent.Result.BONUS, event.result());
        // Amplifier 1 is Speed II, and 2400 ticks are two minutes at 20 ticks a second.
        assertEquals(1, players[0].getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(2400, players[0].getPotionEffect(PotionEffectType.STRENGTH).getDuration());
        // A hunter near the runner gets effects rather than a teleport, and the console is told.
        assertEquals("[MineHunt] Alex got Speed and Strength to catch Steve!", last(host.console()));
    }

    @Test
    void catchupTeleportsAFarHunterOnItsOwnSide() {
        Player[] players = running();
        EventRecorder recorder = new EventRecorder(plugin);
        Location runner = players[1].getLocation();
        // The hunter is put 600 blocks east of the runner, far enough to get a teleport instead of
        // effects.
        players[0].teleport(runner.clone().add(600, 0, 0));
        api().triggerCatchup();
        host.tick(1);
        assertEquals(MineHuntCatchupEvent.Result.TELEPORT, recorder.of(MineHuntCatchupEvent.class).getFirst().result());
        // The teleport pulls the hunter in to 500 blocks from the runner, still on the east side
        // and on the same z line, rather than next to the runner.
        assertEquals(500, players[0].getLocation().getX() - runner.getX(), 1.0);
        assertEquals(runner.getZ(), players[0].getLocation().getZ(), 1.0);
        assertEquals("[MineHunt] Alex was teleported closer to Steve!", last(host.console()));
    }

    @Test
    void airdrops() {
        Player[] players = running();
        EventRecorder recorder = new EventRecorder(plugin);
        api().spawnAirdrop(GameRole.RUNNER);
        Location drop = recorder.of(MineHuntAirdropSpawnEvent.class).getFirst().location();
        double distance = Math.hypot(drop.getX() - players[1].getLocation().getX(), drop.getZ() - players[1].getLocation().getZ());
        // The drop lands between 34 and 92 blocks from the runner, measured on the ground plane
        // only.
        assertTrue(distance >= 34 && distance <= 92, "distance " + distance);
        Chest chest = (Chest) drop.getBlock().getState();
        assertEquals("Speedrunner Airdrop", PlainTextComponentSerializer.plainText().serialize(chest.customName()));
        Set<Material> loot = Set.of(Material.ENDER_PEARL, Material.BREAD, Material.OBSIDIAN, Material.BLAZE_ROD);
        assertTrue(Arrays.stream(chest.getBlockInventory().getContents()).filter(Objects::nonNull).allMatch(item -> loot.contains(item.getType())));
        // The chest has a campfire on its north side and one hologram armour stand above it.
        assertEquals(Material.CAMPFIRE, drop.getBlock().getRelative(BlockFace.NORTH).getType());
        assertEquals(1, holograms(drop));
        // The hunters are shown the drop's block coordinates in a title even though the drop
        // belongs to the runners.
        assertTrue(received(players[0]).contains("title: Airdrop! / Speedrunners at %d, %d, %d".formatted(drop.getBlockX(), drop.getBlockY(), drop.getBlockZ())));

        // Opening fails for the other team with a message, and breaking fails too.
        assertFalse(host.open(players[0], drop.getBlock()));
        assertEquals("[MineHunt] This airdrop belongs to the other team.", last(players[0]));
        assertFalse(host.breakBlock(players[0], drop.getBlock()));
        recorder.denyAirdrops = true;
        // Cancelling the open event denies the owning team as well; the event reports the drop's
        // team.
        assertFalse(host.open(players[1], drop.getBlock()));
        assertEquals(GameRole.RUNNER, recorder.of(MineHuntAirdropOpenEvent.class).getLast().team());
        recorder.denyAirdrops = false;
        assertTrue(host.open(players[1], drop.getBlock()));
        // A successful opening removes the hologram, and after that the owner may break the chest.
        assertEquals(0, holograms(drop));
        assertTrue(host.breakBlock(players[1], drop.getBlock()));
    }

    @Test
    void airdropTimerAndLootEntriesSkippedOrClamped() {
        plugin.getConfig().set("airdrops.random-interval-seconds", Map.of("min", 1, "max", 1));
        plugin.getConfig().set("airdrops.hunters.enabled", false);
        // The first three entries are skipped: an unknown material, a zero weight and a disabled
        // entry. The lowercase `ender_pearl` is accepted, so every loot roll picks it.
        plugin.getConfig().set("airdrops.runners.entries", List.of(
                Map.of("material", "NOT_A_THING", "weight", 50),
                Map.of("material", "ENDER_PEARL", "weight", 0),
                Map.of("material", "BREAD", "enabled", false),
                Map.of("material", "ender_pearl", "amount-min", 20, "amount-max", 30)));
        running();
        EventRecorder recorder = new EventRecorder(plugin);
        host.tick(20);
        Chest chest = (Chest) recorder.of(MineHuntAirdropSpawnEvent.class).getFirst().location().getBlock().getState();
        List<ItemStack> items = Arrays.stream(chest.getBlockInventory().getContents()).filter(Objects::nonNull).toList();
        assertFalse(items.isEmpty());
        // The asked amounts of 20 to 30 are cut to 16, the ender pearl stack size.
        assertTrue(items.stream().allMatch(item -> item.getType() == Material.ENDER_PEARL && item.getAmount() == 16));
    }

    @Test
    void customMobWaves() {
        plugin.getConfig().set("custom-mobs.enabled", true);
        plugin.getConfig().set("custom-mobs.chance-per-roll", 1.0);
        plugin.getConfig().set("custom-mobs.random-interval-seconds", Map.of("min", 1, "max", 1));
        // The zombie entry has zero weight and is skipped, so each roll picks the skeleton; an
        // `amount-min` of 0 still spawns one, and an empty name leaves the name tag hidden.
        plugin.getConfig().set("custom-mobs.entries", List.of(
                Map.of("type", "ZOMBIE", "weight", 0),
                Map.of("type", "skeleton", "name", "", "amount-min", 0)));
        Player[] players = running();
        host.tick(20);
        List<LivingEntity> mobs = mobs(players[1]);
        assertEquals(1, mobs.size());
        assertEquals("SKELETON", mobs.getFirst().getType().name());
        assertFalse(mobs.getFirst().isCustomNameVisible());
        // Mobs spawn within 60 blocks of the runner.
        assertTrue(mobs.getFirst().getLocation().distance(players[1].getLocation()) <= 60);
    }

    @Test
    void mythicModeUsesTheMythicMobsCommandOnlyWhenInstalled() {
        plugin.getConfig().set("custom-mobs.enabled", true);
        plugin.getConfig().set("custom-mobs.mode", "mythicmobs");
        plugin.getConfig().set("custom-mobs.chance-per-roll", 1.0);
        plugin.getConfig().set("custom-mobs.random-interval-seconds", Map.of("min", 1, "max", 1));
        Player[] players = running();
        host.tick(20);
        // While MythicMobs is not installed, mythic mode falls back to spawning ordinary mobs.
        assertFalse(mobs(players[1]).isEmpty());
        mobs(players[1]).forEach(Entity::remove);
        host.install("MythicMobs");
        host.tick(20);
        assertTrue(mobs(players[1]).isEmpty());
        // Once MythicMobs is installed, the wave is sent as a console command instead of spawning
        // entities; the host has no such command, so the console gets the unknown-command reply
        // and no mob appears.
        assertEquals("Unknown command. Type \"/help\" for help.", last(host.console()));
    }

    @Test
    void apiForOtherPlugins() {
        EventRecorder recorder = new EventRecorder(plugin);
        assertEquals(GameState.IDLE, api().state());
        assertEquals("minehunt_arena", api().arenaName());
        assertTrue(api().createArena());
        // Creating and resetting the arena through the API both report success while no round is
        // running.
        assertTrue(api().resetArena(host.console()));
        Player[] players = running();
        assertEquals(Set.of(players[0].getUniqueId()), api().hunters());
        assertEquals(GameRole.RUNNER, api().role(players[1].getUniqueId()).orElseThrow());
        api().triggerReveal();
        api().triggerCatchup();
        api().spawnAirdrop(GameRole.HUNTER);
        // Alex is the hunter, so he may open the hunters' drop, which fires the open event.
        host.open(players[0], recorder.of(MineHuntAirdropSpawnEvent.class).getFirst().location().getBlock());
        host.command(players[0], "minehunt stop");
        // Events fire in call order, one of each, and stopping the round fires the stop event with
        // the game attached.
        assertEquals(List.of(MineHuntGameStartEvent.class, MineHuntRevealEvent.class, MineHuntCatchupEvent.class,
                MineHuntAirdropSpawnEvent.class, MineHuntAirdropOpenEvent.class, MineHuntGameStopEvent.class),
                recorder.events.stream().map(Object::getClass).toList());
        assertNotNull(recorder.of(MineHuntGameStopEvent.class).getFirst().game());
    }

    private static long holograms(Location drop) {
        // Counts every armour stand in the world, so this number means the hologram only while the
        // drop is the only source of armour stands.
        return drop.getWorld().getEntities().stream().filter(ArmorStand.class::isInstance).count();
    }

    private static List<LivingEntity> mobs(Player runner) {
        // Armour stands are living entities, so they are filtered out to leave the spawned mobs.
        return runner.getWorld().getEntities().stream().filter(LivingEntity.class::isInstance).map(LivingEntity.class::cast)
                .filter(mob -> !(mob instanceof ArmorStand)).toList();
    }
}
