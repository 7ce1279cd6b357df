/*
 * Binds an inventory model to Core's own debug stick when the client's models are registered.
 * DebugStick.coreItem() is null when the legacy stick was registered instead, so no model is set
 * in that case.
 */
package com.midezo.backportcore.item.client;

import com.midezo.backportcore.item.DebugStick;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Registers the inventory model of Core's own debug stick, when Core registered one.
 */
@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "backportcore", value = Side.CLIENT)
public final class DebugStickClient {

	private DebugStickClient() {}

	@SubscribeEvent
	public static void models(ModelRegistryEvent event) {
		if (DebugStick.coreItem() != null) {
			// Binds metadata 0, the stick's only form, to the inventory variant of Core's id.
			ModelLoader.setCustomModelResourceLocation(DebugStick.coreItem(), 0,
					new ModelResourceLocation(DebugStick.ID, "inventory"));
		}
	}
}
