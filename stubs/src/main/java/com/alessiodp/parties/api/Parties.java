// Stand-in for Parties (stubs/): the plug-in and its API in one, with the parties kept in memory.
package com.alessiodp.parties.api;

import com.alessiodp.parties.api.interfaces.Party;
import com.alessiodp.parties.api.interfaces.PartyPlayer;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class Parties extends JavaPlugin {
    private final Map<String, Party> parties = new HashMap<>();

    /** The enabled plug-in, or null when Parties is not installed. */
    public static Parties getApi() {
        return (Parties) Bukkit.getPluginManager().getPlugin("Parties");
    }

    /** A player in no party has a null party name. */
    public PartyPlayer getPartyPlayer(UUID player) {
        for (Party party : parties.values()) {
            if (party.getMembers().contains(player)) return new PartyPlayer(party.getName());
        }
        return new PartyPlayer(null);
    }

    public Party getParty(String name) {
        return parties.get(name);
    }

    /** Makes a party of these members, each leaving any party they were in. */
    public void createParty(String name, UUID... members) {
        for (UUID member : members) parties.values().forEach(party -> party.getMembers().remove(member));
        parties.put(name, new Party(name, new LinkedHashSet<>(java.util.List.of(members))));
    }
}
