/*
 * Upgrades every stored chunk of a world folder on a background daemon thread, covering the root
 * folder and each DIM* folder that has a region subfolder. work() first counts chunks per
 * dimension, then takes one chunk per dimension per pass and runs it through the data fixer. It
 * writes a chunk back only when its version stamps are older than the current ones, or always when
 * eraseCache is set. While it runs it updates volatile counters, stage and progress that other
 * threads poll through the getters. With eraseCache, each chunk's height map is rebuilt from its
 * section blocks, using block ids read from level.dat when they can be read.
 */
package com.midezo.backportcore.worldupgrade;

import com.midezo.backportcore.BackportCore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.datafix.FixTypes;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.chunk.storage.RegionFileCache;
import net.minecraftforge.common.util.CompoundDataFixer;

public final class WorldOptimizer {

    /**
     * Captures the signed region coordinates from names such as r.-1.2.mca; chunks() uses groups 1
     * and 2.
     */
    private static final Pattern REGION = Pattern.compile("^r\\.(-?[0-9]+)\\.(-?[0-9]+)\\.mca$");
    /**
     * Matches folder names such as DIM-1 or DIM7; group 1 is the dimension id.
     */
    private static final Pattern DIM = Pattern.compile("^DIM(-?[0-9]+)$");

    /**
     * Stamped as DataVersion on every rewritten chunk; a chunk with a lower or missing DataVersion
     * counts as outdated.
     */
    public static final int GAME_VERSION = 1343;

    private final File world;
    private final CompoundDataFixer fixer;
    private final boolean eraseCache;

    /**
     * One dimension folder: work() fills its chunk list during counting, and the worker thread
     * writes its progress share.
     */
    public static final class Dimension {
        public final int id;
        public final File folder;
        final List<ChunkPos> chunks = new ArrayList<>();
        /**
         * Share of the chunk count across all dimensions, not just this one: 50 done out of 200 in
         * total gives 0.25, so the shares add up to the overall progress.
         */
        volatile float progress;

        Dimension(int id, File folder) {
            this.id = id;
            this.folder = folder;
        }

        public float progress() {
            return this.progress;
        }
    }

    public enum Stage {
        COUNTING("optimizeWorld.stage.counting"),
        UPGRADING("optimizeWorld.stage.upgrading"),
        FINISHED("optimizeWorld.stage.finished"),
        FAILED("optimizeWorld.stage.failed");

        public final String langKey;

        Stage(String key) {
            this.langKey = key;
        }
    }

    /**
     * Copy-on-write so other threads can iterate it while the worker appends dimensions during
     * counting.
     */
    private final List<Dimension> dimensions = new CopyOnWriteArrayList<>();
    private final Thread thread;
    /**
     * Cleared by cancel() or by the worker once no dimension has chunks left; checked only at the
     * start of each pass.
     */
    private volatile boolean running = true;
    private volatile boolean finished;
    private volatile Stage stage = Stage.COUNTING;
    private volatile int total;
    private volatile int converted;
    private volatile int skipped;
    private volatile float progress;
    @Nullable
    private Map<Integer, Block> blockIds;

    public WorldOptimizer(File world, CompoundDataFixer fixer, boolean eraseCache) {
        this.world = world;
        this.fixer = fixer;
        this.eraseCache = eraseCache;
        // Created but not started; start() must be called exactly once.
        this.thread = new Thread(this::work, "Chunk Upgrader");
        this.thread.setDaemon(true);
        // A throwable escaping work() sets FAILED and finished, so pollers waiting on isFinished()
        // stop.
        this.thread.setUncaughtExceptionHandler((t, e) -> {
            BackportCore.LOGGER.error("Error upgrading world", e);
            this.stage = Stage.FAILED;
            this.finished = true;
        });
    }

    /** Starts the conversion thread. */
    public WorldOptimizer start() {
        this.thread.start();
        return this;
    }

    /**
     * Blocks until the worker exits. The current pass completes first, and the worker's finally
     * block closes the open region files.
     */
    public void cancel() {
        this.running = false;
        try {
            this.thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns the finished flag, which can still be false after a timeout; as with Thread.join, 0
     * waits with no limit.
     */
    public boolean awaitFinished(long timeoutMillis) {
        try {
            this.thread.join(timeoutMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this.finished;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public Stage stage() {
        return this.stage;
    }

    public int total() {
        return this.total;
    }

    public int converted() {
        return this.converted;
    }

    public int skipped() {
        return this.skipped;
    }

    public float progress() {
        return this.progress;
    }

    public List<Dimension> dimensions() {
        return this.dimensions;
    }

    // ---------- Discovery ----------

    public static List<Dimension> findDimensions(File world) {
        // The root folder always comes first as dimension 0 and is added without checking for a
        // region subfolder.
        List<Dimension> out = new ArrayList<>();
        out.add(new Dimension(0, world));
        List<Dimension> others = new ArrayList<>();
        File[] files = world.listFiles();
        if (files != null) {
            for (File f : files) {
                Matcher m = DIM.matcher(f.getName());
                // A DIM folder counts only if it contains a region subfolder.
                if (f.isDirectory() && m.matches() && new File(f, "region").isDirectory()) {
                    others.add(new Dimension(Integer.parseInt(m.group(1)), f));
                }
            }
        }
        // DIM-1 first, then DIM1, then the rest by ascending id: DIM7, DIM1, DIM-1, DIM3 become
        // -1, 1, 3, 7.
        others.sort((a, b) -> Integer.compare(order(a.id), order(b.id)) != 0
                ? Integer.compare(order(a.id), order(b.id)) : Integer.compare(a.id, b.id));
        out.addAll(others);
        return out;
    }

    private static int order(int id) {
        return id == -1 ? 0 : id == 1 ? 1 : 2;
    }

    public static List<ChunkPos> chunks(File folder) {
        List<ChunkPos> out = new ArrayList<>();
        // Null when the region folder is missing or unreadable, giving an empty list.
        File[] regions = new File(folder, "region").listFiles((dir, name) -> name.endsWith(".mca"));
        if (regions == null) {
            return out;
        }
        // Sorting gives a repeatable order; it is by path text, so r.10.0.mca comes before
        // r.2.0.mca.
        Arrays.sort(regions);
        for (File file : regions) {
            Matcher m = REGION.matcher(file.getName());
            if (!m.matches()) {
                continue;
            }
            // Shifting left by 5 multiplies by 32 to get the region's first chunk coordinate:
            // r.-1.0.mca gives rx -32, rz 0.
            int rx = Integer.parseInt(m.group(1)) << 5;
            int rz = Integer.parseInt(m.group(2)) << 5;
            RegionFile region = new RegionFile(file);
            try {
                for (int x = 0; x < 32; x++) {
                    for (int z = 0; z < 32; z++) {
                        // Only slots for which func_76709_c returns true are listed.
                        if (region.func_76709_c(x, z)) {
                            out.add(new ChunkPos(rx + x, rz + z));
                        }
                    }
                }
            } finally {
                // Closed right after scanning; work() reopens region files through region().
                close(region);
            }
        }
        return out;
    }

    // ---------- Conversion loop ----------

    private void work() {
        // Dimensions are added one at a time, so dimensions() and total() grow while counting is
        // still running.
        this.total = 0;
        for (Dimension d : findDimensions(this.world)) {
            d.chunks.addAll(chunks(d.folder));
            this.total += d.chunks.size();
            this.dimensions.add(d);
        }
        // An empty world ends here with finished set, and stage stays COUNTING.
        if (this.total == 0) {
            this.finished = true;
            return;
        }
        if (this.eraseCache) {
            this.blockIds = worldBlockIds(this.world);
        }
        long start = System.currentTimeMillis();
        float total = this.total;

        // Each dimension gets its own cursor and its own region cache, because region file names
        // repeat across dimension folders.
        Map<Dimension, ListIterator<ChunkPos>> iterators = new LinkedHashMap<>();
        Map<Dimension, Map<String, RegionFile>> open = new HashMap<>();
        for (Dimension d : this.dimensions) {
            iterators.put(d, d.chunks.listIterator());
            open.put(d, new HashMap<>());
        }

        this.stage = Stage.UPGRADING;
        try {
            // Each pass takes at most one chunk from each dimension, so all dimensions advance
            // together until the smaller ones run out.
            while (this.running) {
                boolean any = false;
                float sum = 0;
                for (Dimension d : this.dimensions) {
                    ListIterator<ChunkPos> it = iterators.get(d);
                    if (it.hasNext()) {
                        ChunkPos pos = it.next();
                        boolean wrote = false;
                        try {
                            wrote = upgrade(region(open.get(d), d.folder, pos), pos);
                        } catch (IOException | RuntimeException e) {
                            BackportCore.LOGGER.error("Error upgrading chunk {}", pos, e);
                        }
                        if (wrote) {
                            this.converted++;
                        } else {
                            this.skipped++;
                        }
                        any = true;
                    }
                    // After next(), nextIndex() equals the number of chunks taken from this
                    // dimension; dividing by the count for all dimensions makes the final sum
                    // exactly 1.
                    float p = Float.valueOf(it.nextIndex()) / total;
                    d.progress = p;
                    sum += p;
                }
                this.progress = sum;
                // The loop ends after the first pass in which no dimension had a chunk left.
                if (!any) {
                    this.running = false;
                }
            }
            // Also reached after cancel(), so a cancelled run reports FINISHED.
            this.stage = Stage.FINISHED;
        } finally {
            // Runs even if an exception escapes; the exception then reaches the thread's uncaught
            // handler.
            for (Map<String, RegionFile> r : open.values()) {
                for (RegionFile file : r.values()) {
                    close(file);
                }
            }
            RegionFileCache.func_76551_a();
        }
        BackportCore.LOGGER.info("World optimizaton finished after {} ms",
                System.currentTimeMillis() - start);
        // Set only after cleanup, so a true result from awaitFinished means the region files
        // opened here have been closed.
        this.finished = true;
    }

    private static RegionFile region(Map<String, RegionFile> open, File folder, ChunkPos pos) {
        // The arithmetic shift floors negatives, so field_77276_a -1 maps to region -1 rather than
        // 0, matching the names REGION parses.
        String name = "r." + (pos.field_77276_a >> 5) + "." + (pos.field_77275_b >> 5) + ".mca";
        RegionFile r = open.get(name);
        if (r == null) {
            // Opened the first time a chunk in this region is needed and kept until work() ends.
            r = new RegionFile(new File(new File(folder, "region"), name));
            open.put(name, r);
        }
        return r;
    }

    /** @return true if the chunk was rewritten, false otherwise. */
    boolean upgrade(RegionFile region, ChunkPos pos) throws IOException {
        NBTTagCompound tag;
        // Masking with 31 gives the local slot 0 to 31 for negative values too: -1 & 31 is 31.
        try (DataInputStream in = region.func_76704_a(pos.field_77276_a & 31, pos.field_77275_b & 31)) {
            // No stream means there is nothing to read, and the chunk is counted as skipped.
            if (in == null) {
                return false;
            }
            tag = CompressedStreamTools.func_74794_a(in);
        }

        // Checked on the tag as read, before the fixer runs.
        boolean outdated = outdated(tag, this.fixer);
        NBTTagCompound fixed = this.fixer.func_188257_a(FixTypes.CHUNK, tag);
        NBTTagCompound level = fixed.func_74775_l("Level");
        // A mismatch is only logged; the chunk is still processed and written back to pos.
        if (level.func_74762_e("xPos") != pos.field_77276_a || level.func_74762_e("zPos") != pos.field_77275_b) {
            BackportCore.LOGGER.warn("Chunk {} has invalid position [{}, {}]", pos,
                    level.func_74762_e("xPos"), level.func_74762_e("zPos"));
        }
        // Without eraseCache, an up-to-date chunk is left untouched and the fixer's output is
        // discarded.
        boolean write = outdated;
        if (this.eraseCache) {
            write = true;
            level.func_74757_a("LightPopulated", false);
            level.func_74783_a("HeightMap", heightMap(level, this.blockIds));
        }
        if (!write) {
            return false;
        }

        // Current stamps make a later run's outdated() check return false for this chunk.
        fixed.func_74768_a("DataVersion", GAME_VERSION);
        this.fixer.writeVersionData(fixed);
        // Written back to the same slot it was read from.
        try (DataOutputStream out = region.func_76710_b(pos.field_77276_a & 31, pos.field_77275_b & 31)) {
            CompressedStreamTools.func_74800_a(fixed, out);
        }
        return true;
    }

    // ---------- Version check and height map ----------

    public static boolean outdated(NBTTagCompound tag, CompoundDataFixer fixer) {
        // A missing DataVersion gives -1, which is always below GAME_VERSION.
        int version = tag.func_150297_b("DataVersion", 99)
                ? tag.func_74762_e("DataVersion") : -1;
        if (version < GAME_VERSION) {
            return true;
        }
        // The current per-mod versions are obtained by letting the fixer write them into an empty
        // compound.
        NBTTagCompound current = new NBTTagCompound();
        fixer.writeVersionData(current);
        NBTTagCompound now = current.func_74775_l("ForgeDataVersion");
        NBTTagCompound saved = tag.func_74775_l("ForgeDataVersion");
        for (String mod : now.func_150296_c()) {
            // A mod that is absent from the saved table or has a lower saved version makes the
            // chunk outdated; entries found only in the saved table are ignored.
            if (!saved.func_150297_b(mod, 99) || saved.func_74762_e(mod) < now.func_74762_e(mod)) {
                return true;
            }
        }
        return false;
    }

    /** Recomputes the chunk's height map from its own blocks. */
    public static int[] heightMap(NBTTagCompound level, @Nullable Map<Integer, Block> ids) {
        // Indexed z << 4 | x; each value is one above the highest block with nonzero opacity, or 0
        // if the column has none.
        int[] map = new int[256];
        NBTTagList sections = level.func_150295_c("Sections", 10);

        IBlockState[][] states = new IBlockState[16][];
        for (int i = 0; i < sections.func_74745_c(); i++) {
            NBTTagCompound s = sections.func_150305_b(i);
            int y = s.func_74771_c("Y");
            // Sections with Y outside 0 to 15 or without a Blocks array are treated as empty.
            if (y < 0 || y >= 16 || !s.func_150297_b("Blocks", 7)) {
                continue;
            }
            byte[] blocks = s.func_74770_j("Blocks");
            NibbleArray data = new NibbleArray(s.func_74770_j("Data"));
            NibbleArray add = s.func_150297_b("Add", 7) ? new NibbleArray(s.func_74770_j("Add")) : null;
            IBlockState[] out = new IBlockState[4096];
            // Also bounded by the array length, so a short Blocks array leaves the remaining cells
            // empty.
            for (int j = 0; j < 4096 && j < blocks.length; j++) {
                // The layout is y << 8 | z << 4 | x: j 0x123 gives y 1, z 2, x 3.
                int x = j & 15;
                int by = j >> 8 & 15;
                int z = j >> 4 & 15;
                // Add supplies the bits above the low 8, and the byte is read unsigned: byte -1
                // with add 1 gives id 511. Id 0 is treated as empty.
                int id = (add == null ? 0 : add.func_76582_a(x, by, z)) << 8 | blocks[j] & 255;
                if (id == 0) {
                    continue;
                }
                // An id with no matching block leaves the cell empty.
                Block block = ids != null ? ids.get(id) : Block.func_149729_e(id);
                if (block != null) {
                    out[j] = stateOf(block, data.func_76582_a(x, by, z));
                }
            }
            states[y] = out;
        }

        // Start each column scan at the top of the highest non-empty section.
        int topSection = -1;
        // With no usable sections, topSection stays -1, the column loop never runs, and every
        // value stays 0.
        for (int s = 15; s >= 0; s--) {
            if (states[s] != null) {
                topSection = s;
                break;
            }
        }

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // k is the block height plus one: with topSection 3 the scan starts at k 64, which
                // checks y 63.
                for (int k = (topSection + 1) * 16; k > 0; k--) {
                    IBlockState[] s = states[k - 1 >> 4];
                    IBlockState state = s == null ? null : s[((k - 1 & 15) << 8) | (z << 4) | x];
                    if (state != null && opacity(state) != 0) {
                        // Stores k, one above the block found, so a block at y 63 gives 64.
                        map[z << 4 | x] = k;
                        break;
                    }
                }
            }
        }
        return map;
    }

    /**
     * Metadata that makes func_176203_a throw falls back to the block's func_176223_P state.
     */
    private static IBlockState stateOf(Block block, int meta) {
        try {
            return block.func_176203_a(meta);
        } catch (RuntimeException e) {
            return block.func_176223_P();
        }
    }

    private static int opacity(IBlockState state) {
        try {
            return state.func_185891_c();
        } catch (RuntimeException e) {
            // a block that fails to report its opacity is treated as opaque
            return 255;
        }
    }

    /**
     * The block ids this world's chunks were saved with, read from its level.dat — they
     * can differ from the current session's.
     */
    @Nullable
    public static Map<Integer, Block> worldBlockIds(File world) {
        // Returns null when level.dat is absent, has no id list, or cannot be read; heightMap then
        // uses the current ids.
        File file = new File(world, "level.dat");
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            NBTTagCompound root = CompressedStreamTools.func_74796_a(in);
            NBTTagList ids = root.func_74775_l("FML").func_74775_l("Registries")
                    .func_74775_l("minecraft:blocks").func_150295_c("ids", 10);
            if (ids.func_74745_c() == 0) {
                return null;
            }
            Map<Integer, Block> out = new HashMap<>();
            for (int i = 0; i < ids.func_74745_c(); i++) {
                NBTTagCompound e = ids.func_150305_b(i);
                // Entries naming blocks that are not in the current registry are dropped, so
                // heightMap leaves those ids empty.
                Block block = Block.field_149771_c.func_148741_d(new ResourceLocation(e.func_74779_i("K")))
                        ? Block.field_149771_c.func_82594_a(new ResourceLocation(e.func_74779_i("K"))) : null;
                if (block != null) {
                    out.put(e.func_74762_e("V"), block);
                }
            }
            return out;
        } catch (IOException | RuntimeException e) {
            BackportCore.LOGGER.warn("Optimize World: cannot read {}'s block ids; using this game's",
                    world.getName(), e);
            return null;
        }
    }

    /**
     * Close errors are logged instead of thrown, so the cleanup loop in work() still reaches every
     * remaining file.
     */
    private static void close(RegionFile region) {
        try {
            region.func_76708_c();
        } catch (IOException e) {
            BackportCore.LOGGER.error("Error upgrading chunk", e);
        }
    }
}
