package com.midezo.backportcore.mechanics.client;

import com.midezo.backportcore.mechanics.SilentSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.network.play.server.SPacketCollectItem;
import net.minecraft.network.play.server.SPacketEntityStatus;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;

/**
 * Client side of {@link SilentSounds}: the last packet received tells whose sound is being
 * played, and sounds from silent entities are skipped.
 */
public final class SilentSoundsClient {
	/**
	 * Only the last packet is held, and it is never cleared. A sound played without a fresh packet
	 * is judged by an older one.
	 */
	private static SPacketCollectItem collect;
	private static SPacketEntityStatus status;

	private SilentSoundsClient() {
	}

	public static void collect(SPacketCollectItem packet) {
		collect = packet;
	}

	public static void status(SPacketEntityStatus packet) {
		status = packet;
	}

	/**
	 * The pickup sound is skipped if either the collected entity or the collector is silent.
	 */
	public static void collectSound(World world, double x, double y, double z,
			SoundEvent sound, SoundCategory category, float volume, float pitch, boolean distanceDelay) {
		// With no packet yet or the setting off, the sound always plays.
		if (collect != null && SilentSounds.on()) {
			// Ids not found in this world give null.
			Entity collected = world.func_73045_a(collect.func_149354_c());
			Entity receiver = world.func_73045_a(collect.func_149353_d());
			// An unknown collector is taken to be the local player.
			if (receiver == null) {
				// This may still be null, and then only the collected entity decides.
				receiver = Minecraft.func_71410_x().field_71439_g;
			}
			if ((collected != null && collected.func_174814_R())
					|| (receiver != null && receiver.func_174814_R())) {
				return;
			}
		}
		world.func_184134_a(x, y, z, sound, category, volume, pitch, distanceDelay);
	}

	/**
	 * Status 35 plays no sound for a silent entity.
	 */
	public static void statusSound(World world, double x, double y, double z,
			SoundEvent sound, SoundCategory category, float volume, float pitch, boolean distanceDelay) {
		// Other statuses play their sound unchanged.
		if (status != null && status.func_149160_c() == 35 && SilentSounds.on()) {
			Entity entity = status.func_149161_a(world);
			if (entity != null && entity.func_174814_R()) {
				return;
			}
		}
		world.func_184134_a(x, y, z, sound, category, volume, pitch, distanceDelay);
	}
}
