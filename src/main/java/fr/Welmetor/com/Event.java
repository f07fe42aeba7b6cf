/*
 * Gives players a gold horse-armour item named FireworkGun through a command, fires fast snowballs
 * when that exact item is clicked, and sets off a random firework where such a snowball lands. The
 * command handler and the click handler each build the same named item and compare it by equality.
 * The click handler records each snowball it launches in the balls set. The hit handler removes
 * entries from that set, so only snowballs fired from this item produce fireworks.
 */
package fr.Welmetor.com;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class Event implements Listener {

	Plugin plugin;

	/**
	 * Snowballs fired by the gun; each is added at launch and removed when it hits.
	 */
	HashSet<org.bukkit.entity.Projectile> balls = new HashSet<>();

	public Event(Main main) {
		plugin = main;
	}

	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		String[] args = msg.split(" ");
		// Only the first word is checked, ignoring case. Cancelling the event keeps the server
		// from treating it as an unknown command.
		if (args[0].equalsIgnoreCase("/fireworkgun")|| args[0].equalsIgnoreCase("/fgun")) {
			e.setCancelled(true);
			if(p.hasPermission("fgun.use")){
				ItemStack fgun = new ItemStack(Material.GOLD_BARDING);
				ItemMeta fgunMeta = fgun.getItemMeta();
				fgunMeta.setDisplayName("§1§l>§3§l>§b§l> §f§lFireworkGun §b§l<§3§l<§1§l<");			    
				fgun.setItemMeta(fgunMeta);
				// Refuses a second gun when an identical stack is already in the inventory.
				if(!p.getInventory().contains(fgun)){
					p.getInventory().addItem(fgun);
				}else{
					p.sendMessage("§cVous avez déjà le FireworkGun.");
				}		
			}else{
				p.sendMessage("§cVous n'avez pas la permission.");
			}
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();


		Action action = e.getAction();
		ItemStack item = e.getItem();

		//S'il appuie sur une trap
		if (action == Action.PHYSICAL) {
			return;
		}
		//S'il n'a pas d'équipement dans sa main
		if (item == null || item.getType() == Material.AIR) {
			return;
		}

		// The item is rebuilt on each click so equals can compare the held stack's type, amount
		// and name with it.
		ItemStack fgun = new ItemStack(Material.GOLD_BARDING);
		ItemMeta fgunMeta = fgun.getItemMeta();
		fgunMeta.setDisplayName("§1§l>§3§l>§b§l> §f§lFireworkGun §b§l<§3§l<§1§l<");			    
		fgun.setItemMeta(fgunMeta);

		if(fgun == null){return;}

		if (e.getItem().equals(fgun)) {
			e.setCancelled(true);
			org.bukkit.entity.Projectile proj = p.launchProjectile(org.bukkit.entity.Snowball.class);

			// Doubles the default launch speed.
			proj.setVelocity(proj.getVelocity().multiply(2));

			if (e.getItem().getItemMeta().equals(fgunMeta)) {

				balls.add(proj);
				p.playSound(p.getLocation(), Sound.CHICKEN_EGG_POP, 1F, 2);
			}

		}

	}

	@EventHandler
	public void onProjectileHitEvent(ProjectileHitEvent e) throws Exception {
		// remove returns false for projectiles not fired by the gun, so those are ignored.
		if (!balls.remove(e.getEntity())) {
			return;
		}
		// Places the firework one velocity step past the impact point and one block higher.
		Location loc = e.getEntity().getLocation().add(e.getEntity().getVelocity());
		loc.add(0, 1, 0);
		org.bukkit.entity.Snowball snow = (org.bukkit.entity.Snowball) e.getEntity();
		World world = loc.getWorld();
		FireworkEffectPlayer fplayer = new FireworkEffectPlayer();
		fplayer.playFirework(world, loc, FireworkEffectPlayer.getRandomEffect());
	}

}
