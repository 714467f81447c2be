/*
 * Gives a trailing hunter a catch-up boost on a self-rescheduling timer that rolls a configured
 * chance, then picks one random online hunter and one random online runner. If they are in
 * different worlds or at least the threshold distance apart, the hunter is teleported to a spot
 * about a set radius from the runner; otherwise, or when no spot is found, the hunter gets Speed
 * and Strength. Each outcome fires a MineHuntCatchupEvent and is announced through the plugin's
 * Messages broadcast and titles. triggerNow() skips the chance roll.
 */
package io.github.teldalor.minehunt.reveal;

import io.github.teldalor.minehunt.MineHuntPlugin;
import io.github.teldalor.minehunt.event.MineHuntCatchupEvent;
import io.github.teldalor.minehunt.game.MineHuntGame;
import io.github.teldalor.minehunt.util.ConfigUtil;
import io.github.teldalor.minehunt.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public final class CatchupService {
    private final MineHuntPlugin plugin;
    private final MineHuntGame game;
    private BukkitTask task;

    public CatchupService(MineHuntPlugin plugin, MineHuntGame game) {
        this.plugin = plugin;
        this.game = game;
    }

    public void start() {
        stop();
        if (!plugin.getConfig().getBoolean("catchup.enabled", true)) {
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

    /**
     * Does nothing unless at least one hunter and one runner are online.
     */
    public void triggerNow() {
        Player hunter = random(game.onlineHunters());
        Player runner = random(game.onlineRunners());
        if (hunter == null || runner == null) {
            return;
        }

        double threshold = plugin.getConfig().getDouble("catchup.distance-threshold", 500.0);
        // Comparing squared distances avoids a square root: a threshold of 500 means at least
        // 250000. The world check short-circuits first, because Bukkit's distanceSquared throws
        // across worlds.
        boolean farEnough = !hunter.getWorld().equals(runner.getWorld())
            || hunter.getLocation().distanceSquared(runner.getLocation()) >= threshold * threshold;

        if (farEnough) {
            teleportHunter(hunter, runner);
            return;
        }
        giveBonus(hunter, runner);
    }

    private void scheduleNext() {
        // Defaults of 480 to 900 seconds, multiplied by 20 ticks per second.
        long delay = ConfigUtil.randomSeconds(plugin.getConfig(), "catchup.random-interval-seconds", 480, 900) * 20L;
        task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            double chance = plugin.getConfig().getDouble("catchup.chance-per-roll", 0.12);
            if (ThreadLocalRandom.current().nextDouble() <= chance) {
                triggerNow();
            }
            scheduleNext();
        }, delay);
    }

    private void teleportHunter(Player hunter, Player runner) {
        double radius = plugin.getConfig().getDouble("catchup.teleport-radius-from-runner", 500.0);
        int attempts = plugin.getConfig().getInt("catchup.safe-location-attempts", 18);
        // If no spot is found, the hunter gets the bonus instead, so the trigger still has an
        // effect.
        Location target = LocationUtil.findAtRadiusFromRunner(hunter, runner, radius, attempts);
        if (target == null) {
            giveBonus(hunter, runner);
            return;
        }

        // The event is fired with the target before the teleport starts, so it is sent even if the
        // teleport later fails.
        Bukkit.getPluginManager().callEvent(new MineHuntCatchupEvent(hunter, runner, MineHuntCatchupEvent.Result.TELEPORT, target));
        // A failed teleport ends silently; runTask moves the sound and messages back onto the main
        // server thread whichever thread completes the future.
        hunter.teleportAsync(target).thenAccept(success -> {
            if (!success) {
                return;
            }
            Bukkit.getScheduler().runTask(plugin, () -> {
                hunter.getWorld().playSound(hunter.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.2F, 0.9F);
                plugin.messages().broadcast(game, "catchup-teleport", "hunter", hunter.getName(), "runner", runner.getName());
                plugin.messages().title(game.participants(), "catchup-teleport", "hunter", hunter.getName(), "runner", runner.getName());
            });
        });
    }

    private void giveBonus(Player hunter, Player runner) {
        // Seconds become ticks, with at least 1 second: the default 120 gives 2400 ticks.
        int durationTicks = Math.max(1, plugin.getConfig().getInt("catchup.bonus.duration-seconds", 120)) * 20;
        // Amplifiers start at 0 for level I, so the defaults give Speed II and Strength I.
        int speedAmplifier = Math.max(0, plugin.getConfig().getInt("catchup.bonus.speed-amplifier", 1));
        int strengthAmplifier = Math.max(0, plugin.getConfig().getInt("catchup.bonus.strength-amplifier", 0));

        hunter.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, durationTicks, speedAmplifier, true, true, true));
        hunter.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, durationTicks, strengthAmplifier, true, true, true));

        // The bonus outcome carries no target location, hence null.
        Bukkit.getPluginManager().callEvent(new MineHuntCatchupEvent(hunter, runner, MineHuntCatchupEvent.Result.BONUS, null));
        hunter.getWorld().playSound(hunter.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 1.2F);
        plugin.messages().broadcast(game, "catchup-bonus", "hunter", hunter.getName(), "runner", runner.getName());
        plugin.messages().title(game.participants(), "catchup-bonus", "hunter", hunter.getName(), "runner", runner.getName());
    }

    private Player random(Collection<Player> players) {
        if (players.isEmpty()) {
            return null;
        }
        ArrayList<Player> list = new ArrayList<>(players);
        return list.get(ThreadLocalRandom.current().nextInt(list.size()));
    }
}
