/*
 * Implements PartyHook on top of the Parties plugin API. Both methods catch every Throwable, so a
 * missing or failing API turns into a safe default: no party, or a list holding only the player.
 */
package io.github.teldalor.minehunt.integration;

import com.alessiodp.parties.api.Parties;
import com.alessiodp.parties.api.interfaces.Party;
import com.alessiodp.parties.api.interfaces.PartyPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PartiesPluginHook implements PartyHook {
    @Override
    public boolean hasParty(Player player) {
        // The whole lookup is guarded, because Parties.getApi() and its classes may be absent at
        // run time.
        try {
            PartyPlayer partyPlayer = Parties.getApi().getPartyPlayer(player.getUniqueId());
            // A party counts only when the name is non-null and non-empty, so a blank party name
            // means no party.
            return partyPlayer != null && partyPlayer.getPartyName() != null && !partyPlayer.getPartyName().isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public Collection<Player> getPartyMembers(Player player) {
        ArrayList<Player> members = new ArrayList<>();
        try {
            PartyPlayer partyPlayer = Parties.getApi().getPartyPlayer(player.getUniqueId());
            if (partyPlayer != null && partyPlayer.getPartyName() != null) {
                Party party = Parties.getApi().getParty(partyPlayer.getPartyName());
                if (party != null) {
                    for (UUID memberId : party.getMembers()) {
                        // Bukkit.getPlayer returns null for an offline id, and isOnline re-checks
                        // the player before adding.
                        Player member = Bukkit.getPlayer(memberId);
                        if (member != null && member.isOnline()) {
                            members.add(member);
                        }
                    }
                }
            }
        } catch (Throwable e) {}
        // The result is never empty: with no party, an API failure, or no online members, it holds
        // just the player. If the player belongs to a party, it may already include them.
        if (members.isEmpty()) {
            members.add(player);
        }
        return members;
    }
}
