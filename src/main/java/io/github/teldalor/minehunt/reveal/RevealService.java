/*
 * Exposes a runner's position on a self-rescheduling timer that reveals every time it fires, with
 * no chance roll. Each reveal picks a random online runner, fires a MineHuntRevealEvent,
 * broadcasts a message, shows a title to online hunters only, and launches a spaced series of
 * fireworks at the runner. start() cancels a pending timer before scheduling, stop() cancels it,
 * and triggerNow() runs one reveal at once. Firework power and colours are read from config at
 * each launch.
 */
package io.github.teldalor.minehunt.reveal;

import io.github.teldalor.minehunt.MineHuntPlugin;
import io.github.teldalor.minehunt.event.MineHuntRevealEvent;
import io.github.teldalor.minehunt.game.MineHuntGame;
import io.github.teldalor.minehunt.util.ConfigUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.scheduler.BukkitTask;

public final class RevealService {
    private final MineHuntPlugin plugin;
    private final MineHuntGame game;
    private BukkitTask task;

    public RevealService(MineHuntPlugin plugin, MineHuntGame game) {
        this.plugin = plugin;
        this.game = game;
    }

    public void start() {
        stop();
        if (!plugin.getConfig().getBoolean("reveal-fireworks.enabled", true)) {
            return;
        }
        scheduleNext();
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void triggerNow() {
        // With no runner online, the reveal is skipped, but the timer still reschedules.
        Player runner = random(game.onlineRunners());
        if (runner == null) {
            return;
        }

        Bukkit.getPluginManager().callEvent(new MineHuntRevealEvent(runner));
        plugin.messages().broadcast(game, "reveal", "runner", runner.getName());
        plugin.messages().title(game.onlineHunters(), "reveal", "runner", runner.getName());
        burst(runner);
    }

    private void scheduleNext() {
        // Defaults of 180 to 420 seconds, in ticks.
        long delay = ConfigUtil.randomSeconds(plugin.getConfig(), "reveal-fireworks.random-interval-seconds", 180, 420) * 20L;
        task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            triggerNow();
            scheduleNext();
        }, delay);
    }

    private void burst(Player runner) {
        // Both values are at least 1; the defaults of 8 launches 8 ticks apart give delays of 0,
        // 8, ... 56 ticks, about 2.8 seconds.
        int count = Math.max(1, plugin.getConfig().getInt("reveal-fireworks.burst-count", 8));
        int spacing = Math.max(1, plugin.getConfig().getInt("reveal-fireworks.burst-spacing-ticks", 8));

        for (int index = 0; index < count; index++) {
            // These launch tasks are not kept in task, so stop() does not cancel a burst already
            // queued.
            Bukkit.getScheduler().runTaskLater(plugin, () -> spawnFirework(runner), (long) index * spacing);
        }
    }

    private void spawnFirework(Player runner) {
        // Skips launches after the runner logs off mid-burst; each launch follows the runner's
        // current position.
        if (!runner.isOnline()) {
            return;
        }

        // One block above the runner's feet; getLocation() returns a copy, so add() does not move
        // the player.
        Location location = runner.getLocation().add(0, 1, 0);
        World world = runner.getWorld();
        world.playSound(location, Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1.6F, 1.15F);
        // The consumer sets the firework's meta before the entity joins the world.
        world.spawn(location, Firework.class, entity -> {
            FireworkMeta meta = entity.getFireworkMeta();
            meta.setPower(Math.max(0, plugin.getConfig().getInt("reveal-fireworks.firework-power", 1)));
            meta.addEffect(FireworkEffect.builder()
                .with(FireworkEffect.Type.BALL_LARGE)
                .withColor(ConfigUtil.colors(plugin.getConfig(), "reveal-fireworks.colors", "#6baa75"))
                .withFade(ConfigUtil.colors(plugin.getConfig(), "reveal-fireworks.fade-colors", "#d8c3a5"))
                .flicker(true)
                .trail(true)
                .build());
            entity.setFireworkMeta(meta);
        });
    }

    private Player random(Collection<Player> players) {
        if (players.isEmpty()) {
            return null;
        }
        ArrayList<Player> list = new ArrayList<>(players);
        return list.get(ThreadLocalRandom.current().nextInt(list.size()));
    }
}
