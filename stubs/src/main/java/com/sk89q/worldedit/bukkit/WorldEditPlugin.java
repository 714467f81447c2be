// Stand-in for WorldEdit (stubs/): keeps one cuboid selection per player.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class WorldEditPlugin extends JavaPlugin {
    private final Map<UUID, Location[]> selections = new HashMap<>();

    /** Selects the cuboid between two corners, as the wand does. */
    public void select(Player player, org.bukkit.Location first, org.bukkit.Location second) {
        selections.put(player.getUniqueId(), new Location[] {BukkitAdapter.adapt(first), BukkitAdapter.adapt(second)});
    }

    /** The two corners, or null when the player has selected nothing. */
    public Location[] getSelection(Player player) {
        return selections.get(player.getUniqueId());
    }
}
