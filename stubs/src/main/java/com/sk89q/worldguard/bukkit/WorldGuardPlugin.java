// Stand-in for WorldGuard (stubs/): answers "rg define NAME [owners]" from the sender's WorldEdit
// selection and "rg flag NAME FLAG VALUE".
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class WorldGuardPlugin extends JavaPlugin implements CommandExecutor {
    @Override
    public void onEnable() {
        WorldGuard.getInstance().setPlatform(new WorldGuardPlatform());
        getCommand("rg").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        RegionContainer regions = WorldGuard.getInstance().getPlatform().getRegionContainer();
        if (args.length >= 2 && args[0].equalsIgnoreCase("define")) {
            WorldEditPlugin worldEdit = (WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit");
            Location[] selection = sender instanceof Player player && worldEdit != null ? worldEdit.getSelection(player) : null;
            if (selection == null) {
                sender.sendMessage("Please select an area first. Use WorldEdit to make a selection!");
                return true;
            }
            // Adds the region even when the id is taken, replacing the old one; WorldGuard's
            // define refuses an id already in use.
            regions.addRegion(new ProtectedRegion(args[1], selection[0], selection[1], Arrays.asList(args).subList(2, args.length)));
            sender.sendMessage("A new region has been made named '" + args[1] + "'.");
            return true;
        }
        if (args.length >= 4 && args[0].equalsIgnoreCase("flag")) {
            ProtectedRegion region = regions.getRegion(args[1]);
            if (region == null) {
                sender.sendMessage("No region could be found with the name of '" + args[1] + "'.");
                return true;
            }
            // Accepts any flag name and keeps the value as raw text; WorldGuard rejects unknown
            // flags and parses the value by the flag's type.
            region.getFlags().put(args[2], String.join(" ", Arrays.asList(args).subList(3, args.length)));
            sender.sendMessage("Region flag " + args[2] + " set on '" + args[1] + "' to '" + region.getFlags().get(args[2]) + "'.");
            return true;
        }
        sender.sendMessage("Usage: /rg define <id> [owners] | /rg flag <id> <flag> <value>");
        return true;
    }
}
