// Stand-in for Paper (stubs/).
package com.destroystokyo.paper.profile;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class PlayerProfile {
    private final UUID id;
    private final Set<ProfileProperty> properties = new LinkedHashSet<>();

    public PlayerProfile(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    /** Replaces a property of the same name. */
    public void setProperty(ProfileProperty property) {
        properties.removeIf(existing -> existing.getName().equals(property.getName()));
        properties.add(property);
    }

    public Set<ProfileProperty> getProperties() {
        return Set.copyOf(properties);
    }
}
