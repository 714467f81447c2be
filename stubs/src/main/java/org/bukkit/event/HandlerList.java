// Stand-in for Paper (stubs/): the handlers of one event type; every list is known, so a plug-in's
// handlers can be dropped from all of them at once.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL) list.registrations.removeIf(registration -> registration.plugin() == plugin);
    }

    /** Stand-in only: adds one handler method. */
    public void register(Registration registration) {
        registrations.add(registration);
    }

    /** Stand-in only: the handlers by priority, in registration order within one priority. */
    public List<Registration> registrations() {
        return registrations.stream().sorted(Comparator.comparing(Registration::priority)).toList();
    }

    public record Registration(Plugin plugin, Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {
    }
}
