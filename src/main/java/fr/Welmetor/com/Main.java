/*
 * Plugin entry point that logs enabling and disabling to the console and registers the firework
 * gun listener at startup.
 */
package fr.Welmetor.com;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	public void onEnable(){
		Bukkit.getServer().getConsoleSender().sendMessage("§b[FireworkGun] Enabled !");
		// The listener receives this plugin instance when it is created.
		Bukkit.getPluginManager().registerEvents(new Event(this), this);
	}
	
	public void onDisable(){
		Bukkit.getServer().getConsoleSender().sendMessage("§b[FireworkGun] Disabled !");
	}
}
