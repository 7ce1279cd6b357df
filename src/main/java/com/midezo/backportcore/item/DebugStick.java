package com.midezo.backportcore.item;

import com.midezo.backportcore.BackportCore;

import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Core's own debug stick. It is registered under its own id unless Update
 * Aquatic Backport already registers {@code updateaquaticbackport:debug_stick},
 * and saved stacks are remapped between the two ids, whichever is present.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class DebugStick {

	public static final ResourceLocation ID = new ResourceLocation("backportcore", "debug_stick");
	public static final ResourceLocation LEGACY_ID = new ResourceLocation("updateaquaticbackport", "debug_stick");

	/** Null when the legacy item is registered instead. */
	private static @Nullable ItemDebugStick item;

	/** Number of missing mappings remapped onto the registered stick. */
	public static volatile int remapped;

	private DebugStick() {}

	public static @Nullable ItemDebugStick coreItem() {
		return item;
	}

	/** Whichever debug stick is registered: Core's, else the legacy one. */
	public static @Nullable Item item() {
		if (item != null) return item;

		Item legacy = ForgeRegistries.ITEMS.getValue(LEGACY_ID);
		// Checking the registry name keeps out any fallback entry the registry returns for an
		// absent key.
		return legacy != null && LEGACY_ID.equals(legacy.getRegistryName()) ? legacy : null;
	}

	/**
	 * LOWEST priority lets higher-priority handlers register first. That way a legacy stick
	 * registered in this event is already visible to containsKey.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void registerItems(RegistryEvent.Register<Item> event) {
		if (event.getRegistry().containsKey(LEGACY_ID)) {
			// Leaves coreItem() null, so no model is set for Core's stick.
			item = null;
			BackportCore.LOGGER.info("Debug stick: {} is registered (Update Aquatic Backport before 1.3.1), so Core registers none.", LEGACY_ID);
			return;
		}

		item = new ItemDebugStick();
		item.setRegistryName(ID);
		item.func_77655_b("backportcore.debug_stick");
		// Kept off the creative tabs.
		item.func_77637_a(null);
		event.getRegistry().register(item);
	}

	/**
	 * A left click with the stick in the main hand selects a property
	 * instead of breaking the block.
	 */
	@SubscribeEvent
	public static void leftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		ItemStack held = event.getEntityPlayer().func_184614_ca();

		// A stick held in the off hand does nothing here.
		if (event.getHand() != EnumHand.MAIN_HAND || !(held.func_77973_b() instanceof ItemDebugStick)) return;

		// The event is cancelled on both sides so the block is never broken. The property change
		// only runs on the side where the world flag is false.
		event.setCanceled(true);

		if (!event.getWorld().field_72995_K) {
			((ItemDebugStick) held.func_77973_b()).handleClick(
					event.getEntityPlayer(), event.getWorld().func_180495_p(event.getPos()),
					event.getWorld(), event.getPos(), false, held);
		}
	}

	/**
	 * Remaps a missing Core id onto the legacy item and a missing legacy id
	 * onto Core's item, whichever of the two is registered.
	 */
	@SubscribeEvent
	public static void missingItems(RegistryEvent.MissingMappings<Item> event) {
		for (RegistryEvent.MissingMappings.Mapping<Item> m : event.getAllMappings()) {
			// Each id maps to the other one. Any other key gets null and is left untouched.
			ResourceLocation to = ID.equals(m.key) ? LEGACY_ID : LEGACY_ID.equals(m.key) ? ID : null;
			Item target = to == null ? null : ForgeRegistries.ITEMS.getValue(to);

			// The same name check as item(), so a fallback entry is never used as a remap target.
			if (target != null && to.equals(target.getRegistryName())) {
				m.remap(target);
				remapped++;

				BackportCore.LOGGER.info("Debug stick: saved {} stacks now load as {}.", m.key, to);
			}
		}
	}
}
