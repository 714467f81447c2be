/*
 * Listens for MineHunt events the way a separate plug-in would, registering itself with the Bukkit
 * plugin manager when it is built. Each event is appended to one shared list in the order it
 * fires, so tests can check that order or filter it by type with `of`. The `denyAirdrops` flag
 * lets a test cancel airdrop openings while it is set.
 */
package io.github.teldalor.minehunt;

import io.github.teldalor.minehunt.event.MineHuntAirdropOpenEvent;
import io.github.teldalor.minehunt.event.MineHuntAirdropSpawnEvent;
import io.github.teldalor.minehunt.event.MineHuntCatchupEvent;
import io.github.teldalor.minehunt.event.MineHuntGameStartEvent;
import io.github.teldalor.minehunt.event.MineHuntGameStopEvent;
import io.github.teldalor.minehunt.event.MineHuntRevealEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/** Another plug-in's listener: keeps every MineHunt event and may deny airdrop openings. */
final class EventRecorder implements Listener {
    final List<Event> events = new ArrayList<>();
    boolean denyAirdrops;

    EventRecorder(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    <T extends Event> List<T> of(Class<T> type) {
        // Filters by runtime type and keeps the order in which the events fired.
        return events.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @EventHandler
    public void onStart(MineHuntGameStartEvent event) {
        events.add(event);
    }

    @EventHandler
    public void onStop(MineHuntGameStopEvent event) {
        events.add(event);
    }

    @EventHandler
    public void onReveal(MineHuntRevealEvent event) {
        events.add(event);
    }

    @EventHandler
    public void onCatchup(MineHuntCatchupEvent event) {
        events.add(event);
    }

    @EventHandler
    public void onAirdrop(MineHuntAirdropSpawnEvent event) {
        events.add(event);
    }

    @EventHandler
    public void onAirdropOpen(MineHuntAirdropOpenEvent event) {
        events.add(event);
        // The event is recorded before it is cancelled, so a denied opening still appears in
        // `events`.
        if (denyAirdrops) event.setCancelled(true);
    }
}
