// Stand-in for Paper (stubs/): a connected player; what it receives is printed and kept.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public final class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final boolean op;
    private boolean online = true;
    private boolean dead;
    private Player killer;
    private int ping;
    private Location compassTarget;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

    public Player(String name, boolean op, Location location) {
        super(EntityType.PLAYER);
        this.name = name;
        this.op = op;
        teleport(location);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** Stand-in only: grants one permission to a non-operator. */
    public void grant(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        // An operator holds every permission here, while Paper denies an operator a permission
        // whose default is false.
        return op || permissions.contains(permission);
    }

    public boolean isOnline() {
        return online;
    }

    /** Stand-in only: set by the server when the player leaves. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isDead() {
        return dead;
    }

    /** Stand-in only: set by the host on death and respawn. */
    public void setDead(boolean dead, Player killer) {
        this.dead = dead;
        this.killer = killer;
    }

    public Player getKiller() {
        return killer;
    }

    public int getPing() {
        // Always 0 here, as nothing sets it; Paper reports the measured latency.
        return ping;
    }

    /** A dead player, on the respawn screen, stays where it fell. */
    @Override
    public boolean teleport(Location location) {
        return !dead && super.teleport(location);
    }

    public CompletableFuture<Boolean> teleportAsync(Location location) {
        return CompletableFuture.completedFuture(teleport(location));
    }

    public Location getCompassTarget() {
        return compassTarget;
    }

    public void setCompassTarget(Location target) {
        this.compassTarget = target.clone();
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * Does nothing here; Paper resends the inventory to the client.
     */
    public void updateInventory() {
    }

    /**
     * Ignored here; Paper plays the sound to the player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /** Tells the player why, then disconnects them. */
    public void kick(Component reason) {
        Bukkit.deliver(name, "kicked", reason);
        Bukkit.disconnect(this);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.deliver(name, "", message);
    }

    @Override
    public void sendMessage(Component message) {
        Bukkit.deliver(name, "", message);
    }

    @Override
    public void sendActionBar(Component message) {
        Bukkit.deliver(name, "action bar", message);
    }

    @Override
    public void showTitle(Title title) {
        Bukkit.deliver(name, "title", title.title().append(Component.text(" / ")).append(title.subtitle()));
    }
}
