/*
 * Gives players a tagged nether star while the game is idle; the star opens a 27-slot chest menu
 * for choosing a game mode, and clicks in that menu become "minehunt confirmcreate" commands run
 * as the player. The star is known by a byte marker stored under one plugin key in its persistent
 * data, and the interact, drop, click and remove code all test for that marker. The menu is known
 * by its private holder type, which is how onMenuClick tells it apart from other open inventories.
 * Party mode runs only if the party integration exists and reports at least two members.
 */
package io.github.teldalor.minehunt.role;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import io.github.teldalor.minehunt.MineHuntPlugin;
import io.github.teldalor.minehunt.game.GameState;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;

public final class CreationMenuService implements Listener {
    private final MineHuntPlugin plugin;
    /**
     * Key for the star's marker byte. giveCreationItem writes the value 1 under it, but every
     * check only tests whether the key is present, so the stored value is never read.
     */
    private final NamespacedKey creationItemKey;

    public CreationMenuService(MineHuntPlugin plugin) {
        this.plugin = plugin;
        this.creationItemKey = new NamespacedKey(plugin, "creation_item");
    }

    public void openCreationMenu(Player player) {
        // A new holder instance goes with every menu, and onMenuClick relies on its type to
        // recognise the menu, so a different holder here would stop all click handling.
        Inventory inventory = Bukkit.createInventory(new CreationMenuHolder(), 27, MiniMessage.miniMessage().deserialize("<dark_gray><bold>ᴍᴀɴʜᴜɴᴛ</bold></dark_gray>"));
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.displayName(Component.text(" ", NamedTextColor.WHITE));
        filler.setItemMeta(fillerMeta);
        // Every slot from 0 to 26 is filled with a pane first, so the two mode items set later
        // replace panes. Clicks on panes do nothing because onMenuClick only acts on slots 11 and
        // 15.
        for (int i = 0; i < inventory.getSize(); i++) inventory.setItem(i, filler);

        // Solo Mode
        ItemStack soloItem = getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTI4YzYzYjI2YWRiNGJmYzFhNWMyMWU4NDFhZDgzNGYxNWNjNzVmNzJkNGU0YTMzYjdlOTRmYTljMmFlMzIyYSJ9fX0=");
        ItemMeta soloMeta = soloItem.getItemMeta();
        soloMeta.displayName(MiniMessage.miniMessage().deserialize("<#46FF64><bold>sᴏʟᴏ ᴍᴏᴅᴇ</bold></#46FF64>"));
        soloMeta.lore(List.of(
                Component.empty(),
                MiniMessage.miniMessage().deserialize("<#46FF64>▶ <gray>| <white>1 Runner vs Hunters"),
                MiniMessage.miniMessage().deserialize("<#46FF64>▶ <gray>| <white>Matchmaking Queue"),
                Component.empty(),
                MiniMessage.miniMessage().deserialize("<#46FF64>Click to join the queue!")
        ));
        soloItem.setItemMeta(soloMeta);

        // Party Mode
        ItemStack partyItem = getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDEyY2E3NmE3ZGY1OTFiZjBlNjkxMjUyYjc3YzQ1ODk0MTViOGJjMjRlYmZkOTBlNWUwNTllMTY0Yzg2MjM3In19fQ==");
        ItemMeta partyMeta = partyItem.getItemMeta();
        partyMeta.displayName(MiniMessage.miniMessage().deserialize("<#50C7FF><bold>ᴘᴀʀᴛʏ ᴍᴏᴅᴇ</bold></#50C7FF>"));
        partyMeta.lore(List.of(
                Component.empty(),
                MiniMessage.miniMessage().deserialize("<#50C7FF>▶ <gray>| <white>Team-based Manhunt"),
                MiniMessage.miniMessage().deserialize("<#50C7FF>▶ <gray>| <white>Requires Party (2+ players)"),
                Component.empty(),
                MiniMessage.miniMessage().deserialize("<#50C7FF>Use <white>/party invite <player>"),
                MiniMessage.miniMessage().deserialize("<#50C7FF>Click to create game!")
        ));
        partyItem.setItemMeta(partyMeta);

        // These two slot numbers must match the raw-slot checks in onMenuClick. Raw slots 0 to 26
        // belong to the top menu, so clicks in the player's own inventory below never match them.
        inventory.setItem(11, soloItem);
        inventory.setItem(15, partyItem);
        player.openInventory(inventory);
    }

    /**
     * Builds a player head whose skin comes from the given textures property value. Each call uses
     * a profile under a fresh random UUID.
     */
    private ItemStack getHead(String base64) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        PlayerProfile profile = Bukkit.createProfile(UUID.randomUUID());
        profile.setProperty(new ProfileProperty("textures", base64));
        meta.setPlayerProfile(profile);
        head.setItemMeta(meta);
        return head;
    }


    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The star is given only if the game is IDLE at the moment of joining. Players who join
        // during another state get nothing here.
        if(plugin.game().state() == GameState.IDLE) giveCreationItem(event.getPlayer());
    }

    public void giveCreationItem(Player player) {
        ItemStack item = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(MiniMessage.miniMessage().deserialize("<gradient:#6baa75:#8ec9e8><bold>Create Manhunt</bold></gradient>"));
        meta.lore(List.of(Component.empty(), MiniMessage.miniMessage().deserialize("<gray>Right-click to create or join</gray>"), MiniMessage.miniMessage().deserialize("<gray>a Manhunt game!</gray>")));
        meta.getPersistentDataContainer().set(creationItemKey, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
        // Any nether star in the inventory, tagged or not, stops the give. When the star is given,
        // it overwrites whatever is in hotbar slot 0.
        if(!player.getInventory().contains(Material.NETHER_STAR)) player.getInventory().setItem(0, item);
    }

    public void removeCreationItem(Player player) {
        // Scans every slot the inventory reports and clears each tagged item, so copies outside
        // slot 0 are also removed.
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if(item != null && item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(creationItemKey, PersistentDataType.BYTE)) player.getInventory().setItem(i, null);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        // Any interaction reported with the tagged item opens the menu, not only a right-click.
        // Cancelling stops the star's normal use.
        if(item != null && item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(creationItemKey, PersistentDataType.BYTE)) {
            event.setCancelled(true);
            openCreationMenu(event.getPlayer());
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        ItemStack item = event.getItemDrop().getItemStack();
        // Cancelling keeps the tagged star in the inventory instead of dropping it on the ground.
        if(item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(creationItemKey, PersistentDataType.BYTE)) event.setCancelled(true);
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        // Runs for every inventory and cancels clicks on the tagged star so it cannot be moved. It
        // does not return, so the menu checks below still run.
        if(event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().getPersistentDataContainer().has(creationItemKey, PersistentDataType.BYTE)) event.setCancelled(true);
        if(!(event.getInventory().getHolder() instanceof CreationMenuHolder)) return;
        // Every click inside the menu is cancelled, including shift-clicks and clicks on panes, so
        // nothing can be taken out of it.
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) return;

        int slot = event.getRawSlot();
        if (slot == 11) {
            player.closeInventory();
            // The command is run as the player, so that command's own permission and state checks
            // apply to them. The menu is closed before dispatching.
            Bukkit.dispatchCommand(player, "minehunt confirmcreate solo");
        } else if (slot == 15) {
            // A null hook means no party integration is present. That case is handled the same as
            // the player having no party.
            if (plugin.integrations().partyHook() == null || !plugin.integrations().partyHook().hasParty(player)) {
                player.sendMessage(Component.text("You must be in a party to play Party Mode! Type /party invite <player> or choose Solo mode.", NamedTextColor.RED));
                player.closeInventory();
                return;
            }
            // Member count is taken as the hook returns it. For example, a list of one member
            // fails this check, closes the menu and sends the message.
            if (plugin.integrations().partyHook().getPartyMembers(player).size() < 2) {
                player.sendMessage(Component.text("Your party must have at least 2 players to play Party Mode!", NamedTextColor.RED));
                player.closeInventory();
                return;
            }
            player.closeInventory();
            Bukkit.dispatchCommand(player, "minehunt confirmcreate party");
        }
    }

    /**
     * Builds a chat line with hover text and two click actions. [Confirm] runs "/minehunt
     * confirmcreate " followed by modeId, and [Decline] runs "/minehunt declinecreate".
     */
    private void sendConfirmation(Player player, String displayName, String modeId) {
        Component confirmMessage = Component.text("You selected ", NamedTextColor.GRAY).append(Component.text(displayName, NamedTextColor.AQUA)).append(Component.text(". Are you sure? ", NamedTextColor.GRAY)).append(Component.text("[Confirm]", NamedTextColor.GREEN).hoverEvent(HoverEvent.showText(Component.text("Click to start lobby", NamedTextColor.GREEN))).clickEvent(ClickEvent.runCommand("/minehunt confirmcreate " + modeId))).append(Component.text(" ", NamedTextColor.WHITE)).append(Component.text("[Decline]", NamedTextColor.RED).hoverEvent(HoverEvent.showText(Component.text("Click to cancel", NamedTextColor.RED))).clickEvent(ClickEvent.runCommand("/minehunt declinecreate")));
        player.sendMessage(confirmMessage);
    }

    /**
     * Used only as a type marker for the menu. getInventory returns null because only the holder's
     * class is ever checked.
     */
    private static final class CreationMenuHolder implements InventoryHolder {
        @Override public Inventory getInventory() { return null; }
    }
}
