/*
 * Creates and wires every MineHunt service, registers the listeners, the minehunt command and the
 * public API, and tears them down again on disable or reload. loadServices builds a fresh set of
 * services from the current config, and the getters hand out whichever instances it built last.
 * Other code starts and stops the four round-scoped services through startRoundServices and
 * stopRoundServices. A reload stops the running services, unregisters everything, rereads the
 * config, rebuilds the services and registers them again.
 */
package io.github.teldalor.minehunt;

import io.github.teldalor.minehunt.airdrop.AirdropService;
import io.github.teldalor.minehunt.api.MineHuntApi;
import io.github.teldalor.minehunt.api.MineHuntApiImpl;
import io.github.teldalor.minehunt.arena.ArenaService;
import io.github.teldalor.minehunt.command.MineHuntCommand;
import io.github.teldalor.minehunt.game.MineHuntGame;
import io.github.teldalor.minehunt.integration.IntegrationService;
import io.github.teldalor.minehunt.messaging.Messages;
import io.github.teldalor.minehunt.mob.CustomMobService;
import io.github.teldalor.minehunt.reveal.CatchupService;
import io.github.teldalor.minehunt.reveal.RevealService;
import io.github.teldalor.minehunt.role.CreationMenuService;
import io.github.teldalor.minehunt.role.RoleMenuService;
import io.github.teldalor.minehunt.scoreboard.ScoreboardService;
import io.github.teldalor.minehunt.tracker.TrackerService;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class MineHuntPlugin extends JavaPlugin {
    /**
     * loadServices reassigns all of these fields together, so a service reference taken before
     * reloadMineHunt still points at the replaced instance afterwards.
     */
    private Messages messages;
    private MineHuntGame game;
    private RevealService revealService;
    private CatchupService catchupService;
    private AirdropService airdropService;
    private CustomMobService customMobService;
    private IntegrationService integrationService;
    private ArenaService arenaService;
    private RoleMenuService roleMenuService;
    private CreationMenuService creationMenuService;
    private TrackerService trackerService;
    private ScoreboardService scoreboardService;
    private MineHuntApi api;

    @Override
    public void onEnable() {
        // Writes the bundled config only when none exists on disk. It runs before loadServices
        // because the services read their settings from it.
        saveDefaultConfig();
        // Services must exist before the lines below, which log through messages and query
        // integrationService.
        loadServices();
        Bukkit.getConsoleSender().sendMessage("\u00a78\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015");
        Bukkit.getConsoleSender().sendMessage("§7  __  __             _                 _   ");
        Bukkit.getConsoleSender().sendMessage("§7 |  \\/  | __ _ _ __ | |__  _   _ _ __ | |_ ");
        Bukkit.getConsoleSender().sendMessage("§7 | |\\/| |/ _` | '_ \\| '_ \\| | | | '_ \\| __|");
        Bukkit.getConsoleSender().sendMessage("§7 | |  | | (_| | | | | | | | |_| | | | | |_ ");
        Bukkit.getConsoleSender().sendMessage("§7 |_|  |_|\\__,_|_| |_|_| |_|\\__,_|_| |_|\\__|");
        Bukkit.getConsoleSender().sendMessage("§7    Author: §fExampleDev");
        Bukkit.getConsoleSender().sendMessage("§7    Version: §f" + getDescription().getVersion());
        Bukkit.getConsoleSender().sendMessage("\u00a78\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015");
        Bukkit.getConsoleSender().sendMessage("");
        messages.log("Loading plugin components...");
        // The reported load time covers arena preparation through API registration. Building the
        // services and printing the banner are not counted.
        long start = System.currentTimeMillis();
        arenaService.prepareOnEnable();
        scoreboardService.start();
        messages.log("Loaded Arena module.");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("§8[§7Manhunt§8] §fChecking Integrations:");
        // Each line reports whether an integration hook was detected. The last one counts as
        // hooked when partyHook returns non-null.
        Bukkit.getConsoleSender().sendMessage("§8  ▶ §7WorldGuard: " + (integrationService.worldGuardPresent() ? "§aHooked" : "§cMissing"));
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("§8  ▶ §7WorldEdit: " + (integrationService.worldEditPresent() ? "§aHooked" : "§cMissing"));
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("§8  ▶ §7My_Worlds: " + (integrationService.myWorldsPresent() ? "§aHooked" : "§cMissing"));
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("§8  ▶ §7Parties: " + (integrationService.partyHook() != null ? "§aHooked" : "§cMissing"));
        Bukkit.getConsoleSender().sendMessage("");
        // Only these five services are registered as listeners. The reveal, catchup, custom mob,
        // scoreboard and arena services are not registered here.
        Bukkit.getPluginManager().registerEvents(game, this);
        Bukkit.getPluginManager().registerEvents(airdropService, this);
        Bukkit.getPluginManager().registerEvents(roleMenuService, this);
        Bukkit.getPluginManager().registerEvents(creationMenuService, this);
        Bukkit.getPluginManager().registerEvents(trackerService, this);

        // The same object serves as both executor and tab completer for the minehunt command.
        MineHuntCommand command = new MineHuntCommand(this);
        getCommand("minehunt").setExecutor(command);
        getCommand("minehunt").setTabCompleter(command);
        // Publishes the API in Bukkit's services manager so other plugins can look it up by
        // MineHuntApi.class.
        Bukkit.getServicesManager().register(MineHuntApi.class, api, this, ServicePriority.Normal);
        long time = System.currentTimeMillis() - start;
        messages.log("Loaded Manhunt v" + getDescription().getVersion() + " in " + time + "ms.");
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable that happens before loadServices ran, while these fields
        // are still unset.
        if (scoreboardService != null) scoreboardService.stop();
        stopRoundServices();
        Bukkit.getServicesManager().unregisterAll(this);
        HandlerList.unregisterAll(this);
    }

    /**
     * Stops the old scoreboard and round services and unregisters their listeners and the API
     * before the fields are replaced. Otherwise the old instances would keep their tasks and
     * handlers after loadServices drops the references. Round services are left stopped, and only
     * startRoundServices starts them again.
     */
    public void reloadMineHunt() {
        if (scoreboardService != null) scoreboardService.stop();
        stopRoundServices();
        HandlerList.unregisterAll(this);
        Bukkit.getServicesManager().unregister(MineHuntApi.class, api);
        reloadConfig();
        loadServices();
        scoreboardService.start();
        Bukkit.getPluginManager().registerEvents(game, this);
        Bukkit.getPluginManager().registerEvents(airdropService, this);
        Bukkit.getPluginManager().registerEvents(roleMenuService, this);
        Bukkit.getPluginManager().registerEvents(creationMenuService, this);
        Bukkit.getPluginManager().registerEvents(trackerService, this);
        Bukkit.getServicesManager().register(MineHuntApi.class, api, this, ServicePriority.Normal);
    }

    /**
     * Construction order matters: game is created before every service that takes it, and api
     * comes last because it wraps five of the new instances. Earlier instances are discarded
     * without being stopped, so callers stop them first.
     */
    private void loadServices() {
        messages = new Messages(this);
        integrationService = new IntegrationService(this);
        arenaService = new ArenaService(this);
        game = new MineHuntGame(this);
        revealService = new RevealService(this, game);
        catchupService = new CatchupService(this, game);
        airdropService = new AirdropService(this, game);
        customMobService = new CustomMobService(this, game);
        roleMenuService = new RoleMenuService(this);
        creationMenuService = new CreationMenuService(this);
        trackerService = new TrackerService(this, game);
        scoreboardService = new ScoreboardService(this, game);
        api = new MineHuntApiImpl(game, revealService, catchupService, airdropService, arenaService);
    }

    /**
     * Starts the four round-scoped services. stopRoundServices undoes this and is also called by
     * onDisable and reloadMineHunt.
     */
    public void startRoundServices() {
        revealService.start();
        catchupService.start();
        airdropService.start();
        customMobService.start();
    }

    /**
     * Each field is null-checked, so this is callable before loadServices has run.
     */
    public void stopRoundServices() {
        if (revealService != null) revealService.stop();
        if (catchupService != null) catchupService.stop();
        if (airdropService != null) airdropService.stop();
        if (customMobService != null) customMobService.stop();
    }

    public Messages messages() {
        return messages;
    }

    public MineHuntGame game() {
        return game;
    }

    public RevealService revealService() {
        return revealService;
    }

    public CatchupService catchupService() {
        return catchupService;
    }

    public AirdropService airdropService() {
        return airdropService;
    }

    public IntegrationService integrations() {
        return integrationService;
    }

    public ArenaService arenaService() {
        return arenaService;
    }

    public RoleMenuService roleMenuService() {
        return roleMenuService;
    }

    public CreationMenuService creationMenuService() {
        return creationMenuService;
    }
}
