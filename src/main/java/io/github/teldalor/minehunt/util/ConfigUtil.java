/*
 * Static helpers that read values from the plugin configuration and fall back to given defaults
 * when a key is absent or cannot be parsed.
 */
package io.github.teldalor.minehunt.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Color;
import org.bukkit.configuration.file.FileConfiguration;

public final class ConfigUtil {
    private ConfigUtil() {
    }

    public static long randomSeconds(FileConfiguration config, String path, int fallbackMin, int fallbackMax) {
        int min = config.getInt(path + ".min", fallbackMin);
        int max = config.getInt(path + ".max", fallbackMax);
        if (max < min) {
            max = min;
        }
        // Bounds are inclusive: min 30 and max 60 can yield any value from 30 to 60, and an
        // inverted range collapses to min. Adding 1 as a long avoids int overflow at the top of
        // the range.
        return ThreadLocalRandom.current().nextLong(min, max + 1L);
    }

    public static List<Color> colors(FileConfiguration config, String path, String fallback) {
        List<String> rawColors = config.getStringList(path);
        if (rawColors.isEmpty()) {
            // An empty or absent list yields a single fallback colour.
            rawColors = List.of(fallback);
        }

        ArrayList<Color> colors = new ArrayList<>();
        for (String rawColor : rawColors) {
            colors.add(color(rawColor, fallback));
        }
        return colors;
    }

    public static Color color(String rawColor, String fallback) {
        String value = rawColor == null ? fallback : rawColor.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }
        try {
            int rgb = Integer.parseInt(value, 16);
            return Color.fromRGB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
        } catch (NumberFormatException ignored) {
            // The fallback is parsed after dropping its first character, so it is expected as
            // #RRGGBB. The masks split 0xFF8800 into red 255, green 136 and blue 0.
            int rgb = Integer.parseInt(fallback.substring(1), 16);
            return Color.fromRGB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
        }
    }
}
