// Example (example/, not in the plug-in's jar): does a Paper server's part on the stand-in in
// stubs/ and plays one solo round through MineHunt's own items, menus and commands. All it
// prints is what the stand-in prints: what the players and the console receive.

import io.github.teldalor.minehunt.api.MineHuntApi;
import io.github.teldalor.minehunt.game.GameRole;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.Host;

public final class MineHuntExample {
    private MineHuntExample() {
    }

    public static void main(String[] args) {
        Host host = Host.start();
        host.install("WorldEdit");
        host.install("WorldGuard");
        host.install("Parties");
        host.load();
        MineHuntApi api = Bukkit.getServicesManager().load(MineHuntApi.class);

        Player alex = host.join("Alex", true);
        host.rightClick(alex, 0);   // the creation item opens the mode menu
        host.click(alex, 11);       // Solo: /minehunt confirmcreate solo opens the queue
        Player steve = host.join("Steve", false);
        host.tick(5);               // Steve is queued with the lobby items
        host.rightClick(steve, 4);  // the role selector
        host.click(steve, 15);      // votes Speedrunner
        host.rightClick(alex, 8);   // the settings item
        host.click(alex, 26);       // starts the countdown
        host.tick(11 * 20);         // ten seconds, then roles, arena reset and ARMED
        report(api);

        Player runner = Bukkit.getPlayer(api.runners().iterator().next());
        UUID hunterId = api.hunters().iterator().next();
        host.hit(runner, Bukkit.getPlayer(hunterId));   // the runner's hit starts the round
        report(api);
        api.triggerReveal();
        host.tick(80);              // the fireworks burst
        api.triggerCatchup();
        host.tick(1);
        api.spawnAirdrop(GameRole.RUNNER);

        host.die(runner, null);     // the hunters win
        host.respawn(runner);
        host.tick(40);              // back to the lobby, the arena made anew
        report(api);
        host.stop();
    }

    private static void report(MineHuntApi api) {
        Bukkit.getConsoleSender().sendMessage("MineHunt state: " + api.state());
    }
}
