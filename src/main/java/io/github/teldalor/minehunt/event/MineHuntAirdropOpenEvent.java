package io.github.teldalor.minehunt.event;

import io.github.teldalor.minehunt.game.GameRole;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player tries to open an airdrop, with the team it belongs to and its location.
 * Cancelling it denies the opening; it cannot grant access to another team.
 */
public final class MineHuntAirdropOpenEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final GameRole team;
    private final Location location;
    private boolean cancelled;

    public MineHuntAirdropOpenEvent(Player player, GameRole team, Location location) {
        this.player = player;
        this.team = team;
        this.location = location;
    }

    public Player player() {
        return player;
    }

    public GameRole team() {
        return team;
    }

    public Location location() {
        return location;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
