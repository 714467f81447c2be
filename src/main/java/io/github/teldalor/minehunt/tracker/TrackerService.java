/*
 * Manages a tracking compass for hunters while the game is ARMED or RUNNING. Hunters get one when
 * the game-start event fires and again one tick after respawning. Tracker compasses are stripped
 * from death drops and cannot be dropped, and right-clicking with any compass re-aims it at the
 * nearest online runner. Aiming sets both the player's compass target and a lodestone position on
 * the item, then reports the runner's name with a distance or dimension on the action bar. Every
 * handler reads the shared game state and roles on each event, so nothing is cached here.
 */
package io.github.teldalor.minehunt.tracker;

import io.github.teldalor.minehunt.MineHuntPlugin;
import io.github.teldalor.minehunt.event.MineHuntGameStartEvent;
import io.github.teldalor.minehunt.game.GameRole;
import io.github.teldalor.minehunt.game.GameState;
import io.github.teldalor.minehunt.game.MineHuntGame;

import java.util.Collection;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CompassMeta;

public final class TrackerService implements Listener {
    private final MineHuntPlugin plugin;
    private final MineHuntGame game;

    public TrackerService(MineHuntPlugin plugin, MineHuntGame game) {
        this.plugin = plugin;
        this.game = game;
    }

    /**
     * MONITOR priority runs after other listeners. No state check is made here, so every hunter
     * online when the event fires gets a compass.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onGameStart(MineHuntGameStartEvent event) {
        for (Player hunter : game.onlineHunters()) {
            giveCompass(hunter);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onRespawn(PlayerRespawnEvent event) {
        if (game.state() != GameState.RUNNING && game.state() != GameState.ARMED) return;
        // The role and state are checked at respawn time; the delayed task does not check them
        // again.
        if (game.role(event.getPlayer().getUniqueId()).orElse(null) == GameRole.HUNTER) {
            // Give compass next tick after respawning
            Bukkit.getScheduler().runTask(plugin, () -> giveCompass(event.getPlayer()));
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        if (game.state() != GameState.RUNNING && game.state() != GameState.ARMED) return;
        // Remove our compass on death so they don't keep it
        event.getDrops().removeIf(this::isTrackerCompass);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (game.state() != GameState.RUNNING && game.state() != GameState.ARMED) return;
        // Cancelling keeps the compass in the hunter's inventory.
        if (isTrackerCompass(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (game.state() != GameState.RUNNING && game.state() != GameState.ARMED) return;
        
        Player hunter = event.getPlayer();
        if (game.role(hunter.getUniqueId()).orElse(null) != GameRole.HUNTER) return;
        
        // Only right-clicks count; left-clicks and physical actions are ignored. The event is not
        // cancelled, so the normal click still happens.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        
        ItemStack item = event.getItem();
        // getItem is null for an empty hand; any compass, named or not, is re-aimed.
        if (item != null && item.getType() == Material.COMPASS) {
            updateCompass(hunter, item);
        }
    }

    private void giveCompass(Player hunter) {
        // Any compass already in the inventory, including a plain one, stops another being added,
        // so repeated starts and respawns do not stack duplicates.
        if (!hunter.getInventory().contains(Material.COMPASS)) {
            hunter.getInventory().addItem(createTrackerCompass());
        }
    }

    private ItemStack createTrackerCompass() {
        ItemStack compass = new ItemStack(Material.COMPASS);
        CompassMeta meta = (CompassMeta) compass.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text("Tracker Compass", NamedTextColor.GOLD));
            // The compass starts with no lodestone position; updateCompass sets one on the first
            // right-click.
            meta.setLodestoneTracked(false);
            compass.setItemMeta(meta);
        }
        return compass;
    }

    // Any compass with a custom display name counts as a tracker compass
    private boolean isTrackerCompass(ItemStack item) {
        if (item == null || item.getType() != Material.COMPASS) return false;
        if (!item.hasItemMeta()) return false;
        return item.getItemMeta().displayName() != null;
    }

    private void updateCompass(Player hunter, ItemStack compass) {
        Player nearest = findNearestRunner(hunter);
        if (nearest == null) {
            hunter.sendActionBar(Component.text("No runners found to track.", NamedTextColor.RED));
            return;
        }

        Location target = nearest.getLocation();
        // setCompassTarget moves the player's own compass target, while the lodestone data below
        // is stored on this item.
        hunter.setCompassTarget(target);
        
        CompassMeta meta = (CompassMeta) compass.getItemMeta();
        if (meta != null) {
            meta.setLodestone(target);
            meta.setLodestoneTracked(false); // No lodestone block needed at the target
            compass.setItemMeta(meta);
        }

        // Feedback
        if (!hunter.getWorld().equals(target.getWorld())) {
            // Location.distance rejects locations in different worlds, so for a runner in another
            // dimension the dimension name is shown instead.
            String dim = formatDimension(target.getWorld().getEnvironment());
            hunter.sendActionBar(Component.text("Tracking: " + nearest.getName() + " (" + dim + ")", NamedTextColor.YELLOW));
        } else {
            // Distance is truncated to whole blocks, so 37.9 shows as 37m.
            int distance = (int) hunter.getLocation().distance(target);
            hunter.sendActionBar(Component.text("Tracking: " + nearest.getName() + " (" + distance + "m)", NamedTextColor.GREEN));
        }
    }

    /**
     * Returns null only when no runner is online.
     */
    private Player findNearestRunner(Player hunter) {
        Collection<Player> runners = game.onlineRunners();
        if (runners.isEmpty()) return null;
        
        Player nearest = null;
        double minDistanceSq = Double.MAX_VALUE;
        
        for (Player runner : runners) {
            // Only compare runners in the same world
            if (hunter.getWorld().equals(runner.getWorld())) {
                // Squared distances rank the same as real distances without a square root. Runners
                // 10 and 30 blocks away give 100 and 900, so the first wins.
                double distSq = hunter.getLocation().distanceSquared(runner.getLocation());
                if (distSq < minDistanceSq) {
                    minDistanceSq = distSq;
                    nearest = runner;
                }
            }
        }
        
        // If no runner is in the same world, just pick the first one
        if (nearest == null) {
            // Falls back to the first runner in the collection, so a hunter in another world
            // still gets a target.
            return runners.iterator().next();
        }
        
        return nearest;
    }

    private String formatDimension(World.Environment env) {
        return switch (env) {
            case NETHER -> "Nether";
            case THE_END -> "The End";
            case NORMAL -> "Overworld";
            // Any other environment, such as a custom one, falls back to a generic label.
            default -> "Unknown Dimension";
        };
    }
}
