/*
 * Runs registered Step hooks, in the order kept by an OrderedSteps for the sky area, over sunrise,
 * sky, cloud and fog values. Each step edits a mutable holder that the next step then sees. The
 * static methods take the default value and return it untouched when no steps are registered. The
 * Events handlers do the same for Forge fog events, writing the results back into the event or
 * into GlStateManager. Holders are built fresh on every call, so steps share state only within one
 * pass.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.OrderedSteps;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Extension points for modifying fog, see {@link FogPipeline.Step}.
 */
@SideOnly(Side.CLIENT)
public final class FogPipeline {
	/**
	 * The step list for which movesClouds was last computed; it is compared by identity to decide
	 * whether the cached answer is stale.
	 */
	private static volatile List<Step> cloudCheckedFor;
	private static volatile boolean movesClouds;

	/**
	 * Generates fog values and colors.
	 */
	public interface Step {
		/**
		 * Allows overriding the sunrise colors.
		 */
		default void sunrise(Sunrise colors) { }

		/**
		 * Allows overriding the sky color.
		 */
		default void sky(Sky sky) { }

		/**
		 * Allows overriding the cloud height.
		 */
		default void clouds(Clouds clouds) { }

		/**
		 * Allows overriding the fog color.
		 */
		default void colors(Colors colors) { }

		/**
		 * Allows overriding the fog density.
		 */
		default void density(Density density) { }
		
		/**
		 * Allows overriding the fog start and end.
		 */
		default void distance(FogPipeline.Distance distance) { }

		/**
		 * Makes the cloud animation follow the world's total time instead of the given tick count.
		 */
		default boolean cloudsFollowWorldTime() { return false; }
	}
	
	public static final class Sunrise {
		public final WorldProvider provider;
		public final float celestialAngle;
		public final float partialTicks;
		@Nullable public float[] rgba;
		
		Sunrise(WorldProvider provider, float celestialAngle, float partialTicks, @Nullable float[] rgba) {
			this.provider = provider;
			this.celestialAngle = celestialAngle;
			this.partialTicks = partialTicks;
			this.rgba = rgba;
		}
	}
	
	/** @see Step#sunrise */
	@Nullable public static float[] sunriseColors(WorldProvider provider, float angle, float partialTicks, @Nullable float[] vanilla) {
		List<Step> steps = STEPS.steps();
		if (steps.isEmpty()) return vanilla;
		// The array is cloned so that steps editing rgba in place cannot change the caller's
		// array. A null input stays null, and whatever array or null the last step leaves in rgba
		// is returned.
		Sunrise s = new Sunrise(provider, angle, partialTicks, vanilla == null ? null : vanilla.clone());
		for (Step step : steps) step.sunrise(s);
		return s.rgba;
	}
	
	/** @see Step#cloudsFollowWorldTime() */
	public static int cloudTicks(int vanilla) {
		// The first step answering true decides, and later steps are not asked.
		for (Step step : STEPS.steps()) {
			if (step.cloudsFollowWorldTime()) {
				Minecraft mc = Minecraft.func_71410_x();
				// Taking the remainder by 0x7FFF_FFFF keeps a non-negative long below
				// Integer.MAX_VALUE, so the int cast cannot wrap. With no client world loaded, the
				// vanilla tick count is kept.
				return mc.field_71441_e == null ? vanilla : (int)(mc.field_71441_e.func_82737_E() % 0x7FFF_FFFF);
			}
		}
		return vanilla;
	}
	
	public static final class Sky {
		public final World world;
		public final Entity entity;
		public final float partialTicks;
		public double red;
		public double green;
		public double blue;
		
		Sky(World world, Entity entity, float partialTicks, Vec3d color) {
			this.world = world;
			this.entity = entity;
			this.partialTicks = partialTicks;
			red = color.field_72450_a;
			green = color.field_72448_b;
			blue = color.field_72449_c;
		}
	}
	
	public static final class Clouds {
		public final WorldProvider provider;
		public float height;
		
		Clouds(WorldProvider provider, float height) {
			this.provider = provider;
			this.height = height;
		}
	}
	
	/** @see Step#sky */
	public static Vec3d skyColor(World world, Entity entity, float partialTicks, Vec3d vanilla) {
		List<Step> steps = STEPS.steps();
		if (steps.isEmpty()) return vanilla;
		Sky s = new Sky(world, entity, partialTicks, vanilla);
		for (Step step : steps) step.sky(s);
		// Exact double comparison: if every step leaves all three channels equal to the input, the
		// original Vec3d instance is returned and no new one is allocated.
		if (s.red == vanilla.field_72450_a && s.green == vanilla.field_72448_b && s.blue == vanilla.field_72449_c) return vanilla;
		else return new Vec3d(s.red, s.green, s.blue);
	}
	
	/** @see Step#clouds */
	public static float cloudHeight(WorldProvider provider, float vanilla) {
		List<Step> steps = STEPS.steps();
		if (steps.isEmpty()) return vanilla;
		Clouds c = new Clouds(provider, vanilla);
		for (Step step : steps) step.clouds(c);
		return c.height;
	}
	
	/** @see Step#clouds */
	public static boolean movesClouds() {
		List<Step> steps = STEPS.steps();
		// The answer is recomputed only when steps() hands back a different list object; otherwise
		// the cached flag is reused.
		if (steps != cloudCheckedFor) {
			boolean any = false;
			for (Step step: steps) {
				try {
					// getMethod finds the public clouds method, and its declaring class is Step
					// only when the step's class inherits the empty default. So any step class
					// that overrides clouds sets the flag.
					any |= step.getClass().getMethod("clouds", Clouds.class).getDeclaringClass() != Step.class;
				} catch (NoSuchMethodException ignored) { }
			}
			movesClouds = any;
			cloudCheckedFor = steps;
		}
		return movesClouds;
	}
	
	/**
	 * All registration and every hook above read this single instance, tagged with LookArea.SKY.
	 */
	private static final OrderedSteps<Step> STEPS = new OrderedSteps<>(LookArea.SKY);

	/**
	 * Registers a fog pipeline step.
	 * @param step The step to add.
	 */
	public static void add(String version, String name, Step step) {
		STEPS.add(version, name, step);
	}

	/**
	 * @return The fog pipeline.
	 */
	public static OrderedSteps<FogPipeline.Step> steps() {
		return STEPS;
	}

	public static abstract class Context {
		public final Entity entity;
		public final IBlockState state;
		public final double partialTicks;

		Context(EntityViewRenderEvent event) {
			entity = event.getEntity();
			state = event.getState();
			partialTicks = event.getRenderPartialTicks();
		}
	}

	public static final class Colors extends Context {
		public float red;
		public float green;
		public float blue;

		Colors(EntityViewRenderEvent.FogColors event) {
			super(event);
			red = event.getRed();
			green = event.getGreen();
			blue = event.getBlue();
		}
	}

	public static final class Density extends Context {
		/**
		 * The set flag records whether any step called set, even with the same value, so onDensity
		 * can tell an override from an untouched default.
		 */
		private float density;
		private boolean set;
		
		Density(EntityViewRenderEvent.FogDensity event) {
			super(event);
			density = event.getDensity();
		}
		
		public float get() { return density; }
		public void set(float density) { this.density = density; set = true; }
		public boolean isSet() { return set; }
	}

	public static final class Distance extends Context {
		public final int fogMode;
		public final float far;
		/**
		 * NaN marks that no step has called set; onFog checks start against NaN before touching GL
		 * fog.
		 */
		private float start = Float.NaN;
		private float end = Float.NaN;
		
		Distance(EntityViewRenderEvent.RenderFogEvent event) {
			super(event);
			fogMode = event.getFogMode();
			far = event.getFarPlaneDistance();
		}
		
		public void set(float start, float end) { this.start = start; this.end = end; }
		public float start() { return start; }
		public float end() { return end; }
	}

	public static final class Events {
		@SubscribeEvent(priority = EventPriority.HIGH)
		public void onColors(EntityViewRenderEvent.FogColors event) {
			List<Step> steps = STEPS.steps();
			if(steps.isEmpty()) return;
			Colors c = new Colors(event);
			for(Step s: steps) s.colors(c);
			// The colours are written back unconditionally once steps exist, so unchanged values
			// are simply reassigned.
			event.setRed(c.red); event.setGreen(c.green); event.setBlue(c.blue);
		}

		@SubscribeEvent(priority = EventPriority.HIGH)
		public void onDensity(EntityViewRenderEvent.FogDensity event) {
			List<Step> steps = STEPS.steps();
			if(steps.isEmpty()) return;
			Density d = new Density(event);
			for(Step s : steps) s.density(d);
			// The event is cancelled only when some step called set. Without the cancel, the
			// density written here would not be the one the renderer uses, so untouched passes
			// leave the vanilla behaviour alone.
			if (d.isSet()) {
				event.setDensity(d.get());
				event.setCanceled(true);
			}
		}

		@SubscribeEvent(priority = EventPriority.HIGH)
		public void onFog(EntityViewRenderEvent.RenderFogEvent event) {
			List<Step> steps = STEPS.steps();
			if(steps.isEmpty()) return;
			Distance d = new Distance(event);
			for(Step s : steps) s.distance(d);
			// Only start is tested, so a step must give both values together through set. The
			// start and end are then passed to GlStateManager after the vanilla fog setup carried
			// by this event.
			if (!Float.isNaN(d.start)) {
				GlStateManager.func_179102_b(d.start);
				GlStateManager.func_179153_c(d.end);
			}
		}
	}
}
