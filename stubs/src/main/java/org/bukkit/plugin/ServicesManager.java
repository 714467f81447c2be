// Stand-in for Paper (stubs/): one provider per service, the one of highest priority.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ServicesManager {
    private final List<Registration> registrations = new ArrayList<>();

    /**
     * No ServiceRegisterEvent is called here, unlike Paper's server, and unregistering calls no
     * ServiceUnregisterEvent either.
     */
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        registrations.add(new Registration(service, provider, plugin, priority));
    }

    public void unregister(Class<?> service, Object provider) {
        registrations.removeIf(entry -> entry.service == service && entry.provider == provider);
    }

    public void unregisterAll(Plugin plugin) {
        registrations.removeIf(entry -> entry.plugin == plugin);
    }

    public <T> T load(Class<T> service) {
        return registrations.stream().filter(entry -> entry.service == service)
                .max(Comparator.comparing(Registration::priority))
                .map(entry -> service.cast(entry.provider)).orElse(null);
    }

    private record Registration(Class<?> service, Object provider, Plugin plugin, ServicePriority priority) {
    }
}
