// Stand-in for Paper (stubs/).
package org.bukkit.block;

import net.kyori.adventure.text.Component;

public final class Sign extends TileState {
    /**
     * Front only; Paper signs also have backs.
     */
    private final Component[] lines = {Component.empty(), Component.empty(), Component.empty(), Component.empty()};

    public Sign(Block block) {
        super(block);
    }

    public Component line(int index) {
        return lines[index];
    }

    public void line(int index, Component line) {
        lines[index] = line;
    }
}
