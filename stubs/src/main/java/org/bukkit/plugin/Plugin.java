// Stand-in for Paper (stubs/).
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
