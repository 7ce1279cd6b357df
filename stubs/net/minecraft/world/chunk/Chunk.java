// Stand-in for net.minecraft.world.chunk.Chunk (Minecraft + Forge): a 16x256x16 column of sections with biomes,
// height map, light, tile entities, entity lists and attached capabilities, kept in memory.
package net.minecraft.world.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.event.world.ChunkEvent;

public class Chunk implements ICapabilityProvider {
    public static final ExtendedBlockStorage field_186036_a = null;

    public final int field_76635_g;
    public final int field_76647_h;
    private final World field_76637_e;
    private final ExtendedBlockStorage[] field_76652_q = new ExtendedBlockStorage[16];
    private final byte[] field_76651_r = new byte[256];
    private final int[] field_76634_f = new int[256];
    private final Map<BlockPos, TileEntity> field_150816_i = new HashMap<>();
    private final ClassInheritanceMultiMap<Entity>[] field_76645_j;
    private CapabilityDispatcher capabilities;
    private boolean field_76636_d;
    private boolean field_76646_k;
    private boolean field_150814_l;
    private boolean field_150815_m;
    private boolean field_76643_l;

    @SuppressWarnings("unchecked")
    public Chunk(World world, int x, int z) {
        this.field_76637_e = world;
        this.field_76635_g = x;
        this.field_76647_h = z;
        this.field_76645_j = new ClassInheritanceMultiMap[16];
        for (int i = 0; i < 16; i++) field_76645_j[i] = new ClassInheritanceMultiMap<>(Entity.class);
        java.util.Arrays.fill(field_76651_r, (byte) -1);
        if (world != null) capabilities = CapabilityDispatcher.gather(Chunk.class, this);
    }

    public Chunk(World world, ChunkPrimer primer, int x, int z) {
        this(world, x, z);
        boolean sky = world == null || world.field_73011_w.func_191066_m();
        for (int bx = 0; bx < 16; bx++) {
            for (int bz = 0; bz < 16; bz++) {
                for (int y = 0; y < 256; y++) {
                    IBlockState s = primer.func_177856_a(bx, y, bz);
                    if (s.func_177230_c() == Blocks.field_150350_a) continue;
                    int section = y >> 4;
                    if (field_76652_q[section] == field_186036_a) field_76652_q[section] = new ExtendedBlockStorage(section << 4, sky);
                    field_76652_q[section].func_177484_a(bx, y & 15, bz, s);
                }
            }
        }
        func_76590_a();
    }

    public World func_177412_p() {
        return field_76637_e;
    }

    public ChunkPos func_76632_l() {
        return new ChunkPos(field_76635_g, field_76647_h);
    }

    public ExtendedBlockStorage[] func_76587_i() {
        return field_76652_q;
    }

    public void func_76602_a(ExtendedBlockStorage[] sections) {
        System.arraycopy(sections, 0, field_76652_q, 0, field_76652_q.length);
    }

    public IBlockState func_177435_g(BlockPos pos) {
        return func_186032_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public IBlockState func_186032_a(int x, int y, int z) {
        if (y >= 0 && y >> 4 < field_76652_q.length) {
            ExtendedBlockStorage s = field_76652_q[y >> 4];
            if (s != field_186036_a) return s.func_177485_a(x & 15, y & 15, z & 15);
        }
        return Blocks.field_150350_a.func_176223_P();
    }

    /** Sets the state; returns the old one, or null when nothing changed. Handles tile entities and the height map. */
    @Nullable
    public IBlockState func_177436_a(BlockPos pos, IBlockState state) {
        int x = pos.func_177958_n() & 15;
        int y = pos.func_177956_o();
        int z = pos.func_177952_p() & 15;
        IBlockState old = func_177435_g(pos);
        if (old == state) return null;
        Block block = state.func_177230_c();
        Block oldBlock = old.func_177230_c();
        ExtendedBlockStorage section = field_76652_q[y >> 4];
        if (section == field_186036_a) {
            if (block == Blocks.field_150350_a) return null;
            section = new ExtendedBlockStorage(y >> 4 << 4, field_76637_e == null || field_76637_e.field_73011_w.func_191066_m());
            field_76652_q[y >> 4] = section;
        }
        boolean remote = field_76637_e == null || field_76637_e.field_72995_K;
        section.func_177484_a(x, y & 15, z, state);
        if (!remote && oldBlock != block) oldBlock.func_180663_b(field_76637_e, pos, old);
        if (oldBlock.hasTileEntity(old) && oldBlock != block) {
            if (field_76637_e != null) field_76637_e.func_175713_t(pos);
            else func_177425_e(pos);
        }
        if (section.func_177485_a(x, y & 15, z).func_177230_c() != block) return null;
        // Only the height map follows the change. Minecraft's setBlockState also updates
        // precipitation height and sky light and relights the column, and this stub does none of
        // that.
        updateHeight(x, z);
        if (!remote && oldBlock != block) block.func_176213_c(field_76637_e, pos, state);
        if (block.hasTileEntity(state) && field_76637_e != null) {
            TileEntity te = func_177424_a(pos, EnumCreateEntityType.CHECK);
            if (te == null) {
                te = block.createTileEntity(field_76637_e, state);
                if (te != null) field_76637_e.func_175690_a(pos, te);
            }
        }
        field_76643_l = true;
        return old;
    }

    private void updateHeight(int x, int z) {
        int top = 0;
        for (int y = func_76625_h() + 15; y >= 0; y--) {
            // This counts any non-air block, whereas Minecraft's height map counts only blocks
            // with nonzero light opacity, so a glass roof raises it here but not there.
            if (func_186032_a(x, y, z).func_177230_c() != Blocks.field_150350_a) {
                top = y + 1;
                break;
            }
        }
        field_76634_f[z << 4 | x] = top;
    }

    public void func_76590_a() {
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) updateHeight(x, z);
        field_76643_l = true;
    }

    /**
     * generateSkylightMap: the height map, then (with a sky) each column's sky light from the top down: 15 above the
     * column, less each block's light opacity on the way down.
     */
    public void func_76603_b() {
        func_76590_a();
        if (field_76637_e == null || !field_76637_e.field_73011_w.func_191066_m()) return;
        int top = func_76625_h() + 15;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int light = 15;
                for (int y = top; y >= 0; y--) {
                    // Clear blocks cost nothing here, whereas Minecraft takes at least 1 per block
                    // once light has dropped below 15 and stops at zero.
                    light = Math.max(0, light - func_150808_b(x, y, z));
                    ExtendedBlockStorage s = field_76652_q[y >> 4];
                    if (s != field_186036_a) s.func_76657_c(x, y & 15, z, light);
                }
            }
        }
    }

    /** getBlockLightOpacity at chunk-relative x and z (the state's own opacity; the chunk may not be in its world yet). */
    public int func_150808_b(int x, int y, int z) {
        return func_186032_a(x, y, z).func_185891_c();
    }

    public int func_76611_b(int x, int z) {
        return field_76634_f[(z & 15) << 4 | (x & 15)];
    }

    public int[] func_177445_q() {
        return field_76634_f;
    }

    public int func_76625_h() {
        for (int i = field_76652_q.length - 1; i >= 0; i--) if (field_76652_q[i] != field_186036_a) return field_76652_q[i].func_76662_d();
        return 0;
    }

    public boolean func_76621_g() {
        return false;
    }

    public int func_177413_a(EnumSkyBlock type, BlockPos pos) {
        int y = pos.func_177956_o();
        if (y < 0 || y >= 256) return type.field_77198_c;
        ExtendedBlockStorage s = field_76652_q[y >> 4];
        int x = pos.func_177958_n() & 15;
        int z = pos.func_177952_p() & 15;
        // An empty section reads full sky light here wherever the world has sky, whereas Minecraft
        // gives that only where the column is open to the sky and 0 otherwise.
        if (s == field_186036_a) return type == EnumSkyBlock.SKY && field_76637_e != null && field_76637_e.field_73011_w.func_191066_m()
                ? type.field_77198_c : (type == EnumSkyBlock.SKY ? 0 : type.field_77198_c);
        return type == EnumSkyBlock.SKY ? s.func_76670_c(x, y & 15, z) : s.func_76674_d(x, y & 15, z);
    }

    public void func_177431_a(EnumSkyBlock type, BlockPos pos, int value) {
        int y = pos.func_177956_o();
        if (y < 0 || y >= 256) return;
        ExtendedBlockStorage s = field_76652_q[y >> 4];
        if (s == field_186036_a) {
            s = new ExtendedBlockStorage(y >> 4 << 4, field_76637_e == null || field_76637_e.field_73011_w.func_191066_m());
            field_76652_q[y >> 4] = s;
        }
        int x = pos.func_177958_n() & 15;
        int z = pos.func_177952_p() & 15;
        if (type == EnumSkyBlock.SKY) s.func_76657_c(x, y & 15, z, value);
        else s.func_76677_d(x, y & 15, z, value);
        field_76643_l = true;
    }

    public void func_76612_a(Entity entity) {
        int section = Math.max(0, Math.min(15, (int) Math.floor(entity.field_70163_u / 16.0D)));
        entity.field_70175_ag = true;
        entity.field_70176_ah = field_76635_g;
        entity.field_70162_ai = section;
        entity.field_70164_aj = field_76647_h;
        field_76645_j[section].add(entity);
    }

    public void func_76622_b(Entity entity) {
        for (ClassInheritanceMultiMap<Entity> list : field_76645_j) list.remove(entity);
    }

    public ClassInheritanceMultiMap<Entity>[] func_177429_s() {
        return field_76645_j;
    }

    @Nullable
    public TileEntity func_177424_a(BlockPos pos, EnumCreateEntityType type) {
        TileEntity te = field_150816_i.get(pos);
        if (te != null && te.func_145837_r()) {
            field_150816_i.remove(pos);
            te = null;
        }
        // QUEUED acts like CHECK here, whereas Minecraft queues the position and creates the tile
        // entity on a later tick.
        if (te == null && type == EnumCreateEntityType.IMMEDIATE && field_76637_e != null) {
            IBlockState state = func_177435_g(pos);
            if (state.func_177230_c().hasTileEntity(state)) {
                te = state.func_177230_c().createTileEntity(field_76637_e, state);
                if (te != null) field_76637_e.func_175690_a(pos, te);
            }
        }
        return te;
    }

    public void func_177426_a(BlockPos pos, TileEntity te) {
        if (te.func_145831_w() != field_76637_e) te.func_145834_a(field_76637_e);
        te.func_174878_a(pos);
        IBlockState state = func_177435_g(pos);
        if (state.func_177230_c().hasTileEntity(state)) {
            TileEntity old = field_150816_i.put(pos, te);
            if (old != null && old != te) old.func_145843_s();
            te.func_145829_t();
        }
    }

    public void func_150813_a(TileEntity te) {
        func_177426_a(te.func_174877_v(), te);
        if (field_76636_d && field_76637_e != null) field_76637_e.func_175690_a(te.func_174877_v(), te);
    }

    public void func_177425_e(BlockPos pos) {
        TileEntity te = field_150816_i.remove(pos);
        if (te != null) te.func_145843_s();
    }

    public Map<BlockPos, TileEntity> func_177434_r() {
        return field_150816_i;
    }

    public byte[] func_76605_m() {
        return field_76651_r;
    }

    public Biome func_177411_a(BlockPos pos, BiomeProvider provider) {
        int i = (pos.func_177952_p() & 15) << 4 | (pos.func_177958_n() & 15);
        int id = field_76651_r[i] & 255;
        Biome b = id == 255 ? null : Biome.func_150568_d(id);
        if (b == null) {
            // This may return null, whereas Minecraft falls back to plains both for the provider
            // lookup and for an id it cannot resolve.
            b = provider.func_180300_a(pos, null);
            if (b != null) field_76651_r[i] = (byte) (Biome.func_185362_a(b) & 255);
        }
        return b;
    }

    public void func_76631_c() {
        field_76636_d = true;
        if (field_76637_e != null) {
            for (TileEntity te : new ArrayList<>(field_150816_i.values())) field_76637_e.func_175690_a(te.func_174877_v(), te);
            // entities read from the chunk's save join the world as it loads
            for (ClassInheritanceMultiMap<Entity> list : field_76645_j) {
                for (Entity e : new ArrayList<>(list)) {
                    if (!field_76637_e.field_72996_f.contains(e) && !field_76637_e.func_72838_d(e)) list.remove(e);
                }
            }
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this));
        }
    }

    public void func_76623_d() {
        field_76636_d = false;
        if (field_76637_e != null) {
            for (TileEntity te : field_150816_i.values()) field_76637_e.func_147457_a(te);
            for (ClassInheritanceMultiMap<Entity> list : field_76645_j) field_76637_e.func_175681_c(new ArrayList<>(list));
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(this));
        }
    }

    public void func_186034_a(IChunkProvider provider, IChunkGenerator generator) {
        if (!field_76646_k) {
            field_76646_k = true;
            // This populates at once and ignores the provider, whereas Minecraft waits for the
            // neighbouring chunks it needs and also runs Forge's registered world generators.
            generator.func_185931_b(field_76635_g, field_76647_h);
            field_76643_l = true;
        }
    }

    public boolean func_177410_o() {
        return field_76636_d;
    }

    public void func_177417_c(boolean loaded) {
        this.field_76636_d = loaded;
    }

    public boolean func_177419_t() {
        return field_76646_k;
    }

    public void func_177422_i(boolean populated) {
        this.field_76646_k = populated;
    }

    public boolean func_177423_u() {
        return field_150814_l;
    }

    public void func_177421_e(boolean populated) {
        this.field_150814_l = populated;
    }

    public boolean func_186035_j() {
        return field_150815_m;
    }

    public void func_150804_b(boolean skipRecheckGaps) {
        // Minecraft's onTick also checks light and creates queued tile entities, whereas here it
        // only sets the two flags.
        field_150815_m = true;
        field_150814_l = true;
    }

    public void func_76594_o() {
    }

    public void func_76630_e() {
        field_76643_l = true;
    }

    /** needsSaving: changed since the last save, or (saving all) holding entities. */
    public boolean func_76601_a(boolean saveAll) {
        // Minecraft also saves a chunk holding entities every 600 ticks when not saving all, but
        // there is no such timer here.
        if (saveAll) for (ClassInheritanceMultiMap<Entity> list : field_76645_j) if (!list.isEmpty()) return true;
        return field_76643_l;
    }

    public void func_177427_f(boolean modified) {
        this.field_76643_l = modified;
    }

    public Random func_76617_a(long salt) {
        // The products are long here, whereas Minecraft takes x*x*4987142, x*5947611, z*z and
        // z*389711 in int arithmetic, so seeds match only while no int product overflows. With x =
        // 1000, x*x*4987142 is 4987142000000 here but wraps in Minecraft.
        return new Random(field_76637_e.func_72905_C() + field_76635_g * field_76635_g * 4987142L + field_76635_g * 5947611L
                + field_76647_h * field_76647_h * 4392871L + field_76647_h * 389711L ^ salt);
    }

    @Override
    public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
        return capabilities != null && capabilities.hasCapability(capability, facing);
    }

    @Override
    @Nullable
    public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
        return capabilities == null ? null : capabilities.getCapability(capability, facing);
    }

    /** Forge: the capabilities attached to this chunk (saved under ForgeCaps), or null when none were. */
    @Nullable
    public CapabilityDispatcher getCapabilities() {
        return capabilities;
    }

    public enum EnumCreateEntityType {
        IMMEDIATE, QUEUED, CHECK
    }
}
