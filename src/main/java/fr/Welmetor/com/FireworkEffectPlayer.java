/*
 * Spawns a firework with one given effect at power 0, and builds random effects of one type and
 * one colour from a single shared static Random.
 */
package fr.Welmetor.com;

import java.util.Random;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public class FireworkEffectPlayer {

	private static final Random random = new Random();

	public void playFirework(World world, Location loc, FireworkEffect effect) {
		Firework firework = world.spawn(loc, Firework.class);
		FireworkMeta meta = firework.getFireworkMeta();
		meta.addEffect(effect);
		// Power 0 is the shortest flight, so the firework bursts close to loc.
		meta.setPower(0);
		firework.setFireworkMeta(meta);
	}

	public static FireworkEffect getRandomEffect() {
		FireworkEffect.Type[] types = FireworkEffect.Type.values();
		// The type is picked uniformly among the enum constants, and nextInt(0x1000000) yields 0
		// to 0xFFFFFF, the full 24-bit range fromRGB takes.
		return FireworkEffect.builder().with(types[random.nextInt(types.length)])
				.withColor(Color.fromRGB(random.nextInt(0x1000000))).build();
	}
}
