/*
 * Bukkit event carrying the team an airdrop belongs to and the location where it spawns. Following
 * Bukkit's pattern, a single static handler list is returned by both the instance and static
 * accessors.
 */
package io.github.teldalor.minehunt.event;

import io.github.teldalor.minehunt.game.GameRole;

import org.bukkit.Location;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class MineHuntAirdropSpawnEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final GameRole team;
    private final Location location;

    public MineHuntAirdropSpawnEvent(GameRole team, Location location) {
        this.team = team;
        this.location = location;
    }

    public GameRole team() {
        return team;
    }

    public Location location() {
        return location;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit finds this static method by reflection when listeners are registered, so it must keep
     * this exact name and signature.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
