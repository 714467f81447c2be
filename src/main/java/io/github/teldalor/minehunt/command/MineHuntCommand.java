/*
 * Handles the admin command and its tab completion. Every subcommand needs the minehunt.admin
 * permission; after that the first argument, lowercased, picks a branch that hands the work to
 * services reached through the plugin: the creation and role menus, the game, the arena service
 * and messages. The lobby subcommands write the player's current position into the config and save
 * it. The waiting-lobby branch then tries to protect a region by dispatching region commands as
 * that player, but only when both WorldEdit and WorldGuard were detected. onCommand always returns
 * true, so Bukkit never prints its usage text, and unknown input gets the help message instead.
 */
package io.github.teldalor.minehunt.command;

import io.github.teldalor.minehunt.MineHuntPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class MineHuntCommand implements CommandExecutor, TabCompleter {
    /**
     * Only these names are offered at the first argument. "confirmcreate" and "declinecreate" are
     * handled by onCommand but left out here, so they still work when typed in full.
     */
    private static final List<String> SUBCOMMANDS = List.of(
            "create", "start", "prepare", "menu", "reload", "forcestart", "stop", "arena", "setmainlobby", "setwaitinglobby"
    );

    private final MineHuntPlugin plugin;

    public MineHuntCommand(MineHuntPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before anything else, so a sender without the permission does not even get the
        // help text.
        if (!sender.hasPermission("minehunt.admin")) {
            plugin.messages().send(sender, "no-permission");
            return true;
        }
        if (args.length == 0) {
            plugin.messages().sendHelp(sender);
            return true;
        }
        // Locale.ROOT keeps the match independent of the server's default locale, so "STOP" always
        // becomes "stop".
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "create", "start" -> {
                if (sender instanceof Player player) {
                    plugin.creationMenuService().openCreationMenu(player);
                } else {
                    plugin.messages().send(sender, "only-player");
                }
            }
            // Non-player senders get no reply in this branch. An optional second argument sets the
            // game mode before prepare runs, so prepare sees the chosen mode.
            case "confirmcreate" -> {
                if (sender instanceof Player player) {
                    if (args.length > 1) plugin.game().setGameMode(args[1]);
                    plugin.game().prepare(sender);
                }
            }
            // Only sends a message and changes no state.
            case "declinecreate" -> {
                if (sender instanceof Player player) {
                    player.sendMessage(Component.text("Creation cancelled.", NamedTextColor.RED));
                }
            }
            case "prepare" -> plugin.game().prepare(sender);
            case "menu" -> {
                if (sender instanceof Player player) {
                    plugin.roleMenuService().openSettings(player);
                } else {
                    plugin.messages().send(sender, "only-player");
                }
            }
            case "reload" -> {
                plugin.reloadMineHunt();
                plugin.messages().send(sender, "reloaded");
            }
            // A console sender passes null, so game().start must accept a missing starter.
            case "forcestart" -> plugin.game().start(sender instanceof Player player ? player : null);
            case "stop" -> plugin.game().stop(sender);
            case "setmainlobby" -> {
                if (sender instanceof Player player) setMainLobby(player);
                else plugin.messages().send(sender, "only-player");
            }
            case "setwaitinglobby" -> {
                if (sender instanceof Player player) {
                    String region = args.length >= 2 ? args[1] : plugin.getConfig().getString("preparation.lobby.region", "minehunt_lobby");
                    setWaitingLobby(player, region == null || region.isBlank() ? "minehunt_lobby" : region);
                } else {
                    plugin.messages().send(sender, "only-player");
                }
            }
            case "arena" -> arena(sender, args);
            default -> plugin.messages().sendHelp(sender);
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Returns an empty list rather than null, because null would make Bukkit suggest online
        // player names.
        if (!sender.hasPermission("minehunt.admin")) return List.of();
        if (args.length == 1) return filter(SUBCOMMANDS, args[0]);
        // Second-level suggestions exist only for "arena" and match the branches handled in
        // arena().
        if (args.length == 2 && args[0].equalsIgnoreCase("arena")) return filter(List.of("start", "tp", "status"), args[1]);
        return List.of();
    }

    /**
     * Dispatches on args[1]. A bare "arena" with no second argument shows help instead of failing
     * on the index.
     */
    private void arena(CommandSender sender, String[] args) {
        if (args.length < 2) {
            plugin.messages().sendHelp(sender);
            return;
        }
        switch (args[1].toLowerCase(Locale.ROOT)) {
            case "tp" -> {
                if (sender instanceof Player player) plugin.arenaService().teleportToArena(player);
                else plugin.messages().send(sender, "only-player");
            }
            // "arena start" goes through prepare, the same as the prepare subcommand, not through
            // start.
            case "start" -> plugin.game().prepare(sender);
            // Config values are read fresh on each call and default to true when their keys are
            // absent.
            case "status" -> plugin.messages().send(sender, "arena-status",
                    "arena", plugin.arenaService().arenaName(),
                    "loaded", Boolean.toString(plugin.arenaService().isLoaded()),
                    "reset", Boolean.toString(plugin.getConfig().getBoolean("arena.reset-before-round", true)),
                    "delete", Boolean.toString(plugin.getConfig().getBoolean("arena.allow-delete-arena-folder", true)));
            default -> plugin.messages().sendHelp(sender);
        }
    }

    /**
     * The location is saved and confirmed before protection is attempted, so the lobby stays
     * stored even when protection is skipped or a region command fails.
     */
    private void setWaitingLobby(Player player, String region) {
        plugin.getConfig().set("preparation.lobby.world", player.getWorld().getName());
        plugin.getConfig().set("preparation.lobby.x", player.getLocation().getX());
        plugin.getConfig().set("preparation.lobby.y", player.getLocation().getY());
        plugin.getConfig().set("preparation.lobby.z", player.getLocation().getZ());
        plugin.getConfig().set("preparation.lobby.yaw", player.getLocation().getYaw());
        plugin.getConfig().set("preparation.lobby.pitch", player.getLocation().getPitch());
        plugin.saveConfig();
        plugin.messages().send(player, "lobby-set");
        protectLobby(player, region);
    }

    /**
     * Stores the same fields as setWaitingLobby under main.lobby, but sets up no region
     * protection.
     */
    private void setMainLobby(Player player) {
        plugin.getConfig().set("main.lobby.world", player.getWorld().getName());
        plugin.getConfig().set("main.lobby.x", player.getLocation().getX());
        plugin.getConfig().set("main.lobby.y", player.getLocation().getY());
        plugin.getConfig().set("main.lobby.z", player.getLocation().getZ());
        plugin.getConfig().set("main.lobby.yaw", player.getLocation().getYaw());
        plugin.getConfig().set("main.lobby.pitch", player.getLocation().getPitch());
        plugin.saveConfig();
        plugin.messages().send(player, "lobby-set");
    }

    /**
     * The region name is written to the config only when both plugins are present. Each rg command
     * runs separately, so one failure does not stop the others, and "lobby-protected" is still
     * sent afterwards.
     */
    private void protectLobby(Player player, String region) {
        if (!plugin.integrations().worldEditPresent() || !plugin.integrations().worldGuardPresent()) {
            plugin.messages().send(player, "lobby-protect-missing");
            return;
        }
        plugin.getConfig().set("preparation.lobby.region", region);
        plugin.saveConfig();
        // The player's name follows the region id, which WorldGuard's define command reads as an
        // owner.
        dispatchPlayer(player, "rg define " + region + " " + player.getName());
        dispatchPlayer(player, "rg flag " + region + " block-break deny");
        dispatchPlayer(player, "rg flag " + region + " block-place deny");
        dispatchPlayer(player, "rg flag " + region + " pvp deny");
        plugin.messages().send(player, "lobby-protected", "region", region);
    }

    /**
     * Only RuntimeException is reported. An unknown command makes dispatchCommand return false
     * without throwing, so that case passes silently.
     */
    private void dispatchPlayer(Player player, String command) {
        try {
            Bukkit.dispatchCommand(player, command);
        } catch (RuntimeException error) {
            plugin.messages().send(player, "lobby-protect-failed", "error", error.getMessage());
        }
    }

    /**
     * Matches prefixes case-insensitively and keeps the original order and casing. An empty prefix
     * returns every value, and "AR" returns ["arena"].
     */
    private List<String> filter(List<String> values, String prefix) {
        String lower = prefix.toLowerCase(Locale.ROOT);
        ArrayList<String> result = new ArrayList<>();
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(lower)) result.add(value);
        }
        return result;
    }
}
