/*
 * Runs a self-rescheduling timer that, each time it fires, rolls a configured chance and may spawn
 * a group of mobs near a random online runner, or any participant when no runner is online. A
 * spawn picks a weighted entry from the custom-mobs.entries list, draws a count within that
 * entry's bounds, and then either sends a console command to MythicMobs or spawns vanilla entity
 * types directly, followed by a sound and smoke. start() cancels any pending timer before
 * scheduling, and stop() cancels it.
 */
package io.github.teldalor.minehunt.mob;

import io.github.teldalor.minehunt.MineHuntPlugin;
import io.github.teldalor.minehunt.game.MineHuntGame;
import io.github.teldalor.minehunt.util.ConfigUtil;
import io.github.teldalor.minehunt.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public final class CustomMobService {
    private final MineHuntPlugin plugin;
    private final MineHuntGame game;
    /**
     * The pending timer run, or null once stopped or never started.
     */
    private BukkitTask task;

    public CustomMobService(MineHuntPlugin plugin, MineHuntGame game) {
        this.plugin = plugin;
        this.game = game;
    }

    public void start() {
        // Cancelling first keeps a second start() from leaving two timer chains running.
        stop();
        if (!plugin.getConfig().getBoolean("custom-mobs.enabled", false)) {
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

    private void scheduleNext() {
        // Seconds become ticks at 20 per second, with 240 and 540 passed as defaults; for example
        // 300 seconds gives 6000 ticks.
        long delay = ConfigUtil.randomSeconds(plugin.getConfig(), "custom-mobs.random-interval-seconds", 240, 540) * 20L;
        // The task reschedules itself whether or not a wave spawned, so the chain runs until
        // stop() cancels the pending run.
        task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            double chance = plugin.getConfig().getDouble("custom-mobs.chance-per-roll", 0.20);
            // nextDouble() is in [0, 1), so 0.20 spawns about one roll in five and a chance of 1
            // or more spawns every time.
            if (ThreadLocalRandom.current().nextDouble() <= chance) {
                spawnWave();
            }
            scheduleNext();
        }, delay);
    }

    private void spawnWave() {
        Player anchor = random(game.onlineRunners());
        if (anchor == null) {
            anchor = random(game.participants());
        }
        if (anchor == null) {
            return;
        }

        // Defaults: 24 to 56 blocks out, 16 tries; a null result skips the wave.
        Location location = LocationUtil.findNear(
            anchor.getLocation(),
            plugin.getConfig().getInt("custom-mobs.spawn-radius.min", 24),
            plugin.getConfig().getInt("custom-mobs.spawn-radius.max", 56),
            plugin.getConfig().getInt("custom-mobs.safe-location-attempts", 16)
        );
        if (location == null) {
            return;
        }

        // Entries are reloaded from config for each wave, so edits apply to the next spawn.
        MobEntry entry = MobEntry.pick(MobEntry.load(plugin.getConfig().getMapList("custom-mobs.entries")));
        if (entry == null) {
            return;
        }

        // The upper bound of nextInt is exclusive, so +1 includes the maximum: min 2 and max 4
        // give 2, 3 or 4. load() keeps min at least 1 and max at least min, so the range is never
        // empty.
        int amount = ThreadLocalRandom.current().nextInt(entry.minAmount(), entry.maxAmount() + 1);

        String mode = plugin.getConfig().getString("custom-mobs.mode", "vanilla");
        // MythicMobs mode falls back to vanilla spawning when that plugin is not loaded.
        if (mode.equalsIgnoreCase("mythicmobs") && Bukkit.getPluginManager().getPlugin("MythicMobs") != null) {
            spawnMythic(entry, location, amount);
        } else {
            spawnVanilla(entry, location, amount);
        }

        // Sound and smoke play even when the vanilla path returned early on an unknown type.
        location.getWorld().playSound(location, Sound.ENTITY_ZOMBIE_VILLAGER_CURE, 0.9F, 0.7F);
        location.getWorld().spawnParticle(Particle.SMOKE, location.clone().add(0, 1, 0), 36, 0.8, 0.7, 0.8, 0.03);
    }

    private void spawnMythic(MobEntry entry, Location location, int amount) {
        String template = plugin.getConfig().getString("custom-mobs.mythicmobs.command",
            "mm mobs spawn -s {mob} {amount} {world},{x},{y},{z}");
        // Coordinates are block coordinates; for mob "Brute", amount 3 and a point at (10.7, 64,
        // -3.2) in "world", the default template gives "mm mobs spawn -s Brute 3 world,10,64,-4".
        String command = template
            .replace("{mob}", entry.type())
            .replace("{amount}", Integer.toString(amount))
            .replace("{world}", location.getWorld().getName())
            .replace("{x}", Integer.toString(location.getBlockX()))
            .replace("{y}", Integer.toString(location.getBlockY()))
            .replace("{z}", Integer.toString(location.getBlockZ()));
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
    }

    private void spawnVanilla(MobEntry entry, Location location, int amount) {
        EntityType type;
        try {
            // Upper-casing lets "zombie" match ZOMBIE; an unknown name abandons the whole group
            // without a message.
            type = EntityType.valueOf(entry.type().toUpperCase());
        } catch (IllegalArgumentException error) {
            return;
        }

        for (int index = 0; index < amount; index++) {
            Entity entity = location.getWorld().spawnEntity(location, type);
            if (entity instanceof LivingEntity livingEntity) {
                // A blank name falls back to the type as the name, but the next line hides it, so
                // a nameplate shows only for configured names.
                livingEntity.customName(Component.text(entry.name().isBlank() ? entry.type() : entry.name()));
                livingEntity.setCustomNameVisible(!entry.name().isBlank());
                livingEntity.setRemoveWhenFarAway(true);
            }
        }
    }

    private Player random(Collection<Player> players) {
        if (players.isEmpty()) {
            return null;
        }
        // Copying into a list gives index access for the random pick; an empty collection yields
        // null.
        ArrayList<Player> list = new ArrayList<>(players);
        return list.get(ThreadLocalRandom.current().nextInt(list.size()));
    }

    /**
     * One usable custom-mobs entry, with amounts already clamped by load().
     */
    private record MobEntry(String type, String name, int minAmount, int maxAmount, double weight) {
        static List<MobEntry> load(List<Map<?, ?>> configuredEntries) {
            ArrayList<MobEntry> entries = new ArrayList<>();
            for (Map<?, ?> entry : configuredEntries) {
                // A missing "enabled" means enabled; any other non-boolean value counts as true
                // only if it reads "true", ignoring case.
                if (!booleanValue(entry.get("enabled"), true)) {
                    continue;
                }

                String type = stringValue(entry.get("type"), "ZOMBIE");
                double weight = doubleValue(entry.get("weight"), 1.0);
                // Entries with a blank type or a weight of zero or less are dropped so they can
                // never be picked.
                if (type.isBlank() || weight <= 0) {
                    continue;
                }

                // Min is at least 1 and max at least min: amount-min 0 with no amount-max gives 1
                // to 1, and min 5 with max 3 gives 5 to 5.
                int min = Math.max(1, intValue(entry.get("amount-min"), 1));
                int max = Math.max(min, intValue(entry.get("amount-max"), min));
                entries.add(new MobEntry(
                    type,
                    stringValue(entry.get("name"), ""),
                    min,
                    max,
                    weight
                ));
            }
            return entries;
        }

        /**
         * Weighted pick over running totals: weights 3 and 1 give a total of 4, a roll in [0, 4)
         * up to 3 picks the first, and above 3 picks the second.
         */
        static MobEntry pick(List<MobEntry> entries) {
            if (entries.isEmpty()) {
                return null;
            }

            double total = 0;
            for (MobEntry entry : entries) {
                total += entry.weight();
            }

            // nextDouble(bound) needs a positive bound, which the weight filter in load()
            // supplies.
            double roll = ThreadLocalRandom.current().nextDouble(total);
            double cursor = 0;
            for (MobEntry entry : entries) {
                cursor += entry.weight();
                if (roll <= cursor) {
                    return entry;
                }
            }
            // Reached only if rounding leaves the roll just above the final running total.
            return entries.getLast();
        }

        private static String stringValue(Object value, String fallback) {
            return value == null ? fallback : String.valueOf(value);
        }

        /**
         * Numbers are truncated, so 2.9 becomes 2; null turns into the text "null", fails to parse
         * and returns the fallback.
         */
        private static int intValue(Object value, int fallback) {
            if (value instanceof Number number) {
                return number.intValue();
            }
            try {
                return Integer.parseInt(String.valueOf(value));
            } catch (RuntimeException ignored) {
                return fallback;
            }
        }

        /**
         * As with intValue, a null or unparsable value returns the fallback.
         */
        private static double doubleValue(Object value, double fallback) {
            if (value instanceof Number number) {
                return number.doubleValue();
            }
            try {
                return Double.parseDouble(String.valueOf(value));
            } catch (RuntimeException ignored) {
                return fallback;
            }
        }

        private static boolean booleanValue(Object value, boolean fallback) {
            if (value instanceof Boolean bool) {
                return bool;
            }
            if (value == null) {
                return fallback;
            }
            return Boolean.parseBoolean(String.valueOf(value));
        }
    }
}
