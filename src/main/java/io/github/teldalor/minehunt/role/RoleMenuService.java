/*
 * Runs the lobby-phase menus of a Paper plugin. While the game is preparing, it gives each
 * candidate two marked items, a role selector and a settings item. Using either item opens a
 * chest-style menu, and clicks in that menu become calls on the game object: a role vote, leaving
 * the queue, changing the player count, toggling the queue, or starting the countdown. Items are
 * recognised by a byte flag stored in their persistent data container under a plugin-namespaced
 * key, so their material and name can change freely through config. Menus are recognised by the
 * holder class passed to createInventory. Several handlers schedule giveLobbyItems a few ticks
 * later, and it gives nothing unless the game is preparing and the player is a candidate.
 */
package io.github.teldalor.minehunt.role;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import io.github.teldalor.minehunt.MineHuntPlugin;
import io.github.teldalor.minehunt.game.GameRole;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Keeps no per-player state. Every decision reads the config, the game object or the player's
 * inventory at the moment the event fires.
 */
public final class RoleMenuService implements Listener {
    private final MineHuntPlugin plugin;
    /**
     * Key for the flag that marks the role selector item. isSelector only accepts the byte value 1
     * under this key.
     */
    private final NamespacedKey selectorKey;
    /**
     * Key for the flag that marks the settings item, checked the same way by isSettings.
     */
    private final NamespacedKey settingsKey;

    public RoleMenuService(MineHuntPlugin plugin) {
        this.plugin = plugin;
        // Both keys are namespaced by the plugin, so the flags cannot clash with keys from other
        // namespaces on the same item.
        this.selectorKey = new NamespacedKey(plugin, "role_selector");
        this.settingsKey = new NamespacedKey(plugin, "settings_selector");
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // All three conditions must hold: the feature is enabled, the game is preparing, and
        // give-item-on-join is true (the default when unset).
        if (!enabled() || !plugin.game().isPreparing()
                || !plugin.getConfig().getBoolean("role-selection.give-item-on-join", true)) {
            return;
        }

        // The queue check and candidacy are evaluated when the task runs 5 ticks after the join,
        // not during the join event itself.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // A closed queue only admits players who may edit settings. Everyone else gets the
            // "queue-closed" message and is never added as a candidate.
            if (!plugin.game().publicQueue() && !plugin.game().canEditSettings(event.getPlayer())) {
                plugin.messages().send(event.getPlayer(), "queue-closed");
                return;
            }
            plugin.game().addCandidate(event.getPlayer());
            // Membership is checked again after addCandidate, and items and the lobby teleport are
            // given only if the player really became a candidate.
            if (plugin.game().isCandidate(event.getPlayer().getUniqueId())) {
                giveLobbyItems(event.getPlayer());
                plugin.arenaService().teleportToLobby(List.of(event.getPlayer()));
            }
        }, 5L);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        if (!enabled() || !plugin.game().isPreparing()
                || !plugin.getConfig().getBoolean("role-selection.give-item-on-respawn", true)) {
            return;
        }
        // No candidacy check is needed here, because giveLobbyItems does its own check and does
        // nothing for non-candidates.
        Bukkit.getScheduler().runTaskLater(plugin, () -> giveLobbyItems(event.getPlayer()), 5L);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent event) {
        // Only the persistent-data flag decides whether this handler acts. Any other held item
        // passes through untouched.
        if (!enabled() || (!isSelector(event.getItem()) && !isSettings(event.getItem()))) {
            return;
        }
        // Decides which menu to open from the flag, so a selector always opens the role menu and
        // anything else that got past the guard opens settings.
        final boolean selector = isSelector(event.getItem());

        // Cancelling the event and denying both item use and block use stops the held item's
        // normal action and any block the player clicked from reacting.
        event.setCancelled(true);
        event.setUseItemInHand(Event.Result.DENY);
        event.setUseInteractedBlock(Event.Result.DENY);
        if (selector) {
            open(event.getPlayer());
        } else {
            openSettings(event.getPlayer());
        }
        // Gives lobby items again 2 ticks later. giveSelector and giveSettings skip items the
        // player still holds, so this never duplicates them.
        Bukkit.getScheduler().runTaskLater(plugin, () -> giveLobbyItems(event.getPlayer()), 2L);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDrop(PlayerDropItemEvent event) {
        // The drop is cancelled and the flagged item stays in the inventory.
        if (isSelector(event.getItemDrop().getItemStack()) || isSettings(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onMenuClick(InventoryClickEvent event) {
        // Clicks in the settings menu go to their own handler, which also cancels them.
        if (event.getInventory().getHolder() instanceof SettingsMenuHolder) {
            handleSettingsClick(event);
            return;
        }
        if (!(event.getInventory().getHolder() instanceof RoleMenuHolder)) {
            // Outside the two menus, any click whose clicked or cursor item is a lobby item, or
            // whose number key swaps one in from the hotbar, is cancelled. This keeps the selector
            // and settings items from being moved into chests or other inventories.
            int button = event.getHotbarButton();
            // getHotbarButton returns -1 when no number key was pressed. The button >= 0 test
            // keeps getItem from being called with that value.
            if (isLobbyItem(event.getCurrentItem()) || isLobbyItem(event.getCursor())
                    || button >= 0 && isLobbyItem(event.getWhoClicked().getInventory().getItem(button))) {
                event.setCancelled(true);
            }
            return;
        }
        // Every click in the role menu is cancelled, including clicks in the player's own
        // inventory below it, so no item can be taken or placed.
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        // A raw slot counts across the whole view. In the 27-slot menu, 0 to 26 are menu slots and
        // the player's inventory starts at 27. With the defaults, clicking raw slot 11 selects
        // HUNTER, 15 selects RUNNER, and 22 leaves.
        int slot = event.getRawSlot();
        if (slot == plugin.getConfig().getInt("role-selection.menu.hunter.slot", 11)) {
            select(player, GameRole.HUNTER);
        } else if (slot == plugin.getConfig().getInt("role-selection.menu.runner.slot", 15)) {
            select(player, GameRole.RUNNER);
        } else if (slot == plugin.getConfig().getInt("role-selection.menu.leave.slot", 22)) {
            // Leaving clears the stored preference and closes the menu. The close then triggers
            // onMenuClose, which re-grants lobby items only if the player is still a candidate.
            plugin.game().clearPreference(player);
            plugin.messages().send(player, "role-left");
            player.closeInventory();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onMenuDrag(InventoryDragEvent event) {
        // Drags are cancelled in both menus, because a drag fires InventoryDragEvent instead of a
        // click event.
        if (event.getInventory().getHolder() instanceof RoleMenuHolder
                || event.getInventory().getHolder() instanceof SettingsMenuHolder) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onMenuClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }
        // Closing either menu re-grants lobby items 2 ticks later, replacing any that went missing
        // while it was open.
        if (event.getInventory().getHolder() instanceof RoleMenuHolder
                || event.getInventory().getHolder() instanceof SettingsMenuHolder) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> giveLobbyItems(player), 2L);
        }
    }

    public void giveLobbyItems(Player player) {
        // Gives nothing outside the preparing phase or to players who are not candidates.
        if (!plugin.game().isPreparing() || !plugin.game().isCandidate(player.getUniqueId())) {
            return;
        }
        giveSelector(player);
        giveSettings(player);
    }

    public void giveSelector(Player player) {
        // Does nothing if a selector is already anywhere in the inventory, so repeated calls never
        // stack copies.
        if (hasSelector(player)) {
            return;
        }
        int slot = plugin.getConfig().getInt("role-selection.item.slot", 4);
        ItemStack item = selectorItem();
        // The configured slot is used only when it lies inside the inventory and is empty.
        // Otherwise addItem puts the item into the first free space.
        if (slot >= 0 && slot < player.getInventory().getSize() && player.getInventory().getItem(slot) == null) {
            player.getInventory().setItem(slot, item);
            return;
        }
        player.getInventory().addItem(item);
        player.updateInventory();
    }

    public void giveSettings(Player player) {
        if (hasSettings(player)) {
            return;
        }
        int slot = plugin.getConfig().getInt("role-selection.settings-item.slot", 8);
        ItemStack item = settingsItem();
        if (slot >= 0 && slot < player.getInventory().getSize() && player.getInventory().getItem(slot) == null) {
            player.getInventory().setItem(slot, item);
            player.updateInventory();
            return;
        }
        player.getInventory().addItem(item);
        player.updateInventory();
    }

    public void open(Player player) {
        if (!plugin.game().isPreparing()) {
            plugin.messages().send(player, "not-preparing");
            return;
        }

        // 27 slots make three rows. The RoleMenuHolder instance is what onMenuClick and onMenuDrag
        // test to recognise this menu.
        Inventory inventory = Bukkit.createInventory(new RoleMenuHolder(), 27, MiniMessage.miniMessage().deserialize("<dark_gray><bold>sᴇʟᴇᴄᴛ ʀᴏʟᴇ</bold></dark_gray>"));
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.displayName(Component.text(" ", NamedTextColor.WHITE));
        filler.setItemMeta(fillerMeta);
        // Every slot is first filled with a pane whose name is a single space. The three buttons
        // then overwrite slots 11, 15 and 22.
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, filler);
        }
        // The head's appearance comes from the encoded texture value passed to getHead.
        ItemStack hunterItem = getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjQ4ZDQ0MjY5ZmExNWZjZjFkNDYyMWUwZjdiZTRiOGU2MDI5N2NmY2I3NjVjOGI5ZDkzYWE2ZTE0NGI1Y2Y2YyJ9fX0=");
        ItemMeta hunterMeta = hunterItem.getItemMeta();
        hunterMeta.displayName(MiniMessage.miniMessage().deserialize("<#FF3636><bold>ʜᴜɴᴛᴇʀ</bold></#FF3636>"));
        hunterMeta.lore(List.of(
            Component.empty(),
            MiniMessage.miniMessage().deserialize("<#FF3636>▶ <gray>| <white>Hunt down the Speedrunner!"),
            Component.empty(),
            MiniMessage.miniMessage().deserialize("<#FF3636>Click to select Hunter!")
        ));
        hunterItem.setItemMeta(hunterMeta);

        ItemStack runnerItem = getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDEyY2E3NmE3ZGY1OTFiZjBlNjkxMjUyYjc3YzQ1ODk0MTViOGJjMjRlYmZkOTBlNWUwNTllMTY0Yzg2MjM3In19fQ==");
        ItemMeta runnerMeta = runnerItem.getItemMeta();
        runnerMeta.displayName(MiniMessage.miniMessage().deserialize("<#46FF64><bold>sᴘᴇᴇᴅʀᴜɴɴᴇʀ</bold></#46FF64>"));
        runnerMeta.lore(List.of(
            Component.empty(),
            MiniMessage.miniMessage().deserialize("<#46FF64>▶ <gray>| <white>Beat the Ender Dragon!"),
            Component.empty(),
            MiniMessage.miniMessage().deserialize("<#46FF64>Click to select Speedrunner!")
        ));
        runnerItem.setItemMeta(runnerMeta);

        // Leave Queue item
        ItemStack leaveItem = new ItemStack(Material.BARRIER);
        ItemMeta leaveMeta = leaveItem.getItemMeta();
        leaveMeta.displayName(MiniMessage.miniMessage().deserialize("<red><bold>ʟᴇᴀᴠᴇ ǫᴜᴇᴜᴇ</bold></red>"));
        leaveItem.setItemMeta(leaveMeta);

        // These fixed positions match the default slots that onMenuClick reads from config.
        inventory.setItem(11, hunterItem);
        inventory.setItem(15, runnerItem);
        inventory.setItem(22, leaveItem);
        player.openInventory(inventory);
    }

    private ItemStack getHead(String base64) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
    
        // A profile with a random UUID carries only the textures property, which alone decides how
        // the head is drawn.
        PlayerProfile profile = Bukkit.createProfile(UUID.randomUUID());
        profile.setProperty(new ProfileProperty("textures", base64));
    
        meta.setPlayerProfile(profile);
        head.setItemMeta(meta);
    
        return head;
    }
    
    public void openSettings(Player player) {
        if (!plugin.game().isPreparing()) {
            plugin.messages().send(player, "not-preparing");
            return;
        }
        int size = plugin.getConfig().getInt("role-selection.settings-menu.size", 27);
        // Rounds the size up to whole rows, then clamps it to between 1 and 6 rows. For example,
        // 20 gives (28/9)*9 = 27, 60 gives 63 and is clamped to 54, and 0 gives 0 and is raised to
        // 9.
        size = Math.max(9, Math.min(54, ((size + 8) / 9) * 9));
        Inventory inventory = Bukkit.createInventory(
                new SettingsMenuHolder(),
                size,
                plugin.messages().raw("role-selection.settings-menu.title")
        );
        // The filler item is always built, even when the config disables it, but it is only placed
        // when enabled is true.
        ItemStack filler = menuItem("role-selection.settings-menu.filler");
        if (plugin.getConfig().getBoolean("role-selection.settings-menu.filler.enabled", true)) {
            for (int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, filler);
            }
        }
        // Buttons are placed one after another, so if two configured slots are the same, the later
        // button replaces the earlier one.
        inventory.setItem(plugin.getConfig().getInt("role-selection.settings-menu.decrease.slot", 10),
                menuItem("role-selection.settings-menu.decrease"));
        // The current-value item captures maxPlayers and the queue state when it is built. This is
        // why every settings click reopens the menu.
        inventory.setItem(plugin.getConfig().getInt("role-selection.settings-menu.current.slot", 13),
                currentSettingsItem());
        inventory.setItem(plugin.getConfig().getInt("role-selection.settings-menu.increase.slot", 16),
                menuItem("role-selection.settings-menu.increase"));
        inventory.setItem(plugin.getConfig().getInt("role-selection.settings-menu.queue.slot", 22), queueItem());
        inventory.setItem(plugin.getConfig().getInt("role-selection.settings-menu.start.slot", 26),
                menuItem("role-selection.settings-menu.start"));
        player.openInventory(inventory);
    }

    private void select(Player player, GameRole role) {
        // Vote first, then broadcast, close the menu, and re-grant lobby items 2 ticks after the
        // close. A vote that did not count does none of these.
        if (!plugin.game().vote(player, role)) {
            return;
        }
        // Fills the {player} and {role} placeholders of the "role-selected" message with the
        // voter's name and the role's display name.
        plugin.messages().broadcast(plugin.game(), "role-selected", "player", player.getName(), "role", role.displayName());
        player.closeInventory();
        Bukkit.getScheduler().runTaskLater(plugin, () -> giveLobbyItems(player), 2L);
    }

    public void removeSelectors() {
        // Despite its name, this removes both lobby items from every online player, not just the
        // selector.
        for (Player player : Bukkit.getOnlinePlayers()) {
            removeLobbyItems(player);
        }
    }

    public void removeSelector(Player player) {
        // getContents returns the slots in index order, so each index i can be passed straight
        // back to setItem to clear that slot.
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            if (isSelector(contents[i])) {
                player.getInventory().setItem(i, null);
            }
        }
        player.updateInventory();
    }

    public void removeLobbyItems(Player player) {
        // Clears every slot holding either flagged item, whatever position it was moved to.
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            if (isLobbyItem(contents[i])) {
                player.getInventory().setItem(i, null);
            }
        }
        player.updateInventory();
    }

    private ItemStack selectorItem() {
        ItemStack item = new ItemStack(material("role-selection.item.material", Material.COMPASS));
        ItemMeta meta = item.getItemMeta();
        meta.displayName(plugin.messages().raw("role-selection.item.name"));
        meta.lore(lore("role-selection.item.lore"));
        // This flag, not the material or name, is what isSelector and the protection handlers
        // test.
        meta.getPersistentDataContainer().set(selectorKey, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack settingsItem() {
        ItemStack item = new ItemStack(material("role-selection.settings-item.material", Material.COMPARATOR));
        ItemMeta meta = item.getItemMeta();
        meta.displayName(plugin.messages().raw("role-selection.settings-item.name"));
        meta.lore(lore("role-selection.settings-item.lore"));
        // The settings item gets its own key, so isSelector and isSettings never match each
        // other's item.
        meta.getPersistentDataContainer().set(settingsKey, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack menuItem(String path) {
        // Falls back to STONE when the path's material is missing or is not a known material name.
        ItemStack item = new ItemStack(material(path + ".material", Material.STONE));
        ItemMeta meta = item.getItemMeta();
        meta.displayName(plugin.messages().raw(path + ".name"));
        meta.lore(lore(path + ".lore"));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack currentSettingsItem() {
        ItemStack item = menuItem("role-selection.settings-menu.current");
        ItemMeta meta = item.getItemMeta();
        // Replaces {max} with the current maxPlayers. The default template is used when the config
        // has no name.
        meta.displayName(plugin.messages().deserializeConfigured(
                plugin.getConfig().getString("role-selection.settings-menu.current.name", "<#6baa75>Players: {max}"),
                "max", Integer.toString(plugin.game().maxPlayers())));
        // Each configured lore line can use both {max} and {queue}, where queue becomes "Open" or
        // "Closed".
        meta.lore(plugin.getConfig().getStringList("role-selection.settings-menu.current.lore").stream()
                .map(line -> plugin.messages().deserializeConfigured(line,
                        "max", Integer.toString(plugin.game().maxPlayers()),
                        "queue", plugin.game().publicQueue() ? "Open" : "Closed"))
                .toList());
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack queueItem() {
        ItemStack item = menuItem("role-selection.settings-menu.queue");
        ItemMeta meta = item.getItemMeta();
        // The button shows the queue state in the same Open/Closed form that the current-settings
        // lore uses.
        meta.displayName(plugin.messages().deserializeConfigured(
                plugin.getConfig().getString("role-selection.settings-menu.queue.name", "<#8ec9e8>Queue: {queue}"),
                "queue", plugin.game().publicQueue() ? "Open" : "Closed"));
        meta.lore(plugin.getConfig().getStringList("role-selection.settings-menu.queue.lore").stream()
                .map(line -> plugin.messages().deserializeConfigured(line,
                        "queue", plugin.game().publicQueue() ? "Open" : "Closed"))
                .toList());
        item.setItemMeta(meta);
        return item;
    }

    private void handleSettingsClick(InventoryClickEvent event) {
        // Cancels every click while this menu is open, including clicks in the player's own
        // inventory.
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        int slot = event.getRawSlot();
        if (slot == plugin.getConfig().getInt("role-selection.settings-menu.decrease.slot", 10)) {
            // Opening the rebuilt menu replaces the one currently open, so the labels show the new
            // value. Replacing it fires a close event, which only schedules a lobby-item re-grant
            // that changes nothing for items still held.
            plugin.game().changeMaxPlayers(player, -1);
            openSettings(player);
        } else if (slot == plugin.getConfig().getInt("role-selection.settings-menu.increase.slot", 16)) {
            plugin.game().changeMaxPlayers(player, 1);
            openSettings(player);
        } else if (slot == plugin.getConfig().getInt("role-selection.settings-menu.queue.slot", 22)) {
            plugin.game().togglePublicQueue(player);
            openSettings(player);
        } else if (slot == plugin.getConfig().getInt("role-selection.settings-menu.start.slot", 26)) {
            // The menu is closed before startCountdown is called.
            player.closeInventory();
            plugin.game().startCountdown(player);
        }
    }

    private List<Component> lore(String path) {
        // Plain lore lines get no placeholders, unlike the current-value and queue items.
        return plugin.getConfig().getStringList(path).stream()
                .map(line -> plugin.messages().deserializeConfigured(line))
                .toList();
    }

    private boolean hasSelector(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (isSelector(item)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSettings(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (isSettings(item)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelector(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        Byte value = item.getItemMeta().getPersistentDataContainer().get(selectorKey, PersistentDataType.BYTE);
        // Only the byte value 1 counts as a selector. A missing key or any other value returns
        // false.
        return value != null && value == 1;
    }

    private boolean isSettings(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        Byte value = item.getItemMeta().getPersistentDataContainer().get(settingsKey, PersistentDataType.BYTE);
        return value != null && value == 1;
    }

    private boolean isLobbyItem(ItemStack item) {
        return isSelector(item) || isSettings(item);
    }

    private Material material(String path, Material fallback) {
        // matchMaterial works on a name string. A missing path yields the fallback's own name, and
        // an unknown name returns null, which also leads to the fallback.
        Material material = Material.matchMaterial(plugin.getConfig().getString(path, fallback.name()));
        return material == null ? fallback : material;
    }

    private boolean enabled() {
        return plugin.getConfig().getBoolean("role-selection.enabled", true);
    }

    /**
     * Marker holder for the role menu. Only its type is used, through instanceof checks, and
     * nothing here calls getInventory.
     */
    private static final class RoleMenuHolder implements InventoryHolder {
        @Override
        public Inventory getInventory() {
            return null;
        }
    }

    /**
     * Marker holder for the settings menu, used the same way to route clicks and drags.
     */
    private static final class SettingsMenuHolder implements InventoryHolder {
        @Override
        public Inventory getInventory() {
            return null;
        }
    }
}
