/*
 * Abstraction over a party plugin. It reports whether a player has a party and which players are
 * in it.
 */
package io.github.teldalor.minehunt.integration;

import java.util.Collection;

import org.bukkit.entity.Player;

public interface PartyHook {
    boolean hasParty(Player player);
    Collection<Player> getPartyMembers(Player player);
}
