// Stand-in for Paper (stubs/): the server's static entry point, holding the stand-in server's state.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static File worldContainer;
    private static final Map<String, World> worlds = new LinkedHashMap<>();
    private static final Map<UUID, Player> known = new LinkedHashMap<>();
    private static final Map<String, PluginCommand> commands = new HashMap<>();
    private static final Map<String, List<String>> inboxes = new HashMap<>();
    private static PluginManager pluginManager;
    private static ServicesManager servicesManager;
    private static BukkitScheduler scheduler;
    private static ScoreboardManager scoreboardManager;
    private static final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    private Bukkit() {
    }

    /**
     * Stand-in only: forgets the previous server and starts an empty one in the given folder,
     * with the world "world".
     */
    public static void reset(File container) {
        worldContainer = container;
        worlds.clear();
        known.clear();
        commands.clear();
        inboxes.clear();
        pluginManager = new PluginManager();
        servicesManager = new ServicesManager();
        scheduler = new BukkitScheduler();
        scoreboardManager = new ScoreboardManager();
        createWorld(new WorldCreator("world"));
    }

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static ServicesManager getServicesManager() {
        return servicesManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public static File getWorldContainer() {
        return worldContainer;
    }

    public static World getWorld(String name) {
        return worlds.get(name);
    }

    public static List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /**
     * Loads the world if it is loaded already, else makes it with a folder under the world
     * container.
     */
    public static World createWorld(WorldCreator creator) {
        World world = worlds.get(creator.name());
        if (world == null) {
            world = new World(creator, new File(worldContainer, creator.name()));
            worlds.put(creator.name(), world);
        }
        return world;
    }

    /**
     * Refuses while players are in the world, as a server does.
     */
    public static boolean unloadWorld(World world, boolean save) {
        if (!world.getPlayers().isEmpty() || !worlds.containsKey(world.getName())) return false;
        worlds.remove(world.getName());
        return true;
    }

    /**
     * Splits the line and calls the registered executor; an unknown command answers the sender.
     */
    public static boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Stand-in only: the plug-in loader registers each command here. */
    public static void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
    }

    public static List<Player> getOnlinePlayers() {
        return known.values().stream().filter(Player::isOnline).toList();
    }

    public static Player getPlayer(UUID id) {
        Player player = known.get(id);
        return player != null && player.isOnline() ? player : null;
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = known.get(id);
        return player != null ? player : new OfflinePlayer() {
            @Override
            public String getName() {
                return null;
            }

            @Override
            public UUID getUniqueId() {
                return id;
            }
        };
    }

    /** Stand-in only: a player has connected. */
    public static void addPlayer(Player player) {
        known.put(player.getUniqueId(), player);
    }

    /**
     * Stand-in only: the player leaves; the quit event fires while the player is still online.
     */
    public static void disconnect(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        player.setOnline(false);
    }

    public static int broadcast(Component message) {
        List<Player> players = getOnlinePlayers();
        for (Player player : players) player.sendMessage(message);
        console.sendMessage(message);
        return players.size();
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title, null);
    }

    public static PlayerProfile createProfile(UUID id) {
        return new PlayerProfile(id);
    }

    /** The stand-in's ticks are advanced by the host, so it reports a steady 20. */
    public static double[] getTPS() {
        return new double[] {20.0, 20.0, 20.0};
    }

    /**
     * Stand-in only: prints what a receiver gets as plain text and keeps it for that receiver.
     * Legacy colour codes are dropped.
     */
    public static void deliver(String receiver, String kind, Component text) {
        deliver(receiver, kind, PlainTextComponentSerializer.plainText().serialize(text));
    }

    public static void deliver(String receiver, String kind, String text) {
        String plain = (kind.isEmpty() ? "" : kind + ": ") + text.replaceAll("\u00a7.", "");
        inboxes.computeIfAbsent(receiver, name -> new ArrayList<>()).add(plain);
        System.out.println("[" + receiver + "] " + plain);
    }

    /** Stand-in only: everything the named receiver has been sent, oldest first. */
    public static List<String> received(String receiver) {
        return inboxes.getOrDefault(receiver, List.of());
    }
}
