/*
 * Gives other plugins a read view of the running game (state, hunter and runner ids, a player's
 * role) and actions they can fire: reveal, catchup, a team airdrop, and arena creation or reset.
 */
package io.github.teldalor.minehunt.api;

import io.github.teldalor.minehunt.game.GameRole;
import io.github.teldalor.minehunt.game.GameState;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;

/**
 * Public API for other plugins.
 */
public interface MineHuntApi {

    GameState state();

    Set<UUID> hunters();

    Set<UUID> runners();

    Optional<GameRole> role(UUID playerId);

    void triggerReveal();

    void triggerCatchup();

    void spawnAirdrop(GameRole team);

    String arenaName();

    boolean createArena();

    boolean resetArena(CommandSender sender);
}
