// Stand-in for Paper (stubs/): the console is an operator; what it receives is printed and kept.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;

public interface ConsoleCommandSender extends CommandSender {
    @Override
    default void sendMessage(String message) {
        Bukkit.deliver(getName(), "", message);
    }

    @Override
    default void sendMessage(Component message) {
        Bukkit.deliver(getName(), "", message);
    }
}
