package com.midezo.backportcore.light.client;

import com.midezo.backportcore.light.LightUpdates;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

/**
 * Client side of {@link LightUpdates}: copies the received sections' block and sky light into the loaded chunk and
 * re-renders them.
 */
public final class LightUpdatesClient {

	private LightUpdatesClient() {}

	/** Installs the client handler, which applies each packet on the main thread. */
	public static void init() {
		// The packet is applied on the main thread, not on the thread that received it.
		LightUpdates.LightPacket.Handler.client = p -> Minecraft.func_71410_x().func_152344_a(() -> apply(p));
	}

	static void apply(LightUpdates.LightPacket p) {
		WorldClient w = Minecraft.func_71410_x().field_71441_e;
		if(w == null) {return; }
		Chunk c = w.func_72863_F().func_186026_b(p.x, p.z);
		if(c == null || c.func_76621_g()) {return; }
		ExtendedBlockStorage[] secs = c.func_76587_i();
		for(int i = 0; i < p.sectionY.length; i++) {
			// Block Y of the section's base, used to find the matching section below.
			int secY = p.sectionY[i] << 4;
			// Allocate the section first if it doesn't exist yet.
			if(p.sectionY[i] >= 0 && p.sectionY[i] < secs.length && secs[p.sectionY[i]] == Chunk.field_186036_a) {
				secs[p.sectionY[i]] = new ExtendedBlockStorage(secY, w.field_73011_w.func_191066_m());
			}
			// The section is found by its base Y. A sectionY outside the array allocates nothing
			// and matches nothing, so it is skipped.
			for(ExtendedBlockStorage sec : secs) {
				if(sec == Chunk.field_186036_a || sec.func_76662_d() != secY) {continue; }
				// 2048 bytes hold one 4-bit level for each of the 16x16x16 blocks.
				System.arraycopy(p.block[i], 0, sec.func_76661_k().func_177481_a(), 0, 2048);
				// Sky light is copied only when both the packet and the section carry it.
				if(p.sky[i] != null && sec.func_76671_l() != null) {
					System.arraycopy(p.sky[i], 0, sec.func_76671_l().func_177481_a(), 0, 2048);
				}
				int bx = p.x << 4, bz = p.z << 4;
				// The range reaches one block past the section on every side, so neighbouring
				// faces render again too.
				w.func_147458_c(bx - 1, secY - 1, bz - 1, bx + 16, secY + 16, bz + 16);
				break;
			}
		}
	}
}
