// Stand-in for Paper (stubs/).
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();

    void sendMessage(String message);

    /**
     * Unlike Paper, senders default to operator.
     */
    default boolean isOp() {
        return true;
    }

    default boolean hasPermission(String permission) {
        return isOp();
    }
}
