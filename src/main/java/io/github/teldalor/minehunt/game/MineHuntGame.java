/*
 * Runs one manhunt round as a Bukkit listener, moving a single state field through IDLE, PREPARING
 * (queue, votes, countdown), ARMED (roles fixed, hunters held in place), RUNNING, ENDING and back
 * to IDLE. Commands call prepare, joinQueue, vote and the settings methods while PREPARING. The
 * countdown then calls finalizeRoles, which picks the runner and arms the round. A runner's punch
 * on a hunter, or a direct call, runs start. Death, dragon and quit events call endRound, and
 * finishResetAfterGameover later returns everything to IDLE. Every step reads and writes the
 * shared UUID sets for the queue, votes and roles.
 */
package io.github.teldalor.minehunt.game;

import io.github.teldalor.minehunt.MineHuntPlugin;
import io.github.teldalor.minehunt.event.MineHuntGameStartEvent;
import io.github.teldalor.minehunt.event.MineHuntGameStopEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public final class MineHuntGame implements Listener {

    private final MineHuntPlugin plugin;
    /**
     * Queued players. While maxPlayers is above zero, addCandidate keeps this at or below that
     * cap.
     */
    private final Set<UUID> candidates = new HashSet<>();
    /**
     * vote puts a player in at most one of the two vote sets, because it removes the UUID from
     * both before adding it to one.
     */
    private final Set<UUID> hunterVotes = new HashSet<>();
    private final Set<UUID> runnerVotes = new HashSet<>();
    /**
     * finalizeRoles fills both role sets: exactly one runner, and every other queued player as a
     * hunter.
     */
    private final Set<UUID> hunters = new HashSet<>();
    private final Set<UUID> runners = new HashSet<>();
    /**
     * Snapshot of the online participants taken in endRound, so that onRespawn and the reset still
     * know whom to handle after players go offline or change role.
     */
    private final Set<UUID> endingParticipants = new HashSet<>();

    private GameState state = GameState.IDLE;
    /**
     * Copy of the location where the round ended, used as the respawn point during ENDING.
     */
    private Location endingFocus;
    private UUID hostId;
    /**
     * Zero means unset. addCandidate applies no cap then, and maxPlayers() falls back to the
     * config default.
     */
    private int maxPlayers;
    private boolean publicQueue;
    /**
     * The countdown timer. joinQueue only starts a new countdown while this is null.
     */
    private BukkitTask preparationTask;
    /**
     * Only the exact value "party" enables party joining in prepare; any other value behaves as
     * solo.
     */
    private String gameMode = "solo"; // "solo" or "party"

    public MineHuntGame(MineHuntPlugin plugin) {
        this.plugin = plugin;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    public String getGameMode() {
        return gameMode;
    }

    /**
     * Runs once per second (every 20 ticks, first run immediately) with time counting down from
     * 10. Titles show at 10 and at 5 through 1, and the run where time reaches 0 finalizes the
     * roles, about ten seconds after the start.
     */
    public void startCountdown(CommandSender sender) {
        if (state != GameState.PREPARING) return;
        // Cancelling first ensures that two timers never count down at once.
        if (preparationTask != null) preparationTask.cancel();

        plugin.messages().broadcast(this, "preparation-started", "seconds", "10");

        preparationTask = new BukkitRunnable() {
            int time = 10;
            @Override
            public void run() {
                // A stop or a fresh prepare moves the state away from PREPARING, so the timer ends
                // itself on its next run.
                if (state != GameState.PREPARING) {
                    cancel();
                    return;
                }

                if (time <= 0) {
                    finalizeRolesNow(sender);
                    cancel();
                    return;
                }

                if (time <= 5 || time == 10) {
                    for (Player p : onlineCandidates()) {
                        // Yellow appears only at 10, gold at 5 and 4, and red at 3, 2 and 1.
                        NamedTextColor color = time > 5 ? NamedTextColor.YELLOW
                                : time > 3 ? NamedTextColor.GOLD : NamedTextColor.RED;
                        p.showTitle(Title.title(
                                Component.text(String.valueOf(time), color, TextDecoration.BOLD),
                                Component.text("Starting soon...", NamedTextColor.GRAY),
                                Title.Times.times(Duration.ZERO, Duration.ofSeconds(1), Duration.ofMillis(200))
                        ));
                        // Pitch is 1.0 for 10, 5 and 4, then rises to 1.2, 1.5 and 2.0 for 3, 2
                        // and 1.
                        float pitch = time > 3 ? 1.0f : time == 3 ? 1.2f : time == 2 ? 1.5f : 2.0f;
                        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, pitch);
                        p.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, p.getLocation().add(0, 1, 0), 10, 0.5, 0.5, 0.5, 0);
                    }
                }
                time--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * Starts an armed round when a player hits a hunter. Each of the three config checks defaults
     * to true, and ignoreCancelled skips hits that another handler already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onStartPunch(EntityDamageByEntityEvent event) {
        if (state != GameState.ARMED) {
            return;
        }
        if (!plugin.getConfig().getBoolean("game.start-by-punch.enabled", true)) {
            return;
        }
        if (!(event.getDamager() instanceof Player starter) || !(event.getEntity() instanceof Player victim)) {
            return;
        }
        if (!hunters.contains(victim.getUniqueId())) {
            return;
        }
        // With this check turned off in config, a hit from any player, including another hunter,
        // starts the round.
        if (plugin.getConfig().getBoolean("game.start-by-punch.require-runner-hits-hunter", true)
                && !runners.contains(starter.getUniqueId())) {
            return;
        }
        if (plugin.getConfig().getBoolean("game.start-by-punch.cancel-start-hit-damage", true)) {
            // The hit is cancelled before start runs, and it stays cancelled even if start refuses
            // because roles are missing.
            event.setCancelled(true);
        }
        start(starter);
    }

    /**
     * Freezes hunters while the round is ARMED. Only X and Z are compared, so a change in height
     * alone, such as a jump or a fall, passes through.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onHunterMove(PlayerMoveEvent event) {
        if (state != GameState.ARMED) {
            return;
        }
        if (!hunters.contains(event.getPlayer().getUniqueId())) {
            return;
        }
        // Allow look-around (yaw/pitch) but block position changes
        if (event.getFrom().getX() != event.getTo().getX()
                || event.getFrom().getZ() != event.getTo().getZ()) {
            // The old position takes the new yaw and pitch, so hunters can still turn their heads
            // while their feet stay put.
            Location locked = event.getFrom();
            locked.setPitch(event.getTo().getPitch());
            locked.setYaw(event.getTo().getYaw());
            event.setTo(locked);
        }
    }

    /**
     * Reacts only while the round is ARMED or RUNNING. A runner death ends the round; a hunter
     * death only broadcasts a message and the round continues.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        if (state != GameState.RUNNING && state != GameState.ARMED) {
            return;
        }
        Player dead = event.getEntity();
        if (runners.contains(dead.getUniqueId())) {
            event.deathMessage(Component.empty());
            // The "player" value passed here is what createGrave later writes on the sign.
            endRound(GameRole.HUNTER, dead.getLocation(), "gameover-runner-death", "player", dead.getName());

            // 15 seconds later (300 ticks), kick if still in death screen (AFK mode)
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (dead.isOnline() && dead.isDead()) {
                    dead.kick(Component.text("AFK - You didn't respawn in time!", NamedTextColor.RED));
                    finishResetAfterGameover();
                }
            }, 300L);
        } else if (hunters.contains(dead.getUniqueId())) {
            // Hunter died while runner still alive
            event.deathMessage(Component.empty());

            Player killer = dead.getKiller();
            String deathMessage;

            if (killer != null && runners.contains(killer.getUniqueId())) {
                // Killed by runner — funny custom message
                List<String> customDeaths = plugin.getConfig().getStringList("funny-deaths.runner-kill");
                if (!customDeaths.isEmpty()) {
                    // Picks a random template and fills the {hunter} and {runner} names in; when
                    // the config list is empty, the fixed text below is used instead.
                    deathMessage = customDeaths.get(ThreadLocalRandom.current().nextInt(customDeaths.size()));
                    deathMessage = deathMessage.replace("{hunter}", dead.getName());
                    deathMessage = deathMessage.replace("{runner}", killer.getName());
                } else {
                    deathMessage = dead.getName() + " got absolutely clapped by the Speedrunner! Skill issue tbh.";
                }
            } else {
                // Any other death — custom message
                List<String> normalDeaths = plugin.getConfig().getStringList("funny-deaths.normal");
                if (!normalDeaths.isEmpty()) {
                    deathMessage = normalDeaths.get(ThreadLocalRandom.current().nextInt(normalDeaths.size()));
                    deathMessage = deathMessage.replace("{hunter}", dead.getName());
                } else {
                    deathMessage = dead.getName() + " took an L to the environment. Bro forgot how to play Minecraft.";
                }
            }

            plugin.messages().broadcast(this, "custom-death", "message", deathMessage);
        }
    }

    /**
     * Only a dragon killed while RUNNING counts, so a kill during ARMED does not end the round.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDragonDeath(EntityDeathEvent event) {
        if (state != GameState.RUNNING) {
            return;
        }
        if (event.getEntity().getType() != EntityType.ENDER_DRAGON) {
            return;
        }
        // The loop keeps only the first online runner; with no runner online, the sign and
        // messages use "Speedrunner".
        Player aliveRunner = null;
        for (Player runner : onlineRunners()) {
            aliveRunner = runner;
            break;
        }
        String runnerName = aliveRunner != null ? aliveRunner.getName() : "Speedrunner";
        endRound(GameRole.RUNNER, event.getEntity().getLocation(), "gameover-runner-win", "player", runnerName);
        // 240 ticks is 12 seconds. finishResetAfterGameover returns unless the state is ENDING, so
        // whichever reset call arrives after the first one does nothing.
        Bukkit.getScheduler().runTaskLater(plugin, this::finishResetAfterGameover, 240L);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // A player leaving the queue loses both their place and their vote.
        if (state == GameState.PREPARING) {
            removeCandidate(player.getUniqueId());
            return;
        }
        if (state != GameState.RUNNING && state != GameState.ARMED) {
            return;
        }
        // The side that loses a player loses the round, and the reset runs at once because the
        // player who left will not respawn.
        if (runners.contains(player.getUniqueId())) {
            endRound(GameRole.HUNTER, player.getLocation(), "gameover-runner-left", "player", player.getName());
            finishResetAfterGameover();
        } else if (hunters.contains(player.getUniqueId())) {
            endRound(GameRole.RUNNER, player.getLocation(), "gameover-hunter-left", "player", player.getName());
            finishResetAfterGameover();
        }
    }

    /**
     * Acts only during ENDING and only for players recorded by endRound.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onRespawn(PlayerRespawnEvent event) {
        if (state != GameState.ENDING || !endingParticipants.contains(event.getPlayer().getUniqueId())) {
            return;
        }
        if (endingFocus != null && plugin.getConfig().getBoolean("gameover.teleport-to-focus", true)) {
            event.setRespawnLocation(endingFocus);
        }
        if (runners.contains(event.getPlayer().getUniqueId())) {
            // The reset waits 5 ticks so that it acts on the runner after the respawn has
            // completed.
            Bukkit.getScheduler().runTaskLater(plugin, this::finishResetAfterGameover, 5L);
        } else if (plugin.getConfig().getBoolean("gameover.set-spectator", true)) {
            // Spectator mode is set on the next tick, once the respawn has happened, and only if
            // the player is still online.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (event.getPlayer().isOnline()) {
                    event.getPlayer().setGameMode(GameMode.SPECTATOR);
                }
            });
        }
    }

    /**
     * While PREPARING, calling this again only joins the sender, or in party mode the sender's
     * whole party. Otherwise it stops any running round, resets all round data and opens a new
     * queue. A console sender opens a queue with no host and joins no one.
     */
    public void prepare(CommandSender sender) {
        if (state == GameState.PREPARING) {
            if (sender instanceof Player p) {
                if ("party".equals(gameMode) && plugin.integrations().partyHook() != null) {
                    Collection<Player> party = plugin.integrations().partyHook().getPartyMembers(p);
                    for (Player member : party) {
                        joinQueue(member);
                    }
                } else {
                    joinQueue(p);
                }
            }
            return;
        }
        if (state == GameState.RUNNING || state == GameState.ARMED) {
            stop(sender);
        }
        clearRoundData();
        state = GameState.PREPARING;
        // A countdown left from an earlier queue is dropped before anyone joins, so a party that
        // reaches the minimum below keeps the countdown its joining starts.
        if (preparationTask != null) {
            preparationTask.cancel();
            preparationTask = null;
        }
        hostId = sender instanceof Player p ? p.getUniqueId() : null;
        // The cap is at least 2; for example, a configured 1 becomes 2.
        maxPlayers = Math.max(2, plugin.getConfig().getInt("preparation.default-max-players", 8));
        publicQueue = plugin.getConfig().getBoolean("preparation.public-queue-default", true);

        if (sender instanceof Player p) {
            if ("party".equals(gameMode) && plugin.integrations().partyHook() != null) {
                Collection<Player> party = plugin.integrations().partyHook().getPartyMembers(p);
                for (Player member : party) {
                    joinQueue(member);
                }
            } else {
                joinQueue(p);
            }
        }

        // The same message key as the timed countdown is used, with "Manual Start" as the seconds
        // value.
        plugin.messages().broadcast(this, "preparation-started", "seconds", "Manual Start");
    }

    /**
     * Does not check the state; callers decide when joining is allowed.
     */
    public void joinQueue(Player player) {
        if (candidates.contains(player.getUniqueId())) {
            player.sendMessage(Component.text("You are already in the queue!", NamedTextColor.RED));
            return;
        }
        addCandidate(player);
        // Checked again because addCandidate silently refuses when the queue is full.
        if (candidates.contains(player.getUniqueId())) {
            player.sendMessage(Component.text("You joined the Manhunt queue! Waiting for players...", NamedTextColor.GREEN));
            plugin.creationMenuService().removeCreationItem(player);
            plugin.roleMenuService().giveLobbyItems(player);
            plugin.arenaService().teleportToLobby(List.of(player));

            int minPlayers = Math.max(2, plugin.getConfig().getInt("preparation.min-players", 2));
            // With a minimum of 2, the second player to join starts the countdown.
            if (candidates.size() >= minPlayers && preparationTask == null) {
                startCountdown(Bukkit.getConsoleSender());
            }
        }
    }

    /**
     * Each player has one vote, and a new vote replaces the old one. Any role other than RUNNER
     * counts as a hunter vote. Returns false, recording nothing, when the player is not in the
     * queue afterwards.
     */
    public boolean vote(Player player, GameRole role) {
        if (state != GameState.PREPARING) {
            plugin.messages().send(player, "not-preparing");
            return false;
        }
        // Joins the voter to the queue when they are not already in it, which can fail when the
        // queue is full.
        addCandidate(player);
        if (!candidates.contains(player.getUniqueId())) {
            return false;
        }
        hunterVotes.remove(player.getUniqueId());
        runnerVotes.remove(player.getUniqueId());
        if (role == GameRole.RUNNER) {
            runnerVotes.add(player.getUniqueId());
        } else {
            hunterVotes.add(player.getUniqueId());
        }
        return true;
    }

    /**
     * Has the same effect on the queue and vote sets as removeCandidate, but lobby items are left
     * untouched.
     */
    public void clearPreference(Player player) {
        hunterVotes.remove(player.getUniqueId());
        runnerVotes.remove(player.getUniqueId());
        candidates.remove(player.getUniqueId());
    }

    /**
     * Adding a player who is already queued does nothing. With a cap of 8 and 8 queued players, a
     * ninth player is told the queue is full and is not added.
     */
    public void addCandidate(Player player) {
        if (!candidates.contains(player.getUniqueId())) {
            if (maxPlayers > 0 && candidates.size() >= maxPlayers) {
                plugin.messages().send(player, "candidate-full", "max", Integer.toString(maxPlayers));
                return;
            }
            candidates.add(player.getUniqueId());
        }
    }

    public Collection<Player> onlineCandidates() {
        return onlinePlayers(candidates);
    }

    public boolean isCandidate(UUID uuid) {
        return candidates.contains(uuid);
    }

    /**
     * The host is null for a queue opened from the console, so then only holders of the admin
     * permission pass.
     */
    public boolean canEditSettings(Player player) {
        return player.hasPermission("minehunt.admin") || player.getUniqueId().equals(hostId);
    }

    public int maxPlayers() {
        return maxPlayers <= 0 ? Math.max(2, plugin.getConfig().getInt("preparation.default-max-players", 8)) : maxPlayers;
    }

    public boolean publicQueue() {
        return publicQueue;
    }

    /**
     * Clamps the new cap between the configured minimum (at least 2) and maximum (never below that
     * minimum). With 2 and 16 and a current cap of 8, a delta of +10 gives 16 and a delta of -10
     * gives 2. Then queued players beyond the new cap are removed.
     */
    public void changeMaxPlayers(Player player, int delta) {
        if (!canEditSettings(player)) {
            plugin.messages().send(player, "settings-only-host");
            return;
        }
        int min = Math.max(2, plugin.getConfig().getInt("preparation.min-players", 2));
        int max = Math.max(min, plugin.getConfig().getInt("preparation.maximum-max-players", 16));
        maxPlayers = Math.max(min, Math.min(max, maxPlayers() + delta));
        trimCandidatesToMax();
        plugin.messages().broadcast(this, "settings-updated", "max", Integer.toString(maxPlayers), "queue", publicQueue ? "Open" : "Closed");
    }

    public void togglePublicQueue(Player player) {
        if (!canEditSettings(player)) {
            plugin.messages().send(player, "settings-only-host");
            return;
        }
        publicQueue = !publicQueue;
        plugin.messages().broadcast(this, "settings-updated", "max", Integer.toString(maxPlayers()), "queue", publicQueue ? "Open" : "Closed");
    }

    /**
     * Does nothing outside PREPARING, so a countdown that fires after a stop has no effect.
     */
    public void finalizeRolesNow(CommandSender sender) {
        if (state == GameState.PREPARING) {
            finalizeRoles(sender);
        }
    }

    public boolean isPreparing() {
        return state == GameState.PREPARING;
    }

    /**
     * Refuses unless both role sets are non-empty. A null starter is shown as "admin".
     */
    public boolean start(Player starter) {
        if (!hasEnoughRoles()) {
            if (starter != null) {
                plugin.messages().send(starter, "need-roles");
            }
            return false;
        }
        if (preparationTask != null) {
            preparationTask.cancel();
            preparationTask = null;
        }
        plugin.roleMenuService().removeSelectors();
        plugin.arenaService().unlockDayCycle();
        // The state is set before the start event fires, so listeners already see RUNNING.
        state = GameState.RUNNING;
        Bukkit.getPluginManager().callEvent(new MineHuntGameStartEvent(this, starter));
        plugin.messages().broadcast(this, "started", "player", starter == null ? "admin" : starter.getName());
        plugin.messages().title(participants(), "started");
        playStartEffects();
        plugin.startRoundServices();
        return true;
    }

    /**
     * Setting IDLE first makes the event handlers ignore anything that happens during shutdown.
     * Round data is cleared last, after the stop event, so listeners can still read the roles.
     */
    public void stop(CommandSender sender) {
        state = GameState.IDLE;
        if (preparationTask != null) {
            preparationTask.cancel();
            preparationTask = null;
        }
        plugin.stopRoundServices();
        plugin.roleMenuService().removeSelectors();
        Bukkit.getPluginManager().callEvent(new MineHuntGameStopEvent(this));
        plugin.messages().broadcast(this, "stopped");
        clearRoundData();
    }

    public boolean hasEnoughRoles() {
        return !hunters.isEmpty() && !runners.isEmpty();
    }

    public Optional<GameRole> role(UUID uuid) {
        // Hunters are checked first, although finalizeRoles never puts the same UUID in both sets.
        if (hunters.contains(uuid)) {
            return Optional.of(GameRole.HUNTER);
        }
        if (runners.contains(uuid)) {
            return Optional.of(GameRole.RUNNER);
        }
        return Optional.empty();
    }

    public Collection<Player> onlineHunters() {
        return onlinePlayers(hunters);
    }

    public Collection<Player> onlineRunners() {
        return onlinePlayers(runners);
    }

    /**
     * Lists online hunters first, then online runners.
     */
    public Collection<Player> participants() {
        ArrayList<Player> result = new ArrayList<>();
        result.addAll(onlineHunters());
        result.addAll(onlineRunners());
        return result;
    }

    /**
     * Read-only views backed by the live sets, so they reflect later changes.
     */
    public Set<UUID> hunters() {
        return Collections.unmodifiableSet(hunters);
    }

    public Set<UUID> runners() {
        return Collections.unmodifiableSet(runners);
    }

    public GameState state() {
        return state;
    }

    /**
     * Returns "-" for an empty role. A player with no known name shows as the first 8 characters
     * of their UUID. Names follow HashSet order, which is not stable.
     */
    public String roleList(GameRole role) {
        Set<UUID> source = role == GameRole.HUNTER ? hunters : runners;
        if (source.isEmpty()) {
            return "-";
        }
        ArrayList<String> names = new ArrayList<>();
        for (UUID uuid : source) {
            OfflinePlayer offline = Bukkit.getOfflinePlayer(uuid);
            names.add(offline.getName() == null ? uuid.toString().substring(0, 8) : offline.getName());
        }
        return String.join(", ", names);
    }

    /**
     * Offline players are dropped first so that the size check and the runner choice only see
     * players who are online. When too few are left, or the arena preparation fails, the state
     * returns to IDLE without clearing the queue.
     */
    private void finalizeRoles(CommandSender sender) {
        removeOfflineCandidates();
        int min = Math.max(2, plugin.getConfig().getInt("preparation.min-players", 2));
        if (candidates.size() < min) {
            state = GameState.IDLE;
            plugin.roleMenuService().removeSelectors();
            plugin.messages().broadcast(this, "not-enough-players");
            return;
        }

        UUID runner = chooseRunner();
        hunters.clear();
        runners.clear();
        runners.add(runner);
        for (UUID uuid : candidates) {
            if (!uuid.equals(runner)) {
                hunters.add(uuid);
            }
        }
        plugin.roleMenuService().removeSelectors();
        if (!plugin.arenaService().prepareBeforeRound(sender)) {
            state = GameState.IDLE;
            return;
        }
        if (plugin.getConfig().getBoolean("arena.teleport-participants-on-arm", true)) {
            // The runner was picked from online players just before this, so the lookup finds
            // them.
            plugin.arenaService().teleportToArena(Bukkit.getPlayer(runner), onlineHunters());
        }
        for (Player player : participants()) {
            player.setGameMode(GameMode.SURVIVAL);
        }
        state = GameState.ARMED;
        Player runnerPlayer = Bukkit.getPlayer(runner);
        plugin.messages().broadcast(this, "roles-finalized",
                "runner", runnerPlayer == null ? "unknown" : runnerPlayer.getName(),
                "hunters", roleList(GameRole.HUNTER));
        plugin.messages().broadcast(this, "armed");
        plugin.messages().title(participants(), "armed");
    }

    /**
     * Picks at random among online players who voted runner; with no such voter, it picks among
     * all online queued players. finalizeRoles calls this only after dropping offline players and
     * confirming at least 2 remain, so the list is never empty when nextInt is called.
     */
    private UUID chooseRunner() {
        ArrayList<UUID> runnerChoices = onlineIds(runnerVotes);
        if (runnerChoices.isEmpty()) {
            runnerChoices = onlineIds(candidates);
        }
        return runnerChoices.get(ThreadLocalRandom.current().nextInt(runnerChoices.size()));
    }

    private ArrayList<UUID> onlineIds(Set<UUID> source) {
        ArrayList<UUID> result = new ArrayList<>();
        for (UUID uuid : source) {
            if (Bukkit.getPlayer(uuid) != null) {
                result.add(uuid);
            }
        }
        return result;
    }

    /**
     * The guard makes this run once per round; for example, a runner who dies and then quits
     * causes only one game over. Non-runners are teleported to the focus and made spectators,
     * while runners keep their position and game mode. Every participant's inventory is cleared.
     */
    private void endRound(GameRole winner, Location focus, String messageKey, String... placeholders) {
        if (state == GameState.ENDING || state == GameState.IDLE) {
            return;
        }
        state = GameState.ENDING;
        plugin.stopRoundServices();
        plugin.roleMenuService().removeSelectors();
        List<Player> players = new ArrayList<>(participants());
        endingParticipants.clear();
        for (Player player : players) {
            endingParticipants.add(player.getUniqueId());
        }
        // A copy is stored so that later changes to the caller's Location do not move the respawn
        // point.
        endingFocus = focus.clone();
        plugin.messages().broadcast(this, messageKey, placeholders);
        plugin.messages().broadcast(this, "gameover-winner", "team", winner.teamName());
        plugin.messages().title(players, "gameover", "team", winner.teamName());
        for (Player player : players) {
            player.getInventory().clear();
            if (plugin.getConfig().getBoolean("gameover.teleport-to-focus", true) && !runners.contains(player.getUniqueId())) {
                player.teleport(focus);
            }
            if (plugin.getConfig().getBoolean("gameover.set-spectator", true) && !runners.contains(player.getUniqueId())) {
                player.setGameMode(GameMode.SPECTATOR);
            }
        }
        focus.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, focus.clone().add(0, 1, 0), 80, 1.2, 1.2, 1.2, 0.08);
        focus.getWorld().playSound(focus, Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
        createGrave(focus, messageKey, placeholders);
    }

    /**
     * Collects the recorded participants who are still online, sends them to the main lobby,
     * resets the arena, then clears all round data. The state becomes IDLE only at the end, after
     * everything else is done.
     */
    private void finishResetAfterGameover() {
        if (state != GameState.ENDING) {
            return;
        }
        List<Player> players = new ArrayList<>();
        for (UUID uuid : endingParticipants) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) {
                players.add(p);
            }
        }

        plugin.arenaService().teleportToMainLobby(players);
        plugin.arenaService().resetArenaAfterRound(Bukkit.getConsoleSender());

        for (Player player : players) {
            if (player.isOnline() && plugin.getConfig().getBoolean("gameover.restore-survival-after-reset", true)) {
                player.setGameMode(GameMode.SURVIVAL);
            }
        }
        clearRoundData();
        state = GameState.IDLE;
    }

    private void createGrave(Location focus, String messageKey, String... placeholders) {
        // A grave is built only for a runner death, and only when the grave feature is enabled.
        if (!plugin.getConfig().getBoolean("grave.enabled", true) || !messageKey.equals("gameover-runner-death")) {
            return;
        }
        String runnerName = placeholderValue(placeholders, "player", "Speedrunner");
        // The marker goes at the focus block when it is air; otherwise it goes on top of the
        // highest block in that column. Blocks are placed with physics off.
        Block marker = focus.getBlock();
        if (!marker.getType().isAir()) {
            marker = focus.getWorld().getHighestBlockAt(focus).getRelative(BlockFace.UP);
        }
        marker.setType(material("grave.marker-block", Material.COBBLESTONE_WALL), false);
        Block sign = marker.getRelative(BlockFace.UP);
        sign.setType(material("grave.sign-block", Material.OAK_SIGN), false);
        if (sign.getState() instanceof Sign signState) {
            signState.line(0, Component.text(plugin.getConfig().getString("grave.lines.0", "RIP")));
            signState.line(1, Component.text(runnerName));
            signState.line(2, Component.text(plugin.getConfig().getString("grave.lines.2", "Speedrunner")));
            signState.line(3, Component.text(plugin.getConfig().getString("grave.lines.3", "Hunters win")));
            // Forces the sign text onto the block without triggering physics.
            signState.update(true, false);
        }
        // The lights go on the north and south sides only where those blocks are air, so nothing
        // existing is replaced.
        placeIfAir(marker.getRelative(BlockFace.NORTH), material("grave.light-block", Material.SOUL_TORCH));
        placeIfAir(marker.getRelative(BlockFace.SOUTH), material("grave.light-block", Material.SOUL_TORCH));
        focus.getWorld().spawnParticle(Particle.SOUL, marker.getLocation().clone().add(0.5, 1.2, 0.5), 24, 0.4, 0.5, 0.4, 0.02);
    }

    private void placeIfAir(Block block, Material material) {
        if (block.getType().isAir()) {
            block.setType(material, false);
        }
    }

    /**
     * An unknown or misspelled material name in config falls back to the default material.
     */
    private Material material(String path, Material fallback) {
        Material material = Material.matchMaterial(plugin.getConfig().getString(path, fallback.name()));
        return material == null ? fallback : material;
    }

    /**
     * Reads alternating key and value entries; for example, ("player", "Steve") with the key
     * "player" gives "Steve". A trailing key with no value is ignored.
     */
    private String placeholderValue(String[] placeholders, String key, String fallback) {
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            if (placeholders[i].equals(key)) {
                return placeholders[i + 1];
            }
        }
        return fallback;
    }

    private Collection<Player> onlinePlayers(Set<UUID> source) {
        ArrayList<Player> result = new ArrayList<>();
        for (UUID uuid : source) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                result.add(player);
            }
        }
        return result;
    }

    private void removeCandidate(UUID uuid) {
        candidates.remove(uuid);
        hunterVotes.remove(uuid);
        runnerVotes.remove(uuid);
    }

    private void removeOfflineCandidates() {
        candidates.removeIf(uuid -> Bukkit.getPlayer(uuid) == null);
        hunterVotes.removeIf(uuid -> Bukkit.getPlayer(uuid) == null);
        runnerVotes.removeIf(uuid -> Bukkit.getPlayer(uuid) == null);
    }

    /**
     * Leaves the state, the countdown task and the game mode untouched; callers set the state
     * themselves. The public queue flag resets to true here, not to the config default.
     */
    private void clearRoundData() {
        candidates.clear();
        hunterVotes.clear();
        runnerVotes.clear();
        hunters.clear();
        runners.clear();
        endingParticipants.clear();
        endingFocus = null;
        hostId = null;
        maxPlayers = 0;
        publicQueue = true;
    }

    /**
     * Removes the first queued player other than the host, in HashSet order, until the queue fits
     * the cap. Each removed player loses their lobby items and is told the queue is full.
     */
    private void trimCandidatesToMax() {
        while (maxPlayers > 0 && candidates.size() > maxPlayers) {
            UUID removed = null;
            for (UUID uuid : candidates) {
                if (!uuid.equals(hostId)) {
                    removed = uuid;
                    break;
                }
            }
            if (removed == null) {
                return;
            }
            removeCandidate(removed);
            Player removedPlayer = Bukkit.getPlayer(removed);
            if (removedPlayer != null) {
                plugin.roleMenuService().removeLobbyItems(removedPlayer);
                plugin.messages().send(removedPlayer, "candidate-full", "max", Integer.toString(maxPlayers));
            }
        }
    }

    private void playStartEffects() {
        for (Player player : participants()) {
            Location loc = player.getLocation().clone().add(0, 1, 0);
            player.getWorld().spawnParticle(Particle.FLAME, loc, 28, 0.4, 0.6, 0.4, 0.02);
            player.getWorld().playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 0.8f, 1.5f);
        }
    }

}
