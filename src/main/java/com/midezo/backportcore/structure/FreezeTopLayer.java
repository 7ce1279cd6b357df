package com.midezo.backportcore.structure;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * Freezes the top layer after structures are built: water at the surface turns
 * to ice and snow is laid on top where it is cold enough. Only columns a
 * structure piece covers are checked, unless the whole area is asked for.
 *
 * The cold test is asked of the chunk generator when it implements
 * {@link Climate}, and falls back to the world's own test otherwise.
 */
public final class FreezeTopLayer {

    /**
     * volatile, so setEnabled from another thread is seen by the next generation pass.
     */
    private static volatile boolean enabled = true;

    private FreezeTopLayer() {
    }

    /**
     * Whether freezing runs; the tree cut in {@link #afterBuilding} runs either way.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * The 16×16 a chunk's populate reaches, offset by 8 blocks from the chunk.
     */
    public static StructureBoundingBox populationArea(int chunkX, int chunkZ) {
        // Chunk to block coordinates: chunk 2 gives 32, so the area runs 40 to 55 inclusive, 16
        // columns.
        int x = chunkX << 4;
        int z = chunkZ << 4;
        return new StructureBoundingBox(x + 8, z + 8, x + 23, z + 23);
    }

    /** Freeze every column of the population area. Returns the blocks set. */
    public static int area(World world, int chunkX, int chunkZ) {
        if (!enabled) {
            return 0;
        }
        StructureBoundingBox area = populationArea(chunkX, chunkZ);
        Climate climate = climate(world);
        int set = 0;
        for (int x = area.field_78897_a; x <= area.field_78893_d; x++) {
            for (int z = area.field_78896_c; z <= area.field_78892_f; z++) {
                set += column(world, climate, x, z);
            }
        }
        return set;
    }

    /**
     * Freeze the top of what a constructed structure raised in the population
     * area. Returns the blocks set.
     */
    public static int afterBuilding(World world, MapGenStructure structure,
            int chunkX, int chunkZ) {
        return afterBuilding(world, starts(structure).values(), chunkX, chunkZ);
    }

    /** The same, with the starts the caller already holds. */
    public static int afterBuilding(World world, Collection<StructureStart> starts,
            int chunkX, int chunkZ) {
        // Tree cutting runs before the enabled check and takes the same starts.
        CutTrees.afterBuilding(world, starts, chunkX, chunkZ);
        if (!enabled) {
            return 0;
        }
        // One flag per column of the 16×16 area, indexed x | z << 4.
        boolean[] mask = new boolean[256];
        // When no piece reaches the area, the world is not read at all.
        if (!cover(mask, starts, chunkX, chunkZ)) {
            return 0;
        }
        return freeze(world, mask, chunkX, chunkZ);
    }

    /**
     * Mark in the mask the columns of the population area that the starts'
     * pieces cover. True when at least one column was marked.
     */
    static boolean cover(boolean[] mask, Collection<StructureStart> starts,
            int chunkX, int chunkZ) {
        StructureBoundingBox area = populationArea(chunkX, chunkZ);
        boolean any = false;
        for (StructureStart start : starts) {
            // Null starts and starts without a box are skipped.
            if (start == null || !start.func_75069_d() || start.func_75071_a() == null) {
                continue;
            }
            // The start's whole box is tested against the area before any piece is walked.
            if (!start.func_75071_a().func_78884_a(area)) {
                continue;
            }
            for (StructureComponent piece : start.func_186161_c()) {
                StructureBoundingBox bounds = piece.func_74874_b();
                if (bounds == null || !bounds.func_78884_a(area)) {
                    continue;
                }
                // The piece's box is clipped to the area, so both offsets stay in 0 to 15.
                for (int x = Math.max(bounds.field_78897_a, area.field_78897_a);
                        x <= Math.min(bounds.field_78893_d, area.field_78893_d); x++) {
                    for (int z = Math.max(bounds.field_78896_c, area.field_78896_c);
                            z <= Math.min(bounds.field_78892_f, area.field_78892_f); z++) {
                        // For example, offsets x 3, z 2 give 3 | 32 = 35. freeze decodes this with
                        // i & 15 and i >> 4.
                        mask[(x - area.field_78897_a) | ((z - area.field_78896_c) << 4)] = true;
                        any = true;
                    }
                }
            }
        }
        return any;
    }

    /** Freeze the columns the mask marks. Returns the blocks set. */
    static int freeze(World world, boolean[] mask, int chunkX, int chunkZ) {
        // Checked again because freeze can be called directly without going through afterBuilding.
        if (!enabled) {
            return 0;
        }
        StructureBoundingBox area = populationArea(chunkX, chunkZ);
        Climate climate = climate(world);
        int set = 0;
        for (int i = 0; i < 256; i++) {
            if (mask[i]) {
                set += column(world, climate, area.field_78897_a + (i & 15),
                        area.field_78896_c + (i >> 4));
            }
        }
        return set;
    }

    private static int column(World world, @Nullable Climate climate, int x, int z) {
        BlockPos top = world.func_175725_q(new BlockPos(x, 0, z));
        BlockPos below = top.func_177977_b();
        int set = 0;

        // The block below is frozen before the top is tested, so the snow test sees the new ice,
        // not water.
        if (freezes(world, climate, below)) {
            world.func_180501_a(below, Blocks.field_150432_aD.func_176223_P(), 2);
            set++;
        }
        if (snows(world, climate, top)) {
            world.func_180501_a(top, Blocks.field_150431_aC.func_176223_P(), 2);
            set++;
        }
        return set;
    }

    private static boolean freezes(World world, @Nullable Climate climate, BlockPos pos) {
        if (world.func_189509_E(pos)) {
            return false;
        }
        IBlockState state = world.func_180495_p(pos);
        // Only a level-0 state of either water block freezes.
        if ((state.func_177230_c() != Blocks.field_150355_j
                && state.func_177230_c() != Blocks.field_150358_i)
                || state.func_185904_a() != Material.field_151586_h
                || state.func_177229_b(BlockLiquid.field_176367_b).intValue() != 0) {
            return false;
        }
        return cold(world, climate, pos);
    }

    private static boolean snows(World world, @Nullable Climate climate, BlockPos pos) {
        if (world.func_189509_E(pos)) {
            return false;
        }
        IBlockState state = world.func_180495_p(pos);
        if (!state.func_177230_c().isAir(state, world, pos)
                || !Blocks.field_150431_aC.func_176196_c(world, pos)) {
            return false;
        }
        return cold(world, climate, pos);
    }

    private static boolean cold(World world, @Nullable Climate climate, BlockPos pos) {
        // Without a Climate generator the world's own test decides.
        return climate != null
                ? climate.coldEnoughToSnow(world, pos)
                : world.func_175708_f(pos, false);
    }

    /** A chunk generator that answers the cold test itself. */
    public interface Climate {
        boolean coldEnoughToSnow(World world, BlockPos pos);
    }

    /** The server world's chunk generator when it is a {@link Climate}, else null. */
    @Nullable
    public static Climate climate(World world) {
        // Worlds that are not a WorldServer have no generator to ask, so they fall back to the
        // world's test.
        if (!(world instanceof WorldServer)) {
            return null;
        }
        ChunkProviderServer provider =
                ((WorldServer) world).func_72863_F();
        IChunkGenerator generator =
                provider == null ? null : provider.field_186029_c;
        return generator instanceof Climate ? (Climate) generator : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, StructureStart> starts(MapGenStructure structure) {
        return (Map) ObfuscationReflectionHelper.getPrivateValue(MapGenStructure.class,
                structure, new String[]{"structureMap", "field_75053_d"});
    }
}
