// Stand-in for Paper (stubs/).
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public record FireworkEffect(Type type, List<Color> colors, List<Color> fadeColors, boolean flicker, boolean trail) {
    public static Builder builder() {
        return new Builder();
    }

    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    public static final class Builder {
        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();
        private boolean flicker;
        private boolean trail;

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withColor(Iterable<Color> colors) {
            colors.forEach(this.colors::add);
            return this;
        }

        public Builder withFade(Iterable<Color> colors) {
            colors.forEach(fadeColors::add);
            return this;
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        /**
         * An empty color list is accepted here; Bukkit's build throws when no color was added.
         */
        public FireworkEffect build() {
            return new FireworkEffect(type, List.copyOf(colors), List.copyOf(fadeColors), flicker, trail);
        }
    }
}
