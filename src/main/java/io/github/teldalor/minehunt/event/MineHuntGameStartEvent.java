/*
 * Bukkit event raised with the game being started and the player who started it. The static
 * handler list is what both getHandlers and getHandlerList return.
 */
package io.github.teldalor.minehunt.event;

import io.github.teldalor.minehunt.game.MineHuntGame;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Nullable;

public final class MineHuntGameStartEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final MineHuntGame game;
    private final Player starter;

    /**
     * The starter may be null, as when the game is started by the console rather than by a player.
     */
    public MineHuntGameStartEvent(MineHuntGame game, @Nullable Player starter) {
        this.game = game;
        this.starter = starter;
    }

    public MineHuntGame game() {
        return game;
    }

    @Nullable
    public Player starter() {
        return starter;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
