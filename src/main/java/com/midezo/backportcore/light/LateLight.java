/*
 * Relights queued block positions on the server and spreads block light out from any emitting
 * block among them. Positions are queued per world by later(), by laterIfSkipped(), or by the
 * chunk-populate handler. Each world tick then drains a bounded batch under the WAITING lock and
 * relights it after the lock is released. Removing a world on unload drops whatever is still
 * queued for it.
 */
package com.midezo.backportcore.light;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;

/**
 * Relights queued positions once the area around them is loaded, and spreads block light from emitting sources
 * through blocks whose opacity lets it pass.
 */
public final class LateLight {

	private LateLight() {}

	/** Positions waiting for a relight, per world. */
	private static final Map<World, LinkedHashSet<BlockPos>> WAITING = new WeakHashMap<>();
	/**
	 * Most positions moved from the queue to the relight batch in one world tick.
	 */
	private static final int PER_TICK = 256;
	/**
	 * Per-world queue cap; later() silently drops new positions once a world's set holds this
	 * many.
	 */
	private static final int MAX = 65536;
	/**
	 * Most emitting sources per tick; extra emitters stay queued for a later tick.
	 */
	private static final int SPREADS_PER_TICK = 32;

	/** Queues a position for a later relight. */
	public static void later(World w, BlockPos p) {
		if(w.field_72995_K) {return;}
		synchronized(WAITING) {
			LinkedHashSet<BlockPos> s = WAITING.computeIfAbsent(w, k -> new LinkedHashSet<>());
			if(s.size() < MAX) {s.add(p.func_185334_h());}
		}
	}

	/** Queues the position only when the area around it isn't loaded yet. */
	public static void laterIfSkipped(World w, BlockPos p) {
		if(w.field_72995_K || w.func_175648_a(p, 17, false)) {return;}
		later(w, p);
	}

	/** Whether the block at the position emits light. */
	private static boolean emits(World w, BlockPos p) {
		return w.func_180495_p(p).getLightValue(w, p) > 0;
	}

	/**
	 * Spread block light from a source through a (2R+1)^3 cube around it, losing at least one level per block and
	 * stopping at fully opaque blocks. Existing light is only ever raised.
	 */
	static void spread(World w, BlockPos src) {
		net.minecraft.block.state.IBlockState srcState = w.func_180495_p(src);
		int emit = srcState.getLightValue(w, src);
		// Light 1 or less gives radius 0, so no neighbour could be raised.
		if(emit <= 1) {return;}
		int r = emit - 1;
		int s = 2 * r + 1;
		// Cube is indexed (x*s+y)*s+z after shifting offsets by r. For example, emit 15 gives
		// r=14, s=29, 24389 cells, and the source at index 12194.
		byte[] best = new byte[s * s * s];
		it.unimi.dsi.fastutil.ints.IntArrayFIFOQueue q = new it.unimi.dsi.fastutil.ints.IntArrayFIFOQueue();
		int ci = (r * s + r) * s + r;
		best[ci] = (byte) emit;
		q.enqueue(ci);
		BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
		while(!q.isEmpty()) {
			int ci2 = q.dequeueInt();
			int l = best[ci2] & 0xFF;
			int ox = (ci2 / (s * s)) - r, oy = ((ci2 / s) % s) - r, oz = (ci2 % s) - r;
			for(net.minecraft.util.EnumFacing d : net.minecraft.util.EnumFacing.values()) {
				int nx = ox + d.func_82601_c(), ny = oy + d.func_96559_d(), nz = oz + d.func_82599_e();
				if(Math.abs(nx) > r || Math.abs(ny) > r || Math.abs(nz) > r) {continue;}
				int ni = ((nx + r) * s + (ny + r)) * s + (nz + r);
				// Even the smallest loss of one level cannot beat this cell, so the block lookup
				// is skipped.
				if(l - 1 <= (best[ni] & 0xFF)) {continue;}
				m.func_181079_c(src.func_177958_n() + nx, src.func_177956_o() + ny, src.func_177952_p() + nz);
				// Positions outside build height or in unloaded chunks are never read or written.
				if(w.func_189509_E(m) || !w.func_175667_e(m)) {continue;}
				net.minecraft.block.state.IBlockState ns = w.func_180495_p(m);
				// Opacity is raised to at least 1 so light always decays. For example, with l=14,
				// opacity 0 gives 13 and opacity 3 gives 11.
				int nd = Math.max(1, com.midezo.backportcore.waterlog.builtin.WaterHooks.lightOpacity(ns, w, m));
				int nl = l - nd;
				if(nd >= 15 || nl <= (best[ni] & 0xFF)) {continue;}
				best[ni] = (byte) nl;
				if(nl > w.func_175642_b(net.minecraft.world.EnumSkyBlock.BLOCK, m)) {w.func_175653_a(net.minecraft.world.EnumSkyBlock.BLOCK, m, nl);}
				// A cell at level 1 would pass on 0, so it is not queued.
				if(nl > 1) {q.enqueue(ni);}
			}
		}
	}

	public static final class Events {

		@net.minecraftforge.fml.common.eventhandler.SubscribeEvent
		public void worldTick(net.minecraftforge.fml.common.gameevent.TickEvent.WorldTickEvent event) {
			if(event.phase != net.minecraftforge.fml.common.gameevent.TickEvent.Phase.END || event.world.field_72995_K) {return;}
			World w = event.world;
			List<BlockPos> batch = null;
			int srcs = 0;
			// Only queue edits happen under the lock; relighting runs after it is released.
			synchronized(WAITING) {
				LinkedHashSet<BlockPos> set = WAITING.get(w);
				if(set == null || set.isEmpty()) {return;}
				Iterator<BlockPos> it = set.iterator();
				while(it.hasNext()) {
					BlockPos p = it.next();
					// Positions whose block is no longer loaded are dropped rather than retried.
					if(!w.func_175667_e(p)) {it.remove(); continue;}
					// Not-yet-loaded surroundings leave the position queued for a later tick.
					if(!w.func_175648_a(p, 17, false)) { continue; }
					// The counter also counts skipped emitters, so every later emitter this tick
					// is skipped too.
					if(emits(w, p) && ++srcs > SPREADS_PER_TICK) { continue; }
					if(batch == null) {batch = new ArrayList<>();}
					batch.add(p);
					it.remove();
					if(batch.size() >= PER_TICK) {break;}
				}
			}
			if(batch != null) {
				for(BlockPos p : batch) {
					w.func_175664_x(p);
					spread(w, p);
				}
			}
		}

		@net.minecraftforge.fml.common.eventhandler.SubscribeEvent
		public void populated(PopulateChunkEvent.Post event) {
			World w = event.getWorld();
			if(w.field_72995_K || !w.field_73011_w.func_191066_m()) {return;}
			Chunk c = w.func_72964_e(event.getChunkX(), event.getChunkZ());
			// Chunk coordinates shifted by 4 give the block origin, e.g. chunk 3 starts at block
			// 48.
			int baseX = c.field_76635_g << 4, baseZ = c.field_76647_h << 4;
			for(int x = 0; x < 16; x++) {for(int z = 0; z < 16; z++) {
				int y = c.func_76611_b(x, z) - 1;
				if(y <= 0 || c.func_186032_a(x, y, z).func_185904_a() != net.minecraft.block.material.Material.field_151586_h) {continue;}
				// Descends through the surface run of the checked material, then looks up to 8
				// blocks lower for more of it and queues only the first hit.
				while(y > 0 && c.func_186032_a(x, y, z).func_185904_a() == net.minecraft.block.material.Material.field_151586_h) {y--;}
				for(int k = 1; k <= 8 && y - k > 0; k++) {
					if(c.func_186032_a(x, y - k, z).func_185904_a() == net.minecraft.block.material.Material.field_151586_h) {
						later(w, new BlockPos(baseX + x, y - k, baseZ + z));
						break;
					}
				}
			}}
		}

		@net.minecraftforge.fml.common.eventhandler.SubscribeEvent
		public void unload(net.minecraftforge.event.world.WorldEvent.Unload event) {
			synchronized(WAITING) {WAITING.remove(event.getWorld());}
		}
	}
}
