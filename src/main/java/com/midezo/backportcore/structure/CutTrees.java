package com.midezo.backportcore.structure;

import com.midezo.backportcore.terrain.WorldHeights;

import it.unimi.dsi.fastutil.objects.Reference2ByteOpenHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLog;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * Cuts decayable tree leaves around newly built structures once they have no
 * wood within reach.
 * <p>
 * A distance field is built from every wood block (and every leaf on the edge
 * of the work volume, which may be supported from outside it) through
 * connected leaves. Decayable leaves within {@link #REACH} of the structure
 * box whose distance to wood exceeds {@link #REACH} are removed, together with
 * any snow layer lying on them.
 * <p>
 * Per-{@link IBlockState} classification results are memoized in a process-wide
 * map.
 */
public final class CutTrees {

    /** Largest leaf distance to wood that is kept, and the margin cut around the structure box. */
    private static final int REACH = 6;

    /**
     * Declared volatile so a change made on one thread is seen by the others.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** Anything that is neither wood nor leaves. */
    private static final byte OTHER = 0;
    /** Wood: logs and blocks that sustain leaves or count as wood. */
    private static final byte LOG = 1;
    /** Leaves that never decay - they carry distance but are never deleted. */
    private static final byte LEAF = 2;
    /** Non-persistent decaying leaves - the only leaves that are ever deleted. */
    private static final byte DECAYABLE_LEAF = 3;

    /** Process-wide so a block state is only classified once per JVM. */
    private static final Map<IBlockState, Byte> KINDS = new ConcurrentHashMap<>();

    private CutTrees() {
    }

    /**
     * Builds one bounding box wrapping every structure piece that touches the
     * chunk being populated, then cuts that whole box once.
     *
     * @return the number of blocks removed
     */
    public static int afterBuilding(World world, Collection<StructureStart> starts, int chunkX, int chunkZ) {
        if (!enabled || world.field_72995_K) return 0;
        StructureBoundingBox chunkBounds = FreezeTopLayer.populationArea(chunkX, chunkZ);
        StructureBoundingBox combined = null;
        for (StructureStart start : starts) {
            if (start == null || !start.func_75069_d() || start.func_75071_a() == null
                    || !start.func_75071_a().func_78884_a(chunkBounds)) {
                continue;
            }
            for (StructureComponent component : start.func_186161_c()) {
                StructureBoundingBox box = component.func_74874_b();
                if (box == null || !box.func_78884_a(chunkBounds)) continue;
                // Clamp each piece horizontally to the population area.
                StructureBoundingBox clamped = new StructureBoundingBox(
                        Math.max(box.field_78897_a, chunkBounds.field_78897_a), box.field_78895_b,
                        Math.max(box.field_78896_c, chunkBounds.field_78896_c),
                        Math.min(box.field_78893_d, chunkBounds.field_78893_d), box.field_78894_e,
                        Math.min(box.field_78892_f, chunkBounds.field_78892_f));
                if (combined == null) combined = clamped;
                else combined.func_78888_b(clamped);
            }
        }
        // The pieces are cut as one union box, so ground between separate pieces is included.
        return combined == null ? 0 : box(world, combined);
    }

    /** @return the number of blocks removed */
    public static int box(World world, StructureBoundingBox bb) {
        if (!enabled || world.field_72995_K) return 0;
        int worldMin = WorldHeights.minY(world);
        int worldMax = WorldHeights.maxYExclusive(world) - 1;
        int yMin = Math.max(worldMin, bb.field_78895_b - REACH), yMax = Math.min(worldMax, bb.field_78894_e + REACH);
        // This happens when the grown box lies wholly above or below the world's height range.
        if (yMin > yMax) {
            return 0;
        }

        // Work volume: the cut area (the box grown by REACH), padded once more so
        // leaves near the border of the cut area still see wood beyond it.
        int pad = REACH + 1;
        // The volume is the box plus REACH plus a pad of REACH + 1 on each side. A one-block-wide
        // box gives 1 + 2 * 13 = 27 cells per axis.
        int x0 = bb.field_78897_a - REACH - pad, x1 = bb.field_78893_d + REACH + pad;
        int y0 = Math.max(worldMin, yMin - pad), y1 = Math.min(worldMax, yMax + pad);
        int z0 = bb.field_78896_c - REACH - pad, z1 = bb.field_78892_f + REACH + pad;
        int sx = x1 - x0 + 1, sy = y1 - y0 + 1, sz = z1 - z0 + 1;
        int size = sx * sy * sz;

        byte[] distance = new byte[size];
        byte[] kinds = new byte[size];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        Reference2ByteOpenHashMap<IBlockState> localKinds = new Reference2ByteOpenHashMap<>();
        // The sentinel -1 marks a state not yet classified in this call.
        localKinds.defaultReturnValue((byte) -1); // kind() never returns negative

        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) {
                Chunk chunk = world.func_72863_F().func_186026_b(cx, cz);
                int ix0 = Math.max(x0, cx << 4), ix1 = Math.min(x1, (cx << 4) + 15);
                int iz0 = Math.max(z0, cz << 4), iz1 = Math.min(z1, (cz << 4) + 15);
                for (int x = ix0; x <= ix1; x++) {
                    for (int z = iz0; z <= iz1; z++) {
                        for (int y = y0; y <= y1; y++) {
                            // Index layout is x fastest, then z, then y, and it must match the
                            // decoding in the queue loop. For example, with sx = sz = 10, (3, 2,
                            // 1) maps to 3 + 10 * (2 + 10 * 1) = 123.
                            int slice = x - x0 + sx * (z - z0 + sz * (y - y0));
                            // Unloaded chunk: treat as wood so nearby leaves are kept.
                            if (chunk == null) {
                                // When the chunk is null, its whole column inside the volume
                                // becomes wood seeds. No leaf next to it can then be cut.
                                kinds[slice] = LOG;
                                queue.add(slice);
                                continue;
                            }
                            mutable.func_181079_c(x, y, z);
                            IBlockState state = chunk.func_177435_g(mutable);
                            byte kind = localKinds.getByte(state);
                            if (kind < 0) {
                                kind = kind(world, mutable, state);
                                localKinds.put(state, kind);
                            }
                            kinds[slice] = kind;
                            boolean edge = x == x0 || x == x1 || z == z0 || z == z1 || y == y0 || y == y1;
                            // Leaves on the volume edge may be supported from outside, so they seed like wood.
                            if (kind == LOG || edge && kind != OTHER) {
                                queue.add(slice);
                            } else if (kind != OTHER) {
                                // Inner leaves start at REACH + 1, meaning "no wood reached", and
                                // only the spread can lower that value. Seeds and OTHER cells keep
                                // 0.
                                distance[slice] = REACH + 1;
                            }
                        }
                    }
                }
            }
        }

        while (!queue.isEmpty()) {
            int slice = queue.poll();
            int dist = distance[slice];
            // A leaf at distance REACH would hand on REACH + 1, which is already every unreached
            // leaf's starting value, so expanding it changes nothing. This also keeps every stored
            // distance within 0 to REACH + 1, which fits in a byte.
            if (dist >= REACH) continue;
            // Decodes the index. With sx = sz = 10, 123 gives x = 3, z = 2, y = 1; these are
            // offsets from x0, z0 and y0.
            int x = slice % sx;
            int z = slice / sx % sz;
            int y = slice / (sx * sz);
            visit(queue, kinds, distance, x > 0 ? slice - 1 : -1, dist);
            visit(queue, kinds, distance, x < sx - 1 ? slice + 1 : -1, dist);
            visit(queue, kinds, distance, z > 0 ? slice - sx : -1, dist);
            visit(queue, kinds, distance, z < sz - 1 ? slice + sx : -1, dist);
            visit(queue, kinds, distance, y > 0 ? slice - sx * sz : -1, dist);
            visit(queue, kinds, distance, y < sy - 1 ? slice + sx * sz : -1, dist);
        }

        // Positions are gathered first, so removals never alter the snapshot being scanned.
        List<BlockPos> mutations = new ArrayList<>();
        for (int y = yMin; y <= yMax; y++) {
            for (int z = bb.field_78896_c - REACH; z <= bb.field_78892_f + REACH; z++) {
                for (int x = bb.field_78897_a - REACH; x <= bb.field_78893_d + REACH; x++) {
                    int slice = x - x0 + sx * (z - z0 + sz * (y - y0));
                    int kind = kinds[slice];
                    // Leaves still at REACH + 1 were never reached from wood or a volume edge.
                    // LEAF cells are never cut, whatever their distance.
                    if (kind != DECAYABLE_LEAF || distance[slice] <= REACH) continue;
                    mutations.add(new BlockPos(x, y, z));
                }
            }
        }

        for (BlockPos mutation : mutations) {
            world.func_180501_a(mutation, Blocks.field_150350_a.func_176223_P(), 2);
            // Remove a snow layer left floating on the cut leaf.
            BlockPos above = mutation.func_177984_a();
            if (world.func_175668_a(above, false) && world.func_180495_p(above).func_177230_c() == Blocks.field_150431_aC) {
                world.func_180501_a(above, Blocks.field_150350_a.func_176223_P(), 2);
            }
        }
        return mutations.size();
    }

    /** Spreads distance {@code dist + 1} to leaf {@code next} if that shortens its distance to wood. */
    private static void visit(ArrayDeque<Integer> queue, byte[] kinds, byte[] distance, int next, int dist) {
        // A value of -1 means the neighbour lies outside the volume. Only leaves take a distance,
        // so the spread never passes through wood or other blocks.
        if (next < 0 || (kinds[next] != LEAF && kinds[next] != DECAYABLE_LEAF) || distance[next] <= dist + 1) return;
        distance[next] = (byte) (dist + 1);
        queue.add(next);
    }

    private static byte kind(World world, BlockPos pos, IBlockState state) {
        Byte known = KINDS.get(state);
        // The cache key is the state alone, so the answer from the first world and position
        // checked is reused everywhere.
        if (known != null) return known;
        Block block = state.func_177230_c();
        byte kind;
        if (block == Blocks.field_150350_a) kind = OTHER;
        else if (block instanceof BlockLog || block.canSustainLeaves(state, world, pos) || block.isWood(world, pos)) kind = LOG;
        else if (!block.isLeaves(state, world, pos)) kind = OTHER;
        else {
            // Decayable unless flagged otherwise; without a "decayable" property, a non-persistent leaf decays.
            Boolean decayable = bool(state, "decayable");
            Boolean persistent = bool(state, "persistent");
            // An explicit decayable flag wins. With no decayable property, only persistent ==
            // false counts as decayable. With neither property, the leaf is never cut.
            kind = Boolean.TRUE.equals(decayable) || decayable == null && Boolean.FALSE.equals(persistent) ? DECAYABLE_LEAF : LEAF;
        }
        KINDS.put(state, kind);
        return kind;
    }

    private static @Nullable Boolean bool(IBlockState state, String name) {
        for (IProperty<?> property : state.func_177227_a()) {
            // Only a property with this name and a Boolean value type counts; the first match
            // wins.
            if (!name.equals(property.func_177701_a()) || property.func_177699_b() != Boolean.class) continue;
            return (Boolean) state.func_177229_b(property);
        }
        // A null result means the state has no such Boolean property.
        return null;
    }
}
