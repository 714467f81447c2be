/*
 * Implements the public API as a thin facade: each method forwards to one of the game or service
 * objects given to the constructor, and the class keeps no state of its own, so every result and
 * side effect is that of the delegate.
 */
package io.github.teldalor.minehunt.api;

import io.github.teldalor.minehunt.airdrop.AirdropService;
import io.github.teldalor.minehunt.arena.ArenaService;
import io.github.teldalor.minehunt.game.GameRole;
import io.github.teldalor.minehunt.game.GameState;
import io.github.teldalor.minehunt.game.MineHuntGame;
import io.github.teldalor.minehunt.reveal.CatchupService;
import io.github.teldalor.minehunt.reveal.RevealService;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public final class MineHuntApiImpl implements MineHuntApi {

    /**
     * All four read methods (state, hunters, runners and role) are answered by this object.
     */
    private final MineHuntGame game;
    private final RevealService revealService;
    private final CatchupService catchupService;
    private final AirdropService airdropService;
    private final ArenaService arenaService;

    /**
     * Stores the services as given with no null checks, so a null service fails only when the API
     * method that uses it is first called.
     */
    public MineHuntApiImpl(
        MineHuntGame game,
        RevealService revealService,
        CatchupService catchupService,
        AirdropService airdropService,
        ArenaService arenaService
    ) {
        this.game = game;
        this.revealService = revealService;
        this.catchupService = catchupService;
        this.airdropService = airdropService;
        this.arenaService = arenaService;
    }

    @Override
    public GameState state() {
        return game.state();
    }

    @Override
    public Set<UUID> hunters() {
        return game.hunters();
    }

    @Override
    public Set<UUID> runners() {
        return game.runners();
    }

    @Override
    public Optional<GameRole> role(UUID playerId) {
        return game.role(playerId);
    }

    @Override
    public void triggerReveal() {
        revealService.triggerNow();
    }

    @Override
    public void triggerCatchup() {
        catchupService.triggerNow();
    }

    @Override
    public void spawnAirdrop(GameRole team) {
        airdropService.spawnNow(team);
    }

    @Override
    public String arenaName() {
        return arenaService.arenaName();
    }

    @Override
    public boolean createArena() {
        return arenaService.createArena();
    }

    @Override
    public boolean resetArena(CommandSender sender) {
        // The reset runs within this call; messages about it go to the sender unless the sender is
        // the server console.
        return arenaService.resetArena(sender);
    }
}
