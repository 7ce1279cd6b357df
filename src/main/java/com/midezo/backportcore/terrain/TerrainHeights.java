package com.midezo.backportcore.terrain;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.ChunkGeneratorOverworld;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * Answers "how high is the ground at (x, z)?" from the world's generated terrain, so the
 * structures can be planted where the land really is.
 *
 * <p>Which source is used depends on how much is exposed:
 * <ul>
 *   <li>the world's own generator answers itself ({@link TerrainSource});</li>
 *   <li>otherwise the known generator families (Caves &amp; Cliffs, Open Terrain Generation, RTG,
 *       Biomes O'Plenty, flat, FFD), then a copy of the world's overworld generator;</li>
 *   <li>otherwise none, and the world is remembered as unsupported.</li>
 * </ul>
 *
 * <p>The copy is a second instance of the world's own generator class that shapes each sampled
 * chunk into a throwaway {@link ChunkPrimer}. Sampled columns are stored packed into one int.
 */
public final class TerrainHeights {

    /**
     * Weak keys let a world and its sampler be collected once the world is gone. Nothing else ever
     * removes an entry.
     */
    private static final Map<World, TerrainHeights> SAMPLERS = new WeakHashMap<>();

    /** Worlds already known not to be covered, so the lookup is not retried. */
    private static final Map<World, Boolean> UNSUPPORTED = new WeakHashMap<>();

    /**
     * Exactly one of generator and external is set, because every constructor call passes null for
     * the other. The external source wins in every query.
     */
    @Nullable private final ChunkGeneratorOverworld generator;

    @Nullable private final ColumnTerrain external;

    /**
     * Keyed by chunk. Each entry holds 256 packed columns from pack, indexed (z & 15) << 4 | x &
     * 15.
     */
    private final Map<Long, int[]> heights = new HashMap<>();

    /**
     * External heights memoized per block column. This map stays empty when the generator is set.
     */
    private final Map<Long, Integer> columns = new HashMap<>();

    private TerrainHeights(@Nullable ChunkGeneratorOverworld generator, @Nullable ColumnTerrain external) {
        this.generator = generator;
        this.external = external;
    }

    /**
     * The sampler for a world, or {@code null} when the terrain cannot be known. Samplers are
     * cached per world object.
     */
    @Nullable
    public static synchronized TerrainHeights forWorld(World world) {
        TerrainHeights sampler = SAMPLERS.get(world);
        if (sampler != null) {
            // The cached columns are dropped each time the sampler is handed out.
            sampler.heights.clear();
            sampler.columns.clear();
            sampler.floors.clear();
            return sampler;
        }
        // Non-server worlds are refused on every call without being recorded in UNSUPPORTED.
        if (UNSUPPORTED.containsKey(world) || !(world instanceof WorldServer)) {
            return null;
        }
        IChunkGenerator live = ((WorldServer) world).func_72863_F().field_186029_c;
        // A generator that answers for itself beats every other source below.
        if (live instanceof TerrainSource) {
            // A TerrainSource that returns null does not end the lookup, which carries on with the
            // sources below.
            ColumnTerrain own = ((TerrainSource) live).columnTerrain(world);
            if (own != null) {
                sampler = new TerrainHeights(null, own);
                SAMPLERS.put(world, sampler);
                return sampler;
            }
        }
        // CncTerrain is asked with the world alone, before any check of the live generator's
        // family.
        CncTerrain cnc = CncTerrain.of(world);
        if (cnc != null) {
            sampler = new TerrainHeights(null, cnc);
            SAMPLERS.put(world, sampler);
            return sampler;
        }
        // Known families come before the copy below; when one is recognized but cannot
        // answer, the world is marked unsupported.
        if (OtgTerrain.handles(live)) {
            OtgTerrain terrain = OtgTerrain.of(world, live);
            if (terrain == null) {
                UNSUPPORTED.put(world, Boolean.TRUE);
                return null;
            }
            sampler = new TerrainHeights(null, terrain);
            SAMPLERS.put(world, sampler);
            return sampler;
        }
        if (RtgTerrain.handles(live)) {
            RtgTerrain terrain = RtgTerrain.of(world, live);
            if (terrain == null) {
                UNSUPPORTED.put(world, Boolean.TRUE);
                return null;
            }
            sampler = new TerrainHeights(null, terrain);
            SAMPLERS.put(world, sampler);
            return sampler;
        }
        if (BopTerrain.handles(live)) {
            BopTerrain terrain = BopTerrain.of(world, live);
            if (terrain == null) {
                UNSUPPORTED.put(world, Boolean.TRUE);
                return null;
            }
            sampler = new TerrainHeights(null, terrain);
            SAMPLERS.put(world, sampler);
            return sampler;
        }
        if (FlatTerrain.handles(live)) {
            FlatTerrain terrain = FlatTerrain.of(live);
            if (terrain == null) {
                UNSUPPORTED.put(world, Boolean.TRUE);
                return null;
            }
            sampler = new TerrainHeights(null, terrain);
            SAMPLERS.put(world, sampler);
            return sampler;
        }
        if (FfdTerrain.handles(live)) {
            FfdTerrain terrain = new FfdTerrain(live);
            if (!terrain.usable()) {
                UNSUPPORTED.put(world, Boolean.TRUE);
                return null;
            }
            sampler = new TerrainHeights(null, terrain);
            SAMPLERS.put(world, sampler);
            return sampler;
        }
        ChunkGeneratorOverworld copy = null;
        // This branch leaves copy null, so the world ends up in UNSUPPORTED below.
        if (live instanceof ChunkGeneratorOverworld && reshapesTerrain(live.getClass())) {
            // An overworld generator that builds its own terrain instead of shaping noise:
            // a copy could not be sampled the way the overworld is.
            BackportCore.LOGGER.info(
                    "World generator {} builds its own terrain, so 1.14 structures cannot be "
                            + "planned in it. Villages and the like there stay 1.12.2's.",
                    live.getClass().getName());
        } else if (live instanceof ChunkGeneratorOverworld) {
            try {
                // getConstructor finds only a public constructor with exactly this signature. A
                // subclass without one throws here, and the catch below leaves copy null.
                Constructor<? extends IChunkGenerator> ctor = live.getClass()
                        .getConstructor(World.class, long.class, boolean.class, String.class);
                copy = (ChunkGeneratorOverworld)
                        ctor.newInstance(world, world.func_72905_C(), false, world.func_72912_H().func_82571_y());
            } catch (Exception e) {
                BackportCore.LOGGER.warn(
                        "Could not copy the world generator {} to plan 1.14 structures; "
                                + "villages and the like in this world stay 1.12.2's.",
                        live.getClass().getName(),
                        e);
            }
        } else {
            BackportCore.LOGGER.info(
                    "World generator {} is not the overworld generator, so 1.14 structures "
                            + "cannot be planned in it. Villages and the like there stay 1.12.2's.",
                    live == null ? "none" : live.getClass().getName());
        }
        // Every failure is remembered, so later calls return null at the UNSUPPORTED check without
        // logging again.
        if (copy == null) {
            UNSUPPORTED.put(world, Boolean.TRUE);
            return null;
        }
        sampler = new TerrainHeights(copy, null);
        SAMPLERS.put(world, sampler);
        return sampler;
    }

    /**
     * The row above the highest non-air block in the column.
     */
    public int height(int x, int z) {
        if (external != null) {
            return externalHeight(x, z);
        }
        return column(x, z) & HEIGHT_MASK;
    }

    /** Floors answered by an external source, memoized per column. */
    private final Map<Long, Integer> floors = new HashMap<>();

    /** Row above the highest solid block under any fluid and air in the column. */
    public int floor(int x, int z) {
        if (external != null) {
            // Here & binds tighter than ^. Masking keeps a negative z from sign-extending over x
            // in the high 32 bits: x = 1, z = -1 gives 0x1_FFFF_FFFF.
            long key = (long) x << 32 ^ z & 0xFFFFFFFFL;
            Integer known = floors.get(key);
            if (known == null) {
                known = external.floor(x, z);
                floors.put(key, known);
            }
            return known;
        }
        return column(x, z) >> FLOOR_SHIFT & HEIGHT_MASK;
    }

    /** Set when the column's top block is a liquid. Bit 16, above {@link #pack}'s 16-bit heights. */
    static final int WET = 1 << 16;

    /** Masks one 16-bit height out of a packed column. */
    static final int HEIGHT_MASK = 0xFFFF;

    /** Where the floor row starts in a packed column, above the WET bit. */
    static final int FLOOR_SHIFT = 17;

    /** Whether the column's top block is a liquid. */
    public boolean isWater(int x, int z) {
        if (external != null) {
            return external.wet(x, z);
        }
        return (column(x, z) & WET) != 0;
    }

    /**
     * Height in the low 16 bits, the WET bit at 16, the floor from {@link #FLOOR_SHIFT} up.
     */
    static int pack(int height, int floor, boolean wet) {
        // Heights and floors from packColumn are at most 256, so each fits its field and the sign
        // bit stays clear for >>. For example, height 64, floor 60 and wet give 64 | 65536 | 60 <<
        // 17 = 7929920, and 7929920 >> 17 = 60.
        return height | (wet ? WET : 0) | floor << FLOOR_SHIFT;
    }

    static int packColumn(ChunkPrimer primer, int x, int z) {
        int y = 255;
        // The scan stops at y = 0 even when that block is air, so an all-air column reports height
        // 1.
        while (y > 0 && primer.func_177856_a(x, y, z).func_185904_a() == Material.field_151579_a) {
            y--;
        }
        // Wet is judged on the block where the scan stopped, which at y = 0 may still be air.
        boolean wet = primer.func_177856_a(x, y, z).func_185904_a().func_76224_d();
        int floor = y;
        // Walks down through liquid as well as air to the first solid block.
        while (floor > 0 && (primer.func_177856_a(x, floor, z).func_185904_a().func_76224_d()
                || primer.func_177856_a(x, floor, z).func_185904_a() == Material.field_151579_a)) {
            floor--;
        }
        // Both values are the row above the block found. A solid top at y = 63 gives height 64,
        // and floor 64 too, since the floor scan then starts on a solid block.
        return pack(y + 1, floor + 1, wet);
    }

    private int externalHeight(int x, int z) {
        long key = (long) x << 32 ^ z & 0xFFFFFFFFL;
        Integer known = columns.get(key);
        if (known == null) {
            known = external.height(x, z);
            columns.put(key, known);
        }
        return known;
    }

    private int column(int x, int z) {
        // Shifting floors negative coordinates: x = -1 lies in chunk -1 at local x 15, matching x
        // & 15 below.
        int chunkX = x >> 4;
        int chunkZ = z >> 4;
        long key = (long) chunkX << 32 ^ chunkZ & 0xFFFFFFFFL;
        int[] column = heights.get(key);
        if (column == null) {
            column = sample(chunkX, chunkZ);
            heights.put(key, column);
        }
        // Same layout that sample writes with (z << 4) | x.
        return column[(z & 15) << 4 | x & 15];
    }

    /**
     * Whether the generator builds the terrain itself rather than shaping noise the way
     * {@link ChunkGeneratorOverworld} does: it declares its own {@code generateChunk} but no
     * {@code setBlocksInChunk}. Both the deobfuscated and the SRG names are checked, only in
     * classes below {@link ChunkGeneratorOverworld}.
     */
    private static boolean reshapesTerrain(Class<?> type) {
        boolean makesChunks = false;
        boolean shapesNoise = false;
        // The walk stops before ChunkGeneratorOverworld. So that class itself, or a subclass
        // overriding neither method, counts as shaping noise and gets copied.
        for (Class<?> c = type; c != null && c != ChunkGeneratorOverworld.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                String name = m.getName();
                // Parameter counts tell these overrides apart from same-named methods of other
                // arities.
                if (("generateChunk".equals(name) || "func_185932_a".equals(name))
                        && m.getParameterTypes().length == 2) {
                    makesChunks = true;
                }
                if (("setBlocksInChunk".equals(name) || "func_185976_a".equals(name))
                        && m.getParameterTypes().length == 3) {
                    shapesNoise = true;
                }
            }
        }
        // Declaring the shaping method anywhere in the chain keeps the class copyable, even if it
        // also declares chunk generation.
        return makesChunks && !shapesNoise;
    }

    private int[] sample(int chunkX, int chunkZ) {
        ChunkPrimer primer = new ChunkPrimer();
        // Only this call writes into the fresh primer, so the sampled columns show just what it
        // shapes.
        generator.func_185976_a(chunkX, chunkZ, primer);
        int[] out = new int[256];
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                out[(z << 4) | x] = packColumn(primer, x, z);
            }
        }
        return out;
    }
}
