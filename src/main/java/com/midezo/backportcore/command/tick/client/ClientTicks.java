package com.midezo.backportcore.command.tick.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.command.tick.TickHooks;
import com.midezo.backportcore.command.tick.TickRateManager;
import com.midezo.backportcore.command.tick.Ticks;

import java.lang.reflect.Field;
import java.util.ArrayDeque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleManager;
import net.minecraft.crash.CrashReport;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ReportedException;
import net.minecraft.util.Timer;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/**
 * The client side of the tick rate.
 *
 * <p>The game's timer is kept at the tick length the local tick controller calls for, and while
 * ticks are frozen, particles, world effects, world time and render interpolation are held
 * still.</p>
 *
 * <p>The particle manager cannot simply be skipped: its particles would keep drawing between
 * their last two positions. Settling copies the paired fields of every particle over each other,
 * so a frozen particle draws where it stands.</p>
 */
public final class ClientTicks {

	/**
	 * The vanilla tick length and the shortest the timer runs at: a controller asking for 25 ms
	 * still gets 50, and one asking for 100 gets 100.
	 */
	private static final float DEFAULT_TICK_MILLIS = 50F;

	/**
	 * These reflective handles are looked up on first use and then kept for the rest of the
	 * session.
	 */
	private static  Field tickLength;
	private static  Timer timer;

	private static  Field fxLayers;
	private static  Field[] settleFields;
	/**
	 * Set after the first failure and never cleared, so settling is not tried again.
	 */
	private static boolean settleBroken;

	private ClientTicks() {
	}

	/** Registers the client events and the pause query. */
	public static void init() {
		MinecraftForge.EVENT_BUS.register(new Events());
		TickHooks.paused = () -> Minecraft.func_71410_x().func_147113_T();
	}

	/** Schedules work on the client's main thread. */
	public static void schedule(final Runnable task) {
		Minecraft.func_71410_x().func_152344_a(task);
	}

	/**
	 * The tick length, in milliseconds, that the timer should run at.
	 *
	 * <p>The controller's tick length only counts while a world is loaded and ticks run normally,
	 * and never goes below the default 50 milliseconds.</p>
	 *
	 * @param playing    whether a world is loaded
	 * @param controller the local controller
	 */
	public static float tickTargetMillis(final boolean playing, final TickRateManager controller) {
		// No world, or ticks frozen or otherwise not running normally, means the default length.
		if (!playing || !controller.runsNormally()) return DEFAULT_TICK_MILLIS;
		return Math.max(DEFAULT_TICK_MILLIS, controller.millisecondsPerTick());
	}

	/**
	 * The tick length the timer currently runs at.
	 *
	 * <p>{@link Float#NaN} when the field cannot be read.</p>
	 */
	public static float timerTickLength() {
		try {
			return tickLength().getFloat(timer());
		} catch (final ReflectiveOperationException ex) {
			// NaN equals nothing, itself included, so a caller must test for it with Float.isNaN
			// rather than comparing.
			return Float.NaN;
		}
	}

	private static Timer timer() {
		if (timer == null) {
			timer = ObfuscationReflectionHelper.getPrivateValue(Minecraft.class, Minecraft.func_71410_x(), "field_71428_T");
		}
		return timer;
	}

	private static Field tickLength() {
		if (tickLength == null) {
			tickLength = ObfuscationReflectionHelper.findField(Timer.class, "field_194149_e");
		}
		return tickLength;
	}

	/**
	 * Whether an open screen takes its input every frame, which it does while ticks run slower
	 * than the default.
	 *
	 * @param playing    whether a world is loaded
	 * @param screenOpen whether a screen is open
	 * @param controller the local controller
	 */
	public static boolean screenInputEachFrame(final boolean playing, final boolean screenOpen, final TickRateManager controller) {
		// At the default length this is false, and the screen takes its input through the normal
		// tick instead.
		return screenOpen && tickTargetMillis(playing, controller) > DEFAULT_TICK_MILLIS;
	}

	/**
	 * Before a frame is drawn.
	 *
	 * <p>The timer is brought in step, and an open screen handles its input here while ticks are
	 * slowed down.</p>
	 */
	static void frame() {
		syncTimer();

		final Minecraft mc = Minecraft.func_71410_x();
		final GuiScreen screen = mc.field_71462_r;
		final boolean playing = mc.field_71441_e != null;
		// The screen is not null past this point, because the check above only passes while a
		// screen is open.
		if (!screenInputEachFrame(playing, screen != null, Ticks.client())) return;

		try {
			screen.func_146269_k();
		} catch (final Throwable t) {
			final CrashReport report = CrashReport.func_85055_a(t, "Updating screen events");
			report.func_85058_a("Affected screen").func_71507_a("Screen name", screen.getClass().getCanonicalName());
			// The failure is rethrown as a crash report that names the screen's class.
			throw new ReportedException(report);
		}

		// The target is read again, so the timer matches whatever state the screen's input left
		// behind.
		syncTimer();
	}

	/** Sets the timer's tick length to the target, only where it differs. */
	static void syncTimer() {
		final Minecraft mc = Minecraft.func_71410_x();
		final float target = tickTargetMillis(mc.field_71441_e != null, Ticks.client());
		try {
			final Field field = tickLength();
			final Timer t = timer();
			// The comparison is exact. The field is only written when the value really changes.
			if (field.getFloat(t) != target) field.setFloat(t, target);
		} catch (final ReflectiveOperationException ignored) {
			// The timer keeps the length it has.
		}
	}

	private static boolean frozen() {
		return !Ticks.client().runsNormally();
	}

	/** Updates the particles, or settles them while frozen. */
	public static void updateParticles(final ParticleManager particles) {
		if (!frozen()) {
			particles.func_78868_a();
			return;
		}

		settle(particles);
	}

	/** Copies the paired fields of every particle, so a frozen particle draws where it stands. */
	private static void settle(final ParticleManager particles) {
		if (settleBroken) return;

		try {
			// Every field is resolved together on first use. If any lookup fails, the catch below
			// stops settling for good.
			if (fxLayers == null) {
				fxLayers = ObfuscationReflectionHelper.findField(ParticleManager.class, "field_78876_b");

				final String[][] pairs = {
						{"field_187123_c", "field_187126_f"},
						{"field_187124_d", "field_187127_g"},
						{"field_187125_e", "field_187128_h"},
						{"field_190015_G", "field_190014_F"},
				};
				// The fields are laid out in pairs: the field at index 2i is written from the
				// field at 2i+1.
				settleFields = new Field[pairs.length * 2];
				for (int i = 0; i < pairs.length; i++) {
					settleFields[i * 2] = ObfuscationReflectionHelper.findField(Particle.class, pairs[i][0]);
					settleFields[i * 2 + 1] = ObfuscationReflectionHelper.findField(Particle.class, pairs[i][1]);
				}
			}

			final ArrayDeque<Particle>[][] layers = (ArrayDeque<Particle>[][]) fxLayers.get(particles);
			for (final ArrayDeque<Particle>[] layer : layers) {
				for (final ArrayDeque<Particle> queue : layer) {
					for (final Particle p : queue) {
						// The first three pairs are doubles and the last is a float. Each
						// particle's first field takes the value of its partner, so both ends of
						// the interpolation agree.
						settleFields[0].setDouble(p, settleFields[1].getDouble(p));
						settleFields[2].setDouble(p, settleFields[3].getDouble(p));
						settleFields[4].setDouble(p, settleFields[5].getDouble(p));
						settleFields[6].setFloat(p, settleFields[7].getFloat(p));
					}
				}
			}
		} catch (final ReflectiveOperationException | RuntimeException ex) {
			// Settling is given up for good; the particles keep drawing as they were.
			settleBroken = true;
			BackportCore.LOGGER.warn("Frozen particles keep 1.12.2's drawing between ticks", ex);
		}
	}

	/** World effects around the player stop while frozen. */
	public static void animateTick(final WorldClient world, final int x, final int y, final int z) {
		if (!frozen()) world.func_73029_E(x, y, z);
	}

	/** A frozen world counts no game time. */
	public static void setTotalWorldTime(final World world, final long time) {
		if (!frozen()) world.func_82738_a(time);
	}

	/** Nor time of day. */
	public static void setWorldTime(final World world, final long time) {
		if (!frozen()) world.func_72877_b(time);
	}

	/** Frozen entities are drawn without interpolation. */
	public static float entityPartialTicks(final Entity entity, final float partialTicks) {
		// A partial tick of 1 draws the entity at its latest state. This test is per entity, while
		// block entities follow the global freeze.
		return Ticks.client().isEntityFrozen(entity) ? 1F : partialTicks;
	}

	/** Block entities are drawn without interpolation while frozen. */
	public static float tilePartialTicks(final TileEntity tile, final float partialTicks) {
		return frozen() ? 1F : partialTicks;
	}

	public static final class Events {

		/**
		 * Advances the local controller each client tick, resets it while no world is loaded, and
		 * keeps the timer in step.
		 */
		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public void onClientTick(final TickEvent.ClientTickEvent event) {
			// The controller advances once per client tick, at its start, and ahead of other
			// handlers at that priority.
			if (event.phase != TickEvent.Phase.START) return;
			final Minecraft mc = Minecraft.func_71410_x();

			// The controller is only reset when it differs from the defaults, so an idle title
			// screen does not reset it every tick.
			if (mc.field_71441_e == null) {
				// No world: the controller goes back to its defaults.
				if (Ticks.client().tickrate() != 20.0F
						|| Ticks.client().isFrozen() || !Ticks.client().runsNormally()) {
					Ticks.client().reset();
				}

			} else if (!mc.func_147113_T()) {
				// A paused game does not advance the controller.
				Ticks.client().tick();
			}

			// The timer is synced even without a world, so it falls back to 50 ms.
			syncTimer();
		}

		/** Runs before each frame is drawn. */
		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public void onRenderTick(final TickEvent.RenderTickEvent event) {
			if (event.phase == TickEvent.Phase.START) frame();
		}

		/** Nothing held over may leak into the next world. */
		@SubscribeEvent
		public void onDisconnect(final FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
			// The reset and the timer write run on the client's main thread, like the other uses
			// of the controller here.
			schedule(() -> {
				Ticks.client().reset();
				syncTimer();
			});
		}
	}
}
