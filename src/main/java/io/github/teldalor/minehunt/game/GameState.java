/*
 * Five game states, whose ordinals follow this declared order.
 */
package io.github.teldalor.minehunt.game;

public enum GameState {
    IDLE,
    PREPARING,
    ARMED,
    RUNNING,
    ENDING
}
