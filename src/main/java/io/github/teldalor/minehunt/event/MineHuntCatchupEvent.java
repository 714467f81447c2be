/*
 * Bukkit event describing a catch-up between a hunter and a runner, holding both players, which of
 * the two outcomes happened and an optional target location. Its handler list is static and
 * shared, as Bukkit requires.
 */
package io.github.teldalor.minehunt.event;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Nullable;

public final class MineHuntCatchupEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player hunter;
    private final Player runner;
    private final Result result;
    private final Location targetLocation;

    /**
     * The target location may be null, which is why targetLocation is marked nullable for
     * listeners.
     */
    public MineHuntCatchupEvent(Player hunter, Player runner, Result result, @Nullable Location targetLocation) {
        this.hunter = hunter;
        this.runner = runner;
        this.result = result;
        this.targetLocation = targetLocation;
    }

    public Player hunter() {
        return hunter;
    }

    public Player runner() {
        return runner;
    }

    public Result result() {
        return result;
    }

    @Nullable
    public Location targetLocation() {
        return targetLocation;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * Listeners should check targetLocation for null before using it, whichever of these two
     * outcomes is reported.
     */
    public enum Result {
        TELEPORT,
        BONUS
    }
}
