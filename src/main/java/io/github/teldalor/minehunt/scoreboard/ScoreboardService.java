/*
 * Keeps a per-player sidebar scoreboard up to date from a repeating scheduler task that start
 * launches every 2 server ticks and stop cancels. Each run advances a shared animation counter and
 * re-renders the sweeping title on every online player's board. The body lines are wiped and
 * rebuilt only on every tenth run, with content chosen by the current game state. Boards are
 * cached by player UUID until stop gives every online player the server's main scoreboard back and
 * empties the cache.
 */
package io.github.teldalor.minehunt.scoreboard;

import io.github.teldalor.minehunt.MineHuntPlugin;
import io.github.teldalor.minehunt.game.GameState;
import io.github.teldalor.minehunt.game.MineHuntGame;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public final class ScoreboardService {
    private final MineHuntPlugin plugin;
    private final MineHuntGame game;
    private final Map<UUID, Scoreboard> scoreboards = new HashMap<>();
    /**
     * Bukkit scheduler id of the repeating task; -1 means no task is scheduled, which stop checks
     * before cancelling.
     */
    private int taskId = -1;
    /**
     * Counts task runs since construction and drives both the title frame and the every-tenth-run
     * line refresh.
     */
    private int animationTick = 0;
    private static final String BASE_TITLE = "MANHUNT";

    public ScoreboardService(MineHuntPlugin plugin, MineHuntGame game) {
        this.plugin = plugin;
        this.game = game;
    }

    public void start() {
        taskId = Bukkit.getScheduler().runTaskTimer(plugin, this::updateScoreboards, 0L, 2L).getTaskId();
    }

    public void stop() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        }
        scoreboards.clear();
    }

    private void updateScoreboards() {
        animationTick++;
        for (Player player : Bukkit.getOnlinePlayers()) {
            updateScoreboard(player);
        }
    }

    /**
     * The title cycle is the title length plus 20 frames. With 7 letters that is 27 frames: frames
     * 0 to 6 turn the letter at that index yellow, and frames 7 to 26 show the title all white.
     * For example, tick 30 gives frame 3, so the fourth letter is highlighted.
     */
    private String getAnimatedTitle() {
        int length = BASE_TITLE.length();
        int totalFrames = length + 20;
        int frame = animationTick % totalFrames;

        if (frame >= length) {
            return "<white><bold>" + BASE_TITLE + "</bold></white>";
        }

        StringBuilder animated = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (i == frame) {
                animated.append("<yellow><bold>").append(BASE_TITLE.charAt(i)).append("</bold></yellow>");
            } else {
                animated.append("<white><bold>").append(BASE_TITLE.charAt(i)).append("</bold></white>");
            }
        }
        return animated.toString();
    }

    private void updateScoreboard(Player player) {
        // A fresh scoreboard is created the first time a player is seen and reused afterwards;
        // entries are only dropped when stop clears the map.
        Scoreboard board = scoreboards.computeIfAbsent(player.getUniqueId(), k -> Bukkit.getScoreboardManager().getNewScoreboard());
        Objective objective = board.getObjective("minehunt");
        
        if (objective == null) {
            objective = board.registerNewObjective("minehunt", Criteria.DUMMY, MiniMessage.miniMessage().deserialize(getAnimatedTitle()));
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        } else {
            // Update title frequently for animation
            objective.displayName(MiniMessage.miniMessage().deserialize(getAnimatedTitle()));
        }

        // Only clear and refresh lines every 10 animation steps
        if (animationTick % 10 != 0) return;

        GameState state = game.state();
        
        // Clear existing lines
        for (String entry : board.getEntries()) {
            board.resetScores(entry);
        }

        // Sidebar lines sort by score with the highest at the top, so counting down from 15 keeps
        // insertion order. Every entry text must be distinct, which is why the blank spacer lines
        // use different numbers of spaces.
        int line = 15;
        objective.getScore(" ").setScore(line--);
        
        // Ping of the current player and server TPS
        int ping = player.getPing();
        double[] tps = Bukkit.getTPS();
        // The first TPS value is capped at 20 and printed with one decimal, so 20.03 becomes 20.0.
        String tpsFormatted = String.format("%.1f", Math.min(20.0, tps[0]));

        if (state == GameState.PREPARING) {
            objective.getScore("§fPlayers: §a" + game.onlineCandidates().size() + "/" + game.maxPlayers()).setScore(line--);
            objective.getScore("  ").setScore(line--);
            objective.getScore("§7Waiting for host").setScore(line--);
            objective.getScore("§7to start the game...").setScore(line--);
        } else if (state == GameState.ARMED || state == GameState.RUNNING) {
            int runners = game.onlineRunners().size();
            int hunters = game.onlineHunters().size();
            
            objective.getScore("§fRunners Alive: §a" + runners).setScore(line--);
            objective.getScore("§fHunters Alive: §c" + hunters).setScore(line--);
            objective.getScore("   ").setScore(line--);
            
            objective.getScore("§fPing: §a" + ping + "ms").setScore(line--);
            objective.getScore("§fServer TPS: §a" + tpsFormatted).setScore(line--);
            objective.getScore("    ").setScore(line--);

            // Players with no role in the game are shown as SPECTATOR.
            String role = game.role(player.getUniqueId()).map(Enum::name).orElse("SPECTATOR");
            objective.getScore("§fYour Role: §b" + role).setScore(line--);
        } else if (state == GameState.ENDING) {
            objective.getScore("§7Resetting arena...").setScore(line--);
        } else {
            objective.getScore("§fOnline: §a" + Bukkit.getOnlinePlayers().size()).setScore(line--);
            objective.getScore("§fPing: §a" + ping + "ms").setScore(line--);
            objective.getScore("§fServer TPS: §a" + tpsFormatted).setScore(line--);
        }

        objective.getScore("      ").setScore(line--);
        objective.getScore("§eplay.arena.example").setScore(line--);

        // Because this runs after the every-tenth-run return, a newly seen player's board is
        // attached on the next full refresh, not when it is created.
        if (player.getScoreboard() != board) {
            player.setScoreboard(board);
        }
    }
}
