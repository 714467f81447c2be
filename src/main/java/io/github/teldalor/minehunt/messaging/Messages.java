/*
 * Turns configured MiniMessage strings into Adventure components and delivers them to a command
 * sender, the console, game participants or all online players, or as titles. Each path-based call
 * looks up a config key, builds a placeholder map from alternating name and value arguments,
 * replaces {name} tokens (plus a default {prefix}), then parses the result with one shared
 * MiniMessage instance. Config is read at call time and not cached here.
 */
package io.github.teldalor.minehunt.messaging;

import io.github.teldalor.minehunt.MineHuntPlugin;
import io.github.teldalor.minehunt.game.MineHuntGame;

import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Messages {
    private final MineHuntPlugin plugin;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public Messages(MineHuntPlugin plugin) {
        this.plugin = plugin;
    }

    public void send(CommandSender sender, String path, String... placeholders) {
        sender.sendMessage(message(path, placeholders));
    }

    /**
     * Each help line is parsed with no caller placeholders, but {prefix} is still substituted; a
     * missing list yields an empty list, so nothing is sent.
     */
    public void sendHelp(CommandSender sender) {
        List<String> lines = plugin.getConfig().getStringList("messages.command-help");

        for (String line : lines) {
            sender.sendMessage(deserialize(line, Map.of()));
        }
    }

    public void broadcast(MineHuntGame game, String path, String... placeholders) {
        Component component = message(path, placeholders);

        // The setting defaults to true; the early return keeps participants from getting the
        // message a second time.
        if (plugin.getConfig().getBoolean("game.broadcast-to-all", true)) {
            Bukkit.broadcast(component);
            return;
        }

        for (Player player : game.participants()) {
            player.sendMessage(component);
        }
    }

    /**
     * The text is joined into MiniMessage markup before parsing, so any tags inside it are
     * interpreted.
     */
    public void log(String text) {
        Bukkit.getConsoleSender().sendMessage(miniMessage.deserialize("<gray>[MineHunt]</gray> " + text));
    }

    public void logError(String text) {
        Bukkit.getConsoleSender().sendMessage(miniMessage.deserialize("<gray>[MineHunt]</gray> <red>" + text + "</red>"));
    }

    public void title(Collection<Player> players, String path, String... placeholders) {
        // A missing title or subtitle key renders the key string itself, via the fallback in
        // raw().
        Component title = raw("titles." + path + ".title", placeholders);
        Component subtitle = raw("titles." + path + ".subtitle", placeholders);
        // Fade in 500 ms, stay 2600 ms, fade out 800 ms, about 3.9 seconds on screen.
        Title.Times times = Title.Times.times(Duration.ofMillis(500), Duration.ofMillis(2600), Duration.ofMillis(800));
        Title adventureTitle = Title.title(title, subtitle, times);

        for (Player player : players) {
            player.showTitle(adventureTitle);
        }
    }

    public Component message(String path, String... placeholders) {
        return raw("messages." + path, placeholders);
    }

    public Component raw(String path, String... placeholders) {
        // The path doubles as the default, so a missing key shows its own text, for example
        // "messages.reveal", rather than failing on null.
        String raw = plugin.getConfig().getString(path, path);
        return deserialize(raw, placeholderMap(placeholders));
    }

    /**
     * For strings the caller already read from config; no key lookup happens here.
     */
    public Component deserializeConfigured(String raw, String... placeholders) {
        return deserialize(raw, placeholderMap(placeholders));
    }

    private Component deserialize(String raw, Map<String, String> placeholders) {
        Map<String, String> values = new HashMap<>(placeholders);
        // putIfAbsent lets a caller-supplied "prefix" placeholder override the configured one.
        values.putIfAbsent("prefix", plugin.getConfig().getString("messages.prefix", "<gray>[MineHunt]</gray>"));

        String rendered = raw;
        // Values are inserted before parsing, so tags inside a value such as a player name are
        // read as markup; the HashMap gives no fixed replacement order.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            rendered = rendered.replace("{" + entry.getKey() + "}", entry.getValue());
        }

        return miniMessage.deserialize(rendered);
    }

    private Map<String, String> placeholderMap(String... placeholders) {
        Map<String, String> values = new HashMap<>();

        // Arguments pair up, so ("hunter", "Alex", "runner", "Sam") gives {hunter=Alex,
        // runner=Sam}; a trailing unpaired argument is dropped, and a repeated name keeps its last
        // value.
        for (int index = 0; index + 1 < placeholders.length; index += 2) {
            values.put(placeholders[index], placeholders[index + 1]);
        }

        return values;
    }
}
