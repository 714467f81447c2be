// Stand-in for Paper (stubs/).
package org.bukkit.event;

public interface Listener {
}
