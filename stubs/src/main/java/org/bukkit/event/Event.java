// Stand-in for Paper (stubs/).
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
