/*
 * Spawns team-specific loot chests ("airdrops") near a random online member of a team, either on a
 * repeating random timer or on demand through spawnNow. Each chest carries the team name in its
 * persistent data under teamKey. A floating name tag above it carries the same key, and both
 * listeners use that key to restrict opening and breaking to players of the matching role. All
 * tuning comes from the airdrops section of the plugin config. Loot is drawn by weighted random
 * picks from the configured entries.
 */
package io.github.teldalor.minehunt.airdrop;

import io.github.teldalor.minehunt.MineHuntPlugin;
import io.github.teldalor.minehunt.event.MineHuntAirdropOpenEvent;
import io.github.teldalor.minehunt.event.MineHuntAirdropSpawnEvent;
import io.github.teldalor.minehunt.game.GameRole;
import io.github.teldalor.minehunt.game.MineHuntGame;
import io.github.teldalor.minehunt.util.ConfigUtil;
import io.github.teldalor.minehunt.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.TileState;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitTask;

public final class AirdropService implements Listener {
    private final MineHuntPlugin plugin;
    private final MineHuntGame game;
    /**
     * Chests store their GameRole name under this key, and holograms store the value "hologram".
     * dropTeam and removeHologram both match on it.
     */
    private final NamespacedKey teamKey;
    /**
     * The pending timer for the next scheduled drop, or null when none is scheduled.
     */
    private BukkitTask task;

    public AirdropService(MineHuntPlugin plugin, MineHuntGame game) {
        this.plugin = plugin;
        this.game = game;
        this.teamKey = new NamespacedKey(plugin, "airdrop_team");
    }

    /**
     * Calling stop first means a repeated start cancels the existing chain instead of running two
     * timers. When airdrops are disabled it returns after stopping, so nothing is scheduled.
     */
    public void start() {
        stop();
        if (!plugin.getConfig().getBoolean("airdrops.enabled", true)) return;
        scheduleNext();
    }

    public void stop() {
        if (task == null) return;
        task.cancel();
        task = null;
    }

    /**
     * Returns false when airdrops are disabled globally or for the team, no player of that team is
     * online, no acceptable location is found, or the placed block is not a chest.
     */
    public boolean spawnNow(GameRole team) {
        if (!plugin.getConfig().getBoolean("airdrops.enabled", true) || !teamEnabled(team)) return false;
        // Any role other than HUNTER draws its anchor from the online runners.
        Collection<Player> players = team == GameRole.HUNTER ? game.onlineHunters() : game.onlineRunners();
        Player anchor = random(players);
        if (anchor == null) return false;
        int minRadius = plugin.getConfig().getInt("airdrops.spawn-radius.min", 35);
        int maxRadius = plugin.getConfig().getInt("airdrops.spawn-radius.max", 90);
        int attempts = plugin.getConfig().getInt("airdrops.safe-location-attempts", 24);
        Location location = findAirdropLocation(anchor, minRadius, maxRadius, attempts);
        if (location == null) return false;
        Block block = location.getBlock();
        // The false argument places the chest without a physics update.
        block.setType(Material.CHEST, false);
        // At this point the chest block has already been placed even if the method returns false.
        if (!(block.getState() instanceof Chest chest)) return false;
        chest.customName(plugin.messages().raw(teamPath(team) + ".chest-name"));
        // This tag is what later lets the listeners recognise the chest. update(true, false)
        // forces the state onto the block, again without physics.
        chest.getPersistentDataContainer().set(teamKey, PersistentDataType.STRING, team.name());
        chest.update(true, false);
        fill(chest.getBlockInventory(), team);
        effects(location, team);
        Bukkit.getPluginManager().callEvent(new MineHuntAirdropSpawnEvent(team, location));
        // Placeholders are passed as key/value pairs, and the coordinates are whole block
        // coordinates of the chest.
        plugin.messages().broadcast(game, "airdrop-spawned", "team", team.teamName(), "x", Integer.toString(location.getBlockX()), "y", Integer.toString(location.getBlockY()), "z", Integer.toString(location.getBlockZ()));
        plugin.messages().title(game.participants(), "airdrop", "team", team.teamName(), "x", Integer.toString(location.getBlockX()), "y", Integer.toString(location.getBlockY()), "z", Integer.toString(location.getBlockZ()));
        return true;
    }

    /**
     * HIGHEST priority with ignoreCancelled means this runs after lower-priority listeners and
     * skips openings they already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        if (event.getPlayer() instanceof Player player) {
            Location location = event.getInventory().getLocation();
            // An inventory without a block location cannot be an airdrop, so the opening is left
            // alone.
            if (location == null) return;
            GameRole dropTeam = dropTeam(location.getBlock());
            if (dropTeam == null) return;
            // The API event fires for every attempt to open a tagged chest, including by
            // wrong-team players. A listener cancelling it denies the opening even to the matching
            // team.
            MineHuntAirdropOpenEvent apiEvent = new MineHuntAirdropOpenEvent(player, dropTeam, location);
            Bukkit.getPluginManager().callEvent(apiEvent);
            Optional<GameRole> playerRole = game.role(player.getUniqueId());
            boolean allowed = playerRole.isPresent() && playerRole.get() == dropTeam && !apiEvent.isCancelled();
            // Denied players get a message and the opening is cancelled. An allowed opening
            // removes the floating label.
            if (!allowed) {
                event.setCancelled(true);
                plugin.messages().send(player, "airdrop-denied");
            }
            else removeHologram(location);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // Breaking uses the same role check, but it does not fire the API open event.
        GameRole dropTeam = dropTeam(event.getBlock());
        if (dropTeam == null) return;
        Optional<GameRole> playerRole = game.role(event.getPlayer().getUniqueId());
        if (playerRole.isEmpty() || playerRole.get() != dropTeam) {
            event.setCancelled(true);
            plugin.messages().send(event.getPlayer(), "airdrop-denied");
        }
        else removeHologram(event.getBlock().getLocation());
    }

    /**
     * Searches a box of 1, 2, 1 blocks around the block centre. Example: a chest at y=64 gives a
     * centre at 64.5 and its label at 63.5, within the vertical range of 2. Any tagged stand in
     * the box is removed, whatever its stored value.
     */
    private void removeHologram(Location location) {
        Location searchLoc = location.clone().add(0.5, 0.5, 0.5);
        for (Entity entity : location.getWorld().getNearbyEntities(searchLoc, 1.0, 2.0, 1.0)) {
            if (entity instanceof ArmorStand stand && stand.getPersistentDataContainer().has(teamKey, PersistentDataType.STRING)) {
                stand.remove();
            }
        }
    }

    private void scheduleNext() {
        // Converts seconds to ticks at 20 per second. Example: 300 seconds becomes a delay of 6000
        // ticks.
        long delay = ConfigUtil.randomSeconds(plugin.getConfig(), "airdrops.random-interval-seconds", 300, 660) * 20L;
        task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The timer re-arms itself even when no team is enabled or spawnNow returns false, so
            // drops keep coming until stop cancels the task.
            GameRole team = randomEnabledTeam();
            if (team != null) spawnNow(team);
            scheduleNext();
        }, delay);
    }

    private Location findAirdropLocation(Player anchor, int minRadius, int maxRadius, int attempts) {
        // A configured attempt count of zero or less still gets one try.
        int safeAttempts = Math.max(1, attempts);
        for (int i = 0; i < safeAttempts; i++) {
            Location location = LocationUtil.findNear(anchor.getLocation(), minRadius, maxRadius, 1);
            // The first candidate that findNear returns and the integration service approves is
            // used.
            if (location != null && plugin.integrations().canPlaceAirdrop(location)) {
                return location;
            }
        }
        return null;
    }

    private void fill(Inventory inventory, GameRole team) {
        // Leaves the chest empty when no usable entries are configured, and rolls is raised to at
        // least 1.
        inventory.clear();
        int rolls = Math.max(1, plugin.getConfig().getInt(teamPath(team) + ".rolls", 5));
        List<LootEntry> entries = LootEntry.load(plugin.getConfig().getMapList(teamPath(team) + ".entries"));
        if (entries.isEmpty()) return;
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < rolls; i++) {
            LootEntry entry = LootEntry.pick(entries);
            if (entry == null) continue;
            // The upper bound is exclusive, so the +1 makes maxAmount reachable. Example: min 2,
            // max 4 yields 2, 3 or 4.
            int amount = random.nextInt(entry.minAmount(), entry.maxAmount() + 1);
            // The amount is capped to the material's stack size. Example: 20 of an item that
            // stacks to 16 becomes 16.
            ItemStack item = new ItemStack(entry.material(), Math.min(amount, entry.material().getMaxStackSize()));
            // Each roll picks a random slot, so a later roll landing on an occupied slot replaces
            // the earlier item.
            int slot = random.nextInt(inventory.getSize());
            inventory.setItem(slot, item);
        }
    }

    private void effects(Location location, GameRole team) {
        // The centre of the block's top face, where lightning, sounds and particles are played.
        Location center = location.clone().add(0.5, 1.0, 0.5);
        if (plugin.getConfig().getBoolean("airdrops.effects.lightning", true)) location.getWorld().strikeLightningEffect(center);
        if (plugin.getConfig().getBoolean("airdrops.effects.beacon-sound", true)) location.getWorld().playSound(center, Sound.BLOCK_BEACON_ACTIVATE, 1.3F, 1.2F);
        if (plugin.getConfig().getBoolean("airdrops.effects.firework-sound", true)) location.getWorld().playSound(center, Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1.4F, 0.8F);
        if (plugin.getConfig().getBoolean("airdrops.effects.decorations.enabled", true)) decorate(location);
        location.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, center, 28, 0.9, 0.4, 0.9, 0.03);
        location.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, center, 18, 0.8, 0.6, 0.8, 0.02);
        // The label stand sits half a block below the chest's origin, for example at y=63.5 for a
        // chest at y=64. It is an invisible marker without gravity that shows only its name.
        Location holoLoc = location.clone().add(0.5, -0.5, 0.5);
        location.getWorld().spawn(holoLoc, ArmorStand.class, armorStand -> {
            armorStand.setVisible(false);
            armorStand.setMarker(true);
            armorStand.setCustomNameVisible(true);
            armorStand.customName(plugin.messages().raw(teamPath(team) + ".chest-name"));
            armorStand.setGravity(false);
            // "hologram" is not a GameRole name, but dropTeam only reads block tile states, so the
            // two uses of teamKey do not collide.
            armorStand.getPersistentDataContainer().set(teamKey, PersistentDataType.STRING, "hologram");
        });
    }

    /**
     * Decorations go only into air blocks, so existing blocks are never replaced. Campfires go
     * north and south, lanterns east and west, and mossy cobblestone below.
     */
    private void decorate(Location location) {
        placeIfAir(location.getBlock().getRelative(BlockFace.NORTH), Material.CAMPFIRE);
        placeIfAir(location.getBlock().getRelative(BlockFace.SOUTH), Material.CAMPFIRE);
        placeIfAir(location.getBlock().getRelative(BlockFace.EAST), Material.LANTERN);
        placeIfAir(location.getBlock().getRelative(BlockFace.WEST), Material.LANTERN);
        Block below = location.getBlock().getRelative(BlockFace.DOWN);
        if (below.getType().isAir()) below.setType(Material.MOSSY_COBBLESTONE, false);
    }

    private void placeIfAir(Block block, Material material) {
        if (block.getType().isAir()) block.setType(material, false);
    }

    private GameRole dropTeam(Block block) {
        // Returns null, meaning "not an airdrop", for blocks without a tile state and for missing
        // or unrecognised tags.
        if (!(block.getState() instanceof TileState tileState)) return null;
        String raw = tileState.getPersistentDataContainer().get(teamKey, PersistentDataType.STRING);
        if (raw == null) return null;
        try {
            return GameRole.valueOf(raw);
        }
        catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private boolean teamEnabled(GameRole team) {
        return plugin.getConfig().getBoolean(teamPath(team) + ".enabled", true);
    }

    /**
     * Example: with only runners enabled this always returns RUNNER. With both disabled it returns
     * null and the timer skips that drop.
     */
    private GameRole randomEnabledTeam() {
        ArrayList<GameRole> roles = new ArrayList<>();
        if (teamEnabled(GameRole.HUNTER)) roles.add(GameRole.HUNTER);
        if (teamEnabled(GameRole.RUNNER)) roles.add(GameRole.RUNNER);
        if (roles.isEmpty()) return null;
        return roles.get(ThreadLocalRandom.current().nextInt(roles.size()));
    }

    /**
     * Any role other than HUNTER maps to the runners section.
     */
    private String teamPath(GameRole team) {
        return team == GameRole.HUNTER ? "airdrops.hunters" : "airdrops.runners";
    }

    /**
     * Copies into a list so a random index can be taken, and returns null for an empty team.
     */
    private Player random(Collection<Player> players) {
        if (players.isEmpty()) return null;
        ArrayList<Player> list = new ArrayList<>(players);
        return list.get(ThreadLocalRandom.current().nextInt(list.size()));
    }

    /**
     * One configured loot row. load guarantees minAmount ≥ 1, maxAmount ≥ minAmount and weight >
     * 0.
     */
    private record LootEntry(Material material, int minAmount, int maxAmount, double weight) {
        static List<LootEntry> load(List<Map<?, ?>> configuredEntries) {
            ArrayList<LootEntry> entries = new ArrayList<>();
            for (Map<?, ?> entry : configuredEntries) {
                // Skips rows that are disabled, name no known material, name air, or have a weight
                // of zero or less.
                if (!booleanValue(entry.get("enabled"), true)) continue;
                Material material = Material.matchMaterial(stringValue(entry.get("material"), ""));
                double weight = doubleValue(entry.get("weight"), 1.0);
                if (material == null || material.isAir() || weight <= 0.0) continue;
                // Example: amount-min 0 with no amount-max gives min 1, and max defaults to min,
                // giving 1.
                int min = Math.max(1, intValue(entry.get("amount-min"), 1));
                int max = Math.max(min, intValue(entry.get("amount-max"), min));
                entries.add(new LootEntry(material, min, max, weight));
            }
            return entries;
        }

        /**
         * Walks cumulative weights until the roll falls inside one. Example: weights 1 and 3 give
         * a total of 4, and a roll of 2.5 passes cursor 1 and stops at 4, returning the second
         * entry. The total is positive because load drops non-positive weights and fill returns
         * early on an empty list.
         */
        static LootEntry pick(List<LootEntry> entries) {
            double total = 0.0;
            for (LootEntry entry : entries) total += entry.weight();
            double roll = ThreadLocalRandom.current().nextDouble(total);
            double cursor = 0.0;
            for (LootEntry entry : entries) {
                cursor += entry.weight();
                if (roll <= cursor) return entry;
            }
            // Reached only if floating-point rounding lets the roll pass the final cursor.
            return entries.getLast();
        }

        private static String stringValue(Object value, String fallback) {
            return value == null ? fallback : String.valueOf(value);
        }

        /**
         * A missing value becomes the string "null", which fails to parse and yields the fallback.
         * Numeric strings such as "3" still parse.
         */
        private static int intValue(Object value, int fallback) {
            if (value instanceof Number number) return number.intValue();
            try {
                return Integer.parseInt(String.valueOf(value));
            }
            catch (RuntimeException ignored) {
                return fallback;
            }
        }

        /**
         * Follows the same rules as intValue: Number instances directly, parseable strings,
         * otherwise the fallback.
         */
        private static double doubleValue(Object value, double fallback) {
            if (value instanceof Number number) return number.doubleValue();
            try {
                return Double.parseDouble(String.valueOf(value));
            }
            catch (RuntimeException ignored) {
                return fallback;
            }
        }

        /**
         * Non-Boolean values are parsed as text, so only "true" in any letter case gives true.
         * "yes" gives false.
         */
        private static boolean booleanValue(Object value, boolean fallback) {
            if (value instanceof Boolean bool) return bool;
            if (value == null) return fallback;
            return Boolean.parseBoolean(String.valueOf(value));
        }
    }
}
