// Stand-in (stubs/): the one host facade. It does what a Paper server and the players' game
// clients do, for the example and the tests: each action fires the events a server would, in
// its order, and applies the outcome.
package standin;

import com.alessiodp.parties.api.Parties;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class Host {
    private Host(File folder) {
        Bukkit.reset(folder);
    }

    /** Starts an empty server, with the world "world", in a fresh temporary folder. */
    public static Host start() {
        try {
            return new Host(Files.createTempDirectory("minehunt-server").toFile());
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    /**
     * Installs an outside plug-in by name: WorldEdit, WorldGuard (with its rg command) or
     * Parties; any other name installs an empty plug-in of that name.
     */
    public void install(String name) {
        Class<? extends JavaPlugin> main = switch (name) {
            case "WorldEdit" -> WorldEditPlugin.class;
            case "WorldGuard" -> WorldGuardPlugin.class;
            case "Parties" -> Parties.class;
            default -> Empty.class;
        };
        List<String> commands = name.equals("WorldGuard") ? List.of("rg") : List.of();
        Bukkit.getPluginManager().loadPlugin(new PluginDescriptionFile(name, "stand-in", main.getName(), commands));
    }

    /** Loads and enables the plug-in that plugin.yml on the class path declares. */
    public JavaPlugin load() {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            return Bukkit.getPluginManager().loadPlugin(new PluginDescriptionFile(in));
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    /** Disables every plug-in, as a server does when it shuts down. */
    public void stop() {
        Bukkit.getPluginManager().disablePlugins();
    }

    public CommandSender console() {
        return Bukkit.getConsoleSender();
    }

    /** Everything the receiver has been sent, as plain text: messages, titles, action bars. */
    public List<String> received(CommandSender receiver) {
        return Bukkit.received(receiver.getName());
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, Bukkit.getWorlds().getFirst().getSpawnLocation());
        Bukkit.addPlayer(player);
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        Bukkit.disconnect(player);
    }

    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) Bukkit.getScheduler().tick();
    }

    /** Runs a command line, without its slash, as the sender. */
    public boolean command(CommandSender sender, String line) {
        return Bukkit.dispatchCommand(sender, line);
    }

    /** The suggestions for the last word of a command line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = Bukkit.getPluginCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Right-clicks the air with the item in an inventory slot. */
    public void rightClick(Player player, int slot) {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItem(slot)));
    }

    /**
     * Clicks a raw slot of the open view: the top inventory first (a 5-slot crafting grid when no
     * menu is open), then the player's 27 storage slots and the hotbar. An allowed click picks
     * the item up onto the cursor, swapping with what was there. Returns whether it was allowed.
     */
    public boolean click(Player player, int rawSlot) {
        Inventory top = view(player);
        Inventory slots = rawSlot < top.getSize() ? top : player.getInventory();
        int slot = slots == top ? rawSlot : playerSlot(rawSlot - top.getSize());
        InventoryClickEvent event = new InventoryClickEvent(player, top, rawSlot, slots.getItem(slot), -1);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        ItemStack cursor = player.getItemOnCursor();
        player.setItemOnCursor(slots.getItem(slot));
        slots.setItem(slot, cursor);
        return true;
    }

    /** Drags the cursor's item over the open view; returns whether the drag was allowed. */
    public boolean drag(Player player) {
        InventoryDragEvent event = new InventoryDragEvent(player, view(player));
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    /** Drops the item in an inventory slot; an allowed drop lies in the world as an item. */
    public boolean drop(Player player, int slot) {
        Item item = (Item) player.getWorld().spawnEntity(player.getLocation(), EntityType.ITEM);
        item.setItemStack(player.getInventory().getItem(slot));
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, item);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            item.remove();
            return false;
        }
        player.getInventory().setItem(slot, null);
        return true;
    }

    /** One entity hits another; returns whether the hit went through. */
    public boolean hit(Entity attacker, Entity victim) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim);
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    /**
     * The player dies, killed by another player or (killer null) by anything else: the
     * inventory drops where the player fell, and the death message goes to everyone.
     */
    public void die(Player player, Player killer) {
        player.setDead(true, killer);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null) drops.add(item);
        }
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, Component.text(player.getName() + " died"));
        Bukkit.getPluginManager().callEvent(event);
        player.getInventory().clear();
        for (ItemStack drop : drops) {
            ((Item) player.getWorld().spawnEntity(player.getLocation(), EntityType.ITEM)).setItemStack(drop);
        }
        if (event.deathMessage() != null && !event.deathMessage().equals(Component.empty())) Bukkit.broadcast(event.deathMessage());
    }

    /** The player clicks Respawn and appears where the respawn event says, by default the first world's spawn. */
    public void respawn(Player player) {
        PlayerRespawnEvent event = new PlayerRespawnEvent(player, Bukkit.getWorlds().getFirst().getSpawnLocation());
        Bukkit.getPluginManager().callEvent(event);
        player.setDead(false, null);
        player.teleport(event.getRespawnLocation());
    }

    /** Moves the player; a cancelled move stays put. Returns where the player ends up. */
    public Location move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to.clone());
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) player.teleport(event.getTo());
        return player.getLocation();
    }

    /** Opens the chest at the block; returns whether it opened. */
    public boolean open(Player player, Block block) {
        return block.getState() instanceof Chest chest && player.openInventory(chest.getBlockInventory()) != null;
    }

    /** Breaks the block; an allowed break leaves air. */
    public boolean breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        block.setType(org.bukkit.Material.AIR);
        return true;
    }

    /** Kills a creature such as the dragon. */
    public void kill(LivingEntity entity) {
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(entity, new ArrayList<>()));
        entity.remove();
    }

    /** Selects a WorldEdit cuboid between two corners for the player. */
    public void select(Player player, Location first, Location second) {
        ((WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit")).select(player, first, second);
    }

    /** Makes a Parties party of these players. */
    public void party(String name, Player... members) {
        Parties.getApi().createParty(name, Arrays.stream(members).map(Player::getUniqueId).toArray(java.util.UUID[]::new));
    }

    private static Inventory view(Player player) {
        Inventory open = player.getOpenInventory();
        return open != null ? open : new Inventory(player, 5, null, null);
    }

    private static int playerSlot(int index) {
        return index < 27 ? index + 9 : index - 27;
    }

    /** An installed plug-in that does nothing, for names the stand-in has no behaviour for. */
    public static final class Empty extends JavaPlugin {
    }
}
