/*
 * Cancels the local player's item use when the pause menu opens, once the newest installed version
 * is at least 26.4. The client stops the use itself and then reports it to the server through
 * CancelUse.
 */
package com.midezo.backportcore.mechanics.client;

import com.midezo.backportcore.mechanics.CancelUse;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "backportcore", value = Side.CLIENT)
public final class CancelUseClient {
	private CancelUseClient() {
	}

	@SubscribeEvent
	public static void open(GuiOpenEvent event) {
		// Any other screen, or an older installed version, leaves the use running.
		if (!(event.getGui() instanceof GuiIngameMenu) || !Presentation.installedNewest().isAtLeast("26.4")) {
			return;
		}

		EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
		// With no local player, as when no world is loaded, there is nothing to cancel.
		if (player == null || !player.func_184587_cr()) {
			return;
		}

		// Stop the use locally, then tell the server.
		player.func_184602_cy();
		CancelUse.send();
	}
}
