/*
 * Bukkit event naming the runner being revealed. It keeps one static handler list, returned by
 * both the instance and static accessors.
 */
package io.github.teldalor.minehunt.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class MineHuntRevealEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player runner;

    public MineHuntRevealEvent(Player runner) {
        this.runner = runner;
    }

    public Player runner() {
        return runner;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
