package com.midezo.backportcore.terrain;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.ChunkGeneratorHell;
import net.minecraft.world.gen.ChunkGeneratorOverworld;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * The terrain of a world, answered column by column, for the planning of
 * structures ahead of generation.
 *
 * <p>Columns are read from a copy of the world's generator where one can be
 * made, and from loaded chunks otherwise.
 */
public final class NetherHeights {

    /**
     * A column with no floor in range. Cast to a byte in kind() it is -1, which matches no kind,
     * so isSolid, isLiquid and isAir all answer false.
     */
    public static final int NONE = -1;

    /** A column that cannot be read. */
    public static final int UNKNOWN = Integer.MIN_VALUE;

    private static final byte AIR = 0;
    private static final byte LIQUID = 1;
    private static final byte SOLID = 2;
    private static final byte OTHER = 3;

    /**
     * One instance per world for each mode. Weak keys let an unloaded world's entry go.
     */
    private static final Map<World, NetherHeights> GENERATED = new WeakHashMap<>();
    private static final Map<World, NetherHeights> BASE = new WeakHashMap<>();

    private final World world;
    private final boolean base;
    @Nullable
    private final IChunkGenerator copy;
    private final int height;
    /**
     * Keyed by packed chunk coordinates. Each array holds the 256 columns of one chunk, height
     * bytes each.
     */
    private final Map<Long, byte[]> chunks = new HashMap<>();
    @Nullable
    private TerrainHeights terrain;

    private NetherHeights(World world, boolean base, @Nullable IChunkGenerator copy) {
        this.world = world;
        this.base = base;
        this.copy = copy;
        this.height = world.func_72800_K();
    }

    /** Columns of the world as fully generated. */
    @Nullable
    public static synchronized NetherHeights forWorld(World world) {
        return of(world, false);
    }

    /** Columns of the raw base terrain, before the generator's later passes. */
    @Nullable
    public static synchronized NetherHeights baseForWorld(World world) {
        return of(world, true);
    }

    @Nullable
    private static NetherHeights of(World world, boolean base) {
        if (!(world instanceof WorldServer)) {
            return null;
        }
        Map<World, NetherHeights> known = base ? BASE : GENERATED;
        NetherHeights heights = known.get(world);
        if (heights == null) {
            heights = new NetherHeights(world, base, copy(world));
            known.put(world, heights);
        }
        // Every lookup empties the column cache, so columns read before this call are read again.
        heights.chunks.clear();
        // Only in dimension 0 do the two-argument floor and height go to TerrainHeights. The range
        // reads always use this class's own columns.
        heights.terrain = world.field_73011_w.getDimension() == 0 ? TerrainHeights.forWorld(world) : null;
        return heights;
    }

    /** A second generator at the same seed answers for columns not generated yet. */
    @Nullable
    private static IChunkGenerator copy(World world) {
        IChunkGenerator live = ((WorldServer) world).func_72863_F().field_186029_c;
        if (live == null) {
            return null;
        }
        try {
            // The Hell constructor is found on the live class, so a subclass with the same
            // constructor is copied too. The overworld check below is an exact class match, so its
            // subclasses fall through to the debug line.
            if (live instanceof ChunkGeneratorHell) {
                Constructor<? extends IChunkGenerator> ctor = live.getClass()
                        .getConstructor(World.class, boolean.class, long.class);
                // Same seed as the world, so the copy builds the same base terrain.
                return ctor.newInstance(world, false, world.func_72905_C());
            }
            if (live.getClass() == ChunkGeneratorOverworld.class) {
                return new ChunkGeneratorOverworld(world, world.func_72905_C(), false,
                        world.func_72912_H().func_82571_y());
            }
        } catch (Exception e) {
            BackportCore.LOGGER.warn("Could not copy the world generator {} to read terrain columns ahead of generation; "
                    + "columns are read from loaded chunks only.", live.getClass().getName(), e);
            return null;
        }
        // Reached for every generator class not matched above.
        BackportCore.LOGGER.debug("World generator {} cannot be copied; terrain columns are read from loaded chunks only.",
                live.getClass().getName());
        return null;
    }

    /** Whether untouched terrain can be read back before a chunk generates. */
    public boolean predicts() {
        return copy != null;
    }

    /** Whether this column can be read at all. */
    public boolean known(int x, int z) {
        return column(x >> 4, z >> 4) != null;
    }

    /**
     * The lowest open level between {@code minY} and {@code maxY} that stands
     * on a solid block; {@link #NONE} if there is none, {@link #UNKNOWN} if the
     * column cannot be read.
     */
    public int floor(int x, int z, int minY, int maxY) {
        byte[] c = column(x >> 4, z >> 4);
        if (c == null) {
            return UNKNOWN;
        }
        int base = index(x, z);
        // Starting no lower than 1 keeps y - 1 inside the column. Levels at or above height are
        // never read.
        for (int y = Math.max(1, minY); y <= maxY && y < height; y++) {
            if (open(c[base + y]) && c[base + y - 1] == SOLID) {
                return y;
            }
        }
        return NONE;
    }

    /**
     * Every open level between {@code minY} and {@code maxY} that stands on a
     * solid block, or null if the column cannot be read.
     */
    @Nullable
    public int[] floors(int x, int z, int minY, int maxY) {
        byte[] c = column(x >> 4, z >> 4);
        if (c == null) {
            return null;
        }
        int base = index(x, z);
        // Starts with room for 16 floors and doubles when full. It is trimmed to the count found,
        // which is empty when no floor is found.
        int[] out = new int[16];
        int n = 0;
        for (int y = Math.max(1, minY); y <= maxY && y < height; y++) {
            if (open(c[base + y]) && c[base + y - 1] == SOLID) {
                if (n == out.length) {
                    out = Arrays.copyOf(out, n * 2);
                }
                out[n++] = y;
            }
        }
        return Arrays.copyOf(out, n);
    }

    /** One above the highest solid block of the column. */
    public int floor(int x, int z) {
        if (terrain != null) {
            return terrain.floor(x, z);
        }
        byte[] c = column(x >> 4, z >> 4);
        if (c == null) {
            return UNKNOWN;
        }
        int base = index(x, z);
        for (int y = height - 1; y >= 0; y--) {
            if (c[base + y] == SOLID) {
                return y + 1;
            }
        }
        // 0 when the column holds no solid block.
        return 0;
    }

    /** One above the highest block of the column that is not air. */
    public int height(int x, int z) {
        if (terrain != null) {
            return terrain.height(x, z);
        }
        byte[] c = column(x >> 4, z >> 4);
        if (c == null) {
            return UNKNOWN;
        }
        int base = index(x, z);
        for (int y = height - 1; y >= 0; y--) {
            if (c[base + y] != AIR) {
                return y + 1;
            }
        }
        return 0;
    }

    /** Whether the block here is solid. */
    public boolean isSolid(int x, int y, int z) {
        return kind(x, y, z) == SOLID;
    }

    /** Whether the block here is a liquid. */
    public boolean isLiquid(int x, int y, int z) {
        return kind(x, y, z) == LIQUID;
    }

    /** Whether the block here is air. */
    public boolean isAir(int x, int y, int z) {
        return kind(x, y, z) == AIR;
    }

    private byte kind(int x, int y, int z) {
        // Above the stored column counts as air.
        if (y >= height) {
            return AIR;
        }
        if (y < 0) {
            // Below the stored columns: unknown where the world reaches lower, air otherwise.
            return WorldHeights.minY(world) < 0 ? (byte) NONE : AIR;
        }
        byte[] c = column(x >> 4, z >> 4);
        // An unreadable column gives (byte) NONE, which matches no kind.
        return c == null ? (byte) NONE : c[index(x, z) + y];
    }

    private int index(int x, int z) {
        // Column z * 16 + x starts at that times height. Example: x = 17, z = -1 gives column 15 *
        // 16 + 1 = 241, and with height 256 an offset of 61696.
        return ((z & 15) << 4 | (x & 15)) * height;
    }

    private static boolean open(byte kind) {
        // Air and non-solid, non-liquid blocks leave room to stand in.
        return kind == AIR || kind == OTHER;
    }

    private static byte kindOf(IBlockState state) {
        Material m = state.func_185904_a();
        if (m == Material.field_151579_a) {
            return AIR;
        }
        if (m.func_76224_d()) {
            return LIQUID;
        }
        return m.func_76230_c() ? SOLID : OTHER;
    }

    @Nullable
    private byte[] column(int chunkX, int chunkZ) {
        // chunkX fills the high 32 bits and chunkZ the low 32. The mask stops a negative chunkZ
        // from sign-extending over the high half.
        long key = ((long) chunkX) << 32 ^ (chunkZ & 0xffffffffL);
        byte[] known = chunks.get(key);
        if (known != null) {
            return known;
        }
        byte[] out = null;
        // With a copy, loaded chunks are never read, even where a chunk already exists.
        Chunk loaded = copy == null ? world.func_72863_F().func_186026_b(chunkX, chunkZ) : null;
        if (copy != null) {
            out = sample(chunkX, chunkZ);
        } else if (loaded != null) {
            out = new byte[256 * height];
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int base = (z << 4 | x) * height;
                    for (int y = 0; y < height; y++) {
                        out[base + y] = kindOf(loaded.func_186032_a(x, y, z));
                    }
                }
            }
        }
        // Unreadable columns are not cached, so a later call tries again once the chunk loads.
        if (out != null) {
            chunks.put(key, out);
        }
        return out;
    }

    private byte[] sample(int chunkX, int chunkZ) {
        byte[] out = new byte[256 * height];
        if (base) {
            // Only the generator's first terrain pass, read from its primer.
            ChunkPrimer primer = new ChunkPrimer();
            // copy() only makes Hell or overworld generators, so the cast in the else branch
            // holds.
            if (copy instanceof ChunkGeneratorHell) {
                ((ChunkGeneratorHell) copy).func_185936_a(chunkX, chunkZ, primer);
            } else {
                ((ChunkGeneratorOverworld) copy).func_185976_a(chunkX, chunkZ, primer);
            }
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int base = (z << 4 | x) * height;
                    // Only levels below 256 are filled from the primer. Any higher entries stay 0,
                    // which is AIR.
                    for (int y = 0; y < height && y < 256; y++) {
                        out[base + y] = kindOf(primer.func_177856_a(x, y, z));
                    }
                }
            }
            return out;
        }
        // The whole chunk as the copied generator builds it.
        Chunk chunk = copy.func_185932_a(chunkX, chunkZ);
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int base = (z << 4 | x) * height;
                for (int y = 0; y < height; y++) {
                    out[base + y] = kindOf(chunk.func_186032_a(x, y, z));
                }
            }
        }
        return out;
    }
}
