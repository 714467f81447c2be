// Stand-in for Parties (stubs/).
package com.alessiodp.parties.api.interfaces;

import java.util.Set;
import java.util.UUID;

public record Party(String getName, Set<UUID> getMembers) {
}
