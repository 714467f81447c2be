package io.github.teldalor.minehunt;

import io.github.teldalor.minehunt.api.MineHuntApi;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;

/**
 * Starts a stand-in server with MineHunt loaded from plugin.yml before each test, and stops it
 * after.
 */
abstract class MineHuntTestBase {
    protected Host host;
    protected MineHuntPlugin plugin;

    @BeforeEach
    void startServer() {
        host = Host.start();
        installBeforeLoad();
        plugin = (MineHuntPlugin) host.load();
    }

    @AfterEach
    void stopServer() {
        host.stop();
    }

    /** Outside plug-ins a test needs are installed here, before MineHunt looks for them. */
    protected void installBeforeLoad() {
    }

    protected MineHuntApi api() {
        return Bukkit.getServicesManager().load(MineHuntApi.class);
    }

    protected List<String> received(CommandSender receiver) {
        return host.received(receiver);
    }

    protected String last(CommandSender receiver) {
        return received(receiver).getLast();
    }

    /** The host opens a solo queue and a second player queues; no countdown runs yet. */
    protected Player[] queueTwo() {
        Player host = this.host.join("Alex", true);
        Player other = this.host.join("Steve", true);
        this.host.command(host, "minehunt prepare");
        this.host.command(other, "minehunt prepare");
        return new Player[] {host, other};
    }

    /** Two players queue, Steve votes runner, and the countdown arms the round. */
    protected Player[] armed() {
        Player[] players = queueTwo();
        host.rightClick(players[1], 4);
        host.click(players[1], 15);
        host.tick(11 * 20);
        return players;
    }

    /** An armed round that the runner (Steve) started by hitting the hunter (Alex). */
    protected Player[] running() {
        Player[] players = armed();
        host.hit(players[1], players[0]);
        return players;
    }
}
