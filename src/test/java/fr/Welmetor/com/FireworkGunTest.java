/*
 * Drives the plugin against a mocked Bukkit server: each test enables Main, captures the listener
 * it registers, and feeds it hand-built command, click and projectile-hit events. The helpers
 * chain so that gun() issues a permitted command and returns the item handed to the mocked
 * inventory, which the click tests then use.
 */
package fr.Welmetor.com;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.util.HashSet;
import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.entity.*;
import org.bukkit.event.Event.Result;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.util.Vector;
import org.junit.*;
import org.mockito.ArgumentCaptor;

public class FireworkGunTest {

	static Server server = mock(Server.class);
	static ConsoleCommandSender console = mock(ConsoleCommandSender.class);
	static PluginManager plugins = mock(PluginManager.class);
	/**
	 * With CALLS_REAL_METHODS, the real onEnable and onDisable bodies run without building a
	 * plugin instance.
	 */
	Main main = mock(Main.class, CALLS_REAL_METHODS);
	Player player = mock(Player.class);
	PlayerInventory inventory = mock(PlayerInventory.class);
	fr.Welmetor.com.Event listener;

	@BeforeClass
	public static void startServer() {
		when(server.getLogger()).thenReturn(Logger.getLogger("test"));
		when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
		when(server.getConsoleSender()).thenReturn(console);
		when(server.getPluginManager()).thenReturn(plugins);
		// The server mocks are static and installed once per class, since Bukkit keeps a single
		// global server.
		Bukkit.setServer(server);
	}

	@Before
	public void enable() {
		// The static mocks keep their recorded calls from earlier tests, and verify expects
		// exactly one registerEvents call, so old calls must be cleared first.
		clearInvocations(console, plugins);
		main.onEnable();
		ArgumentCaptor<fr.Welmetor.com.Event> registered = ArgumentCaptor.forClass(fr.Welmetor.com.Event.class);
		verify(plugins).registerEvents(registered.capture(), eq(main));
		listener = registered.getValue();
		when(player.getInventory()).thenReturn(inventory);
	}

	PlayerCommandPreprocessEvent command(String message, boolean permitted) {
		when(player.hasPermission("fgun.use")).thenReturn(permitted);
		PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(player, message, new HashSet<>());
		listener.onPlayerCommand(e);
		return e;
	}

	/**
	 * Verify defaults to exactly one call, so gun() works only once per test.
	 */
	ItemStack gun() {
		command("/FGun some args", true);
		ArgumentCaptor<ItemStack> given = ArgumentCaptor.forClass(ItemStack.class);
		verify(inventory).addItem(given.capture());
		return given.getValue();
	}

	PlayerInteractEvent click(Action action, ItemStack item) {
		PlayerInteractEvent e = new PlayerInteractEvent(player, action, item, null, null);
		listener.onPlayerInteract(e);
		return e;
	}

	@Test
	public void enableAndDisablePrintTheirLines() {
		verify(console).sendMessage("§b[FireworkGun] Enabled !");
		main.onDisable();
		verify(console).sendMessage("§b[FireworkGun] Disabled !");
	}

	@Test
	public void commandGivesTheGunOnceAndOnlyWithThePermission() {
		ItemStack gun = gun();
		assertEquals(Material.GOLD_BARDING, gun.getType());
		assertTrue(gun.getItemMeta().getDisplayName().contains("FireworkGun"));
		// From here on the inventory reports the gun as owned, so the next permitted command must
		// refuse it.
		when(inventory.contains(gun)).thenReturn(true);
		assertTrue(command("/fireworkgun", true).isCancelled());
		verify(player).sendMessage("§cVous avez déjà le FireworkGun.");
		command("/FIREWORKGUN", false);
		verify(player).sendMessage("§cVous n'avez pas la permission.");
		assertFalse(command("/fgunx", true).isCancelled());
		// Still one addItem in total, so the refused, unpermitted and non-matching commands gave
		// nothing.
		verify(inventory).addItem(any(ItemStack.class));
	}

	@Test
	public void clickWithTheGunShootsAFastSnowball() {
		Snowball ball = mock(Snowball.class);
		when(player.launchProjectile(Snowball.class)).thenReturn(ball);
		when(ball.getVelocity()).thenReturn(new Vector(1, 0, 0));
		Location at = new Location(null, 0, 64, 0);
		when(player.getLocation()).thenReturn(at);
		// The stubbed velocity (1, 0, 0) must come back doubled to (2, 0, 0).
		assertEquals(Result.DENY, click(Action.RIGHT_CLICK_AIR, gun()).useItemInHand());
		verify(ball).setVelocity(new Vector(2, 0, 0));
		verify(player).playSound(at, Sound.CHICKEN_EGG_POP, 1F, 2F);
	}

	@Test
	public void clickWithoutTheGunDoesNothing() {
		click(Action.PHYSICAL, gun());
		click(Action.LEFT_CLICK_AIR, null);
		// A plain GOLD_BARDING without the gun's meta must not count as the gun.
		click(Action.RIGHT_CLICK_AIR, new ItemStack(Material.GOLD_BARDING));
		verify(player, never()).launchProjectile(any());
	}

	@Test
	public void landingGunSnowballBurstsAFireworkPastTheImpact() throws Exception {
		World world = mock(World.class);
		Snowball ball = mock(Snowball.class);
		Firework firework = mock(Firework.class);
		when(ball.getLocation()).thenReturn(new Location(world, 10, 64, 10));
		// Consecutive answers: the first getVelocity call gets the zero vector and the next ones
		// get (1, -2, 0).
		when(ball.getVelocity()).thenReturn(new Vector(), new Vector(1, -2, 0));
		// Only a spawn at exactly (11, 63, 10) returns the firework mock; any other location gets
		// null.
		when(world.spawn(new Location(world, 11, 63, 10), Firework.class)).thenReturn(firework);
		// A real meta from CraftItemFactory, so the power and effect count the listener writes
		// into it can be read back.
		FireworkMeta blank = (FireworkMeta) Bukkit.getItemFactory().getItemMeta(Material.FIREWORK);
		when(firework.getFireworkMeta()).thenReturn(blank);
		// The gun has not fired this ball yet, and setFireworkMeta is later verified exactly once,
		// so this hit must spawn nothing.
		listener.onProjectileHitEvent(new ProjectileHitEvent(ball));
		when(player.launchProjectile(Snowball.class)).thenReturn(ball);
		click(Action.RIGHT_CLICK_AIR, gun());
		listener.onProjectileHitEvent(new ProjectileHitEvent(ball));
		verify(firework).setFireworkMeta(blank);
		assertEquals(0, blank.getPower());
		assertEquals(1, blank.getEffectsSize());
	}
}
