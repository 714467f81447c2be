// Stand-in for Parties (stubs/).
package com.alessiodp.parties.api.interfaces;

public record PartyPlayer(String getPartyName) {
}
