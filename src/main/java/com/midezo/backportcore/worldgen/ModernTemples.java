package com.midezo.backportcore.worldgen;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.structure.CutTrees;
import com.midezo.backportcore.structure.ScatteredPlacement;

import java.lang.reflect.Field;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenScatteredFeature;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * The four biome-specific structures (desert pyramid, igloo, jungle pyramid, swamp hut),
 * each kind on its own placement grid with its own salt.
 */
public final class ModernTemples extends MapGenScatteredFeature {

    /** The kinds' placement names, by kind index. */
    static final String[] KINDS = {"desert_pyramid", "igloo", "jungle_pyramid", "swamp_hut"};

    /**
     * Indexed like KINDS and IDS and like templeOf's return values; all four must keep the same
     * order.
     */
    private static final int[] SALTS = {14357617, 14357618, 14357619, 14357620};
    /**
     * Found by either its development or its SRG name.
     */
    private static final Field SPACING = ReflectionHelper.findField(
            MapGenScatteredFeature.class, "maxDistanceBetweenScatteredFeatures", "field_82669_g");

    private final ScatteredPlacement[] grids;

    public ModernTemples(MapGenScatteredFeature replaced) {
        // keep the spacing of the generator being replaced
        int spacing = 32;
        // If the read fails, spacing keeps its default of 32.
        try {
            spacing = SPACING.getInt(replaced);
        } catch (IllegalAccessException failed) {
            BackportCore.LOGGER.warn(
                    "Temples: could not read the temple spacing; using 32", failed);
        }
        this.grids = new ScatteredPlacement[KINDS.length];
        for (int i = 0; i < KINDS.length; i++) {
            this.grids[i] = StructurePlacements.placement(KINDS[i],
                    new ScatteredPlacement(spacing, 8, SALTS[i]));
        }
    }

    /** The kind that spawns in the biome, or -1; the first matching kind wins. */
    static int templeOf(@Nullable Biome target) {
        if (target == null) {
            return -1;
        }
        // The first match wins, so a biome configured as extra for two kinds gets the earlier one.
        if (target == Biomes.field_76769_d || target == Biomes.field_76786_s
                || StructurePlacements.isExtraBiome("desert_pyramid", target)) {
            return 0;
        }
        if (target == Biomes.field_76774_n || target == Biomes.field_150584_S
                || StructurePlacements.isExtraBiome("igloo", target)) {
            return 1;
        }
        if (target == Biomes.field_76782_w || target == Biomes.field_76792_x
                || StructurePlacements.isExtraBiome("jungle_pyramid", target)) {
            return 2;
        }
        if (target == Biomes.field_76780_h || StructurePlacements.isExtraBiome("swamp_hut", target)) {
            return 3;
        }
        return -1;
    }

    // once the structures are placed, trees cut by them are cleaned up
    @Override
    public synchronized boolean func_175794_a(World world, Random rand, ChunkPos bound) {
        boolean generated = super.func_175794_a(world, rand, bound);
        if (generated) {
            // Passes every structure start this generator holds, plus the bound's chunk
            // coordinates.
            CutTrees.afterBuilding(world, this.field_75053_d.values(), bound.field_77276_a, bound.field_77275_b);
        }
        return generated;
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        return kindAt(this.field_75039_c, chunkX, chunkZ) >= 0;
    }

    /**
     * The kind whose grid this chunk lands on and whose biome matches, or -1. The biome is
     * looked up only once some grid answers.
     */
    public int kindAt(World world, int chunkX, int chunkZ) {
        // -2 means not looked up yet, kept apart from templeOf's -1 for no kind.
        int biomeKind = -2;
        long worldSeed = world.func_72905_C();
        for (int i = 0; i < KINDS.length; i++) {
            if (this.grids[i].isCandidate(worldSeed, chunkX, chunkZ)) {
                if (biomeKind == -2) {
                    // Deferred, because most chunks land on no grid and need no biome lookup.
                    biomeKind = templeOf(StructurePlacements.biomeAt(world, chunkX, chunkZ));
                }
                // A chunk may be a candidate on several grids; only the grid matching its biome's
                // kind counts.
                if (biomeKind == i) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        // the start is built with the kind's vanilla biome, so an extra biome still gets its kind
        Biome biome = StructurePlacements.biomeAt(this.field_75039_c, chunkX, chunkZ);
        int kind = templeOf(biome);
        // Biomes outside every kind pass through unchanged.
        Biome normalized = kind == 0 ? Biomes.field_76769_d
                : kind == 1 ? Biomes.field_76774_n
                : kind == 2 ? Biomes.field_76782_w
                : kind == 3 ? Biomes.field_76780_h : biome;
        return new MapGenScatteredFeature.Start(this.field_75039_c, this.field_75038_b, chunkX, chunkZ, normalized);
    }

    private static final String[] IDS = {"minecraft:desert_pyramid", "minecraft:igloo",
            "minecraft:jungle_pyramid", "minecraft:swamp_hut"};

    /** Structure ids by kind index, as a copy. */
    public static String[] ids() {
        // Returns a clone so callers cannot alter the shared array.
        return IDS.clone();
    }

    /** The placement grid of a kind. */
    public ScatteredPlacement grid(int kind) {
        return this.grids[kind];
    }

    /**
     * Set while of() runs a locate, so that the locate reports this instance instead of
     * searching.
     */
    private static final ThreadLocal<ModernTemples[]> PROBE = new ThreadLocal<>();

    @Nullable
    public static ModernTemples of(World world) {
        // A one-element array that func_180706_b fills; it stays null if no ModernTemples answers
        // the locate.
        ModernTemples[] box = new ModernTemples[1];
        PROBE.set(box);
        try {
            world.func_190528_a("Temple", BlockPos.field_177992_a, false);
        } finally {
            // Removed in finally, so an exception cannot leave later locates on this thread stuck
            // in probe mode.
            PROBE.remove();
        }
        return box[0];
    }

    /**
     * The nearest structure of any kind, searched per kind within 100 grid cells.
     */
    @Nullable
    public BlockPos func_180706_b(World world, BlockPos near, boolean unimplemented) {
        // The world is bound before the probe check, so of() also binds it.
        this.field_75039_c = world;
        ModernTemples[] probe = PROBE.get();
        if (probe != null) {
            probe[0] = this;
            return null;
        }

        BlockPos best = null;
        for (int i = 0; i < KINDS.length; i++) {
            final int kind = i;
            ChunkPos found = grids[i].nearest(world.func_72905_C(), near,
                    grids[i].spacing() * 100,
                    c -> templeOf(StructurePlacements.biomeAt(world, c.field_77276_a, c.field_77275_b)) == kind);
            if (found != null) {
                // Reports the chunk's centre column at a fixed y of 64.
                BlockPos p = new BlockPos((found.field_77276_a << 4) + 8, 64, (found.field_77275_b << 4) + 8);
                // Squared distances are compared; on a tie the earlier kind is kept.
                if (best == null || p.func_177951_i(near) < best.func_177951_i(near)) {
                    best = p;
                }
            }
        }
        return best;
    }
}
