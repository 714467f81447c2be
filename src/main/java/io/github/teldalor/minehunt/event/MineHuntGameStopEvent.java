/*
 * Bukkit event holding only the game that is stopping. Like the other events, it serves a single
 * static handler list through both accessors.
 */
package io.github.teldalor.minehunt.event;

import io.github.teldalor.minehunt.game.MineHuntGame;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class MineHuntGameStopEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final MineHuntGame game;

    public MineHuntGameStopEvent(MineHuntGame game) {
        this.game = game;
    }

    public MineHuntGame game() {
        return game;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
