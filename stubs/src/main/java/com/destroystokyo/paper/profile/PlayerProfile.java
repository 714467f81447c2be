// Stand-in for Paper (stubs/).
package com.destroystokyo.paper.profile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PlayerProfile {
    private final UUID id;
    private final Map<String, ProfileProperty> properties = new HashMap<>();

    public PlayerProfile(UUID id) {
        this.id = id;
    }

    /** Replaces a property of the same name. */
    public void setProperty(ProfileProperty property) {
        properties.put(property.getName(), property);
    }
}
