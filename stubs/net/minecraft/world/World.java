// Stand-in for net.minecraft.world.World (Minecraft + Forge): a dimension's blocks, tile entities and entities kept per
// chunk in memory, with neighbour notification, light values, time, weather, rules and saved data. Sounds, particles
// and render updates do nothing; there is no redstone power.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSetMultimap;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.profiler.Profiler;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.SaveHandler;
import net.minecraft.world.storage.WorldInfo;
import net.minecraft.world.storage.loot.LootTableManager;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

public abstract class World implements IBlockAccess, ICapabilityProvider {
    private int field_181546_a = 63;
    public final List<Entity> field_72996_f = new ArrayList<>();
    protected final List<Entity> field_72997_g = new ArrayList<>();
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    public final List<TileEntity> field_175730_i = new ArrayList<>();
    private final List<TileEntity> field_147483_b = new ArrayList<>();
    public final List<EntityPlayer> field_73010_i = new ArrayList<>();
    public final List<Entity> field_73007_j = new ArrayList<>();
    protected final Map<Integer, Entity> field_175729_l = new HashMap<>();
    private int field_73008_k;
    protected float field_73003_n;
    protected float field_73004_o;
    protected float field_73018_p;
    protected float field_73017_q;
    private int field_73016_r;
    public final Random field_73012_v = new Random();
    public final WorldProvider field_73011_w;
    protected IChunkProvider field_73020_y;
    protected final ISaveHandler field_73019_z;
    protected WorldInfo field_72986_A;
    protected MapStorage field_72988_C;
    protected MapStorage perWorldStorage;
    public final Profiler field_72984_F;
    public final boolean field_72995_K;
    private final WorldBorder field_175728_M;
    protected LootTableManager field_184151_B;
    public boolean captureBlockSnapshots;
    public boolean restoringBlockSnapshots;
    private CapabilityDispatcher capabilities;

    protected World(@Nullable ISaveHandler saveHandler, WorldInfo info, WorldProvider provider, Profiler profiler, boolean client) {
        this.field_73019_z = saveHandler;
        this.field_72984_F = profiler;
        this.field_72986_A = info;
        this.field_73011_w = provider;
        this.field_72995_K = client;
        this.field_175728_M = provider.func_177501_r();
        this.field_72988_C = saveHandler instanceof SaveHandler sh ? sh.mapStorage() : new MapStorage(saveHandler);
        this.perWorldStorage = field_72988_C;
        provider.func_76558_a(this);
    }

    /** Called once the world is built (WorldServer's init and WorldClient's constructor). */
    protected void initCapabilities() {
        this.capabilities = CapabilityDispatcher.gather(World.class, this);
    }

    protected abstract IChunkProvider func_72970_h();

    public IChunkProvider func_72863_F() {
        return field_73020_y;
    }

    // ---- blocks

    public boolean func_189509_E(BlockPos pos) {
        return pos.func_177956_o() < 0 || pos.func_177956_o() >= 256;
    }

    public boolean func_175701_a(BlockPos pos) {
        return !func_189509_E(pos) && pos.func_177958_n() >= -30000000 && pos.func_177952_p() >= -30000000
                && pos.func_177958_n() < 30000000 && pos.func_177952_p() < 30000000;
    }

    public Chunk func_175726_f(BlockPos pos) {
        return func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    public Chunk func_72964_e(int x, int z) {
        return field_73020_y.func_186025_d(x, z);
    }

    public boolean func_175680_a(int x, int z, boolean allowEmpty) {
        Chunk c = field_73020_y.func_186026_b(x, z);
        return c != null && (allowEmpty || !c.func_76621_g());
    }

    public boolean func_175667_e(BlockPos pos) {
        return func_175668_a(pos, true);
    }

    public boolean func_175668_a(BlockPos pos, boolean allowEmpty) {
        return func_175701_a(pos) && func_175680_a(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4, allowEmpty);
    }

    public boolean func_175648_a(BlockPos center, int radius, boolean allowEmpty) {
        return isAreaLoaded(center.func_177958_n() - radius, center.func_177956_o() - radius, center.func_177952_p() - radius,
                center.func_177958_n() + radius, center.func_177956_o() + radius, center.func_177952_p() + radius, allowEmpty);
    }

    public boolean func_175707_a(BlockPos from, BlockPos to) {
        return isAreaLoaded(from.func_177958_n(), from.func_177956_o(), from.func_177952_p(), to.func_177958_n(),
                to.func_177956_o(), to.func_177952_p(), true);
    }

    private boolean isAreaLoaded(int x1, int y1, int z1, int x2, int y2, int z2, boolean allowEmpty) {
        if (y2 < 0 || y1 >= 256) return false;
        for (int cx = x1 >> 4; cx <= x2 >> 4; cx++)
            for (int cz = z1 >> 4; cz <= z2 >> 4; cz++)
                if (!func_175680_a(cx, cz, allowEmpty)) return false;
        return true;
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        if (func_189509_E(pos)) return Blocks.field_150350_a.func_176223_P();
        return func_175726_f(pos).func_177435_g(pos);
    }

    /** isBlockModifiable: whether the player may change the block here (no spawn protection in this world). */
    public boolean func_175660_a(net.minecraft.entity.player.EntityPlayer player, BlockPos pos) {
        return true;
    }

    @Override
    public boolean func_175623_d(BlockPos pos) {
        IBlockState state = func_180495_p(pos);
        return state.func_177230_c().isAir(state, this, pos);
    }

    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        return func_180501_a(pos, state, 3);
    }

    /** setBlockState: flag 1 notifies the neighbours, flag 2 tells the event listeners (they send the change to clients). */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        if (func_189509_E(pos)) return false;
        if (!field_72995_K && field_72986_A.func_76067_t() == WorldType.field_180272_g) return false;
        pos = pos.func_185334_h();
        Chunk chunk = func_175726_f(pos);
        IBlockState old = chunk.func_177436_a(pos, state);
        if (old == null) return false;
        IBlockState now = func_180495_p(pos);
        if (now != old && (now.func_185891_c() != old.func_185891_c()
                || now.func_177230_c().getLightValue(now, this, pos) != old.func_177230_c().getLightValue(old, this, pos))) {
            func_175664_x(pos);
        }
        // Unlike Forge, captureBlockSnapshots is never read here, so no snapshot is taken and
        // these notifications are never held back.
        if ((flags & 2) != 0 && (!field_72995_K || (flags & 4) == 0)) func_184138_a(pos, old, now, flags);
        // Comparators beside the block are not updated afterwards, as Minecraft does when the new
        // state gives comparator input.
        if (!field_72995_K && (flags & 1) != 0) func_175685_c(pos, old.func_177230_c(), true);
        return true;
    }

    public boolean func_175698_g(BlockPos pos) {
        return func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }

    public boolean func_175655_b(BlockPos pos, boolean dropBlock) {
        IBlockState state = func_180495_p(pos);
        Block block = state.func_177230_c();
        if (block.isAir(state, this, pos)) return false;
        func_175718_b(2001, pos, Block.func_176210_f(state));
        if (dropBlock) block.func_176226_b(this, pos, state, 0);
        return func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }

    /** notifyBlockUpdate: told to the event listeners. */
    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
        for (IWorldEventListener l : field_73021_x) l.func_184376_a(this, pos, oldState, newState, flags);
    }

    public void func_175704_b(BlockPos from, BlockPos to) {
    }

    public void func_147458_c(int x1, int y1, int z1, int x2, int y2, int z2) {
    }

    public void func_175685_c(BlockPos pos, Block block, boolean updateObservers) {
        // Forge: the neighbours are told only when NeighborNotifyEvent is not cancelled.
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.world.BlockEvent.NeighborNotifyEvent(
                this, pos, func_180495_p(pos), java.util.EnumSet.allOf(EnumFacing.class), updateObservers))) return;
        // Neighbours are told in EnumFacing's order (down, up, north, south, west, east), not
        // Minecraft's west, east, down, up, north, south, and observers are not updated even when
        // updateObservers is true.
        for (EnumFacing f : EnumFacing.field_82609_l) func_190524_a(pos.func_177972_a(f), block, pos);
    }

    public void func_190524_a(BlockPos pos, Block block, BlockPos fromPos) {
        if (field_72995_K) return;
        IBlockState state = func_180495_p(pos);
        state.func_189546_a(this, pos, block, fromPos);
    }

    public void func_175666_e(BlockPos pos, Block block) {
        // Only the neighbours themselves are told; Minecraft also reaches past a neighbour that is
        // a normal cube to the block beyond it.
        for (EnumFacing f : EnumFacing.field_176754_o) {
            BlockPos side = pos.func_177972_a(f);
            if (func_175667_e(side)) func_190524_a(side, block, pos);
        }
    }

    public void func_175641_c(BlockPos pos, Block block, int eventId, int eventParam) {
        IBlockState state = func_180495_p(pos);
        if (state.func_177230_c() == block) block.func_189539_a(state, this, pos, eventId, eventParam);
    }

    public void func_175684_a(BlockPos pos, Block block, int delay) {
    }

    public void func_180497_b(BlockPos pos, Block block, int delay, int priority) {
    }

    /** getStrongPower: the power the block at pos gives strongly towards the given side. */
    @Override
    public int func_175627_a(BlockPos pos, EnumFacing direction) {
        return func_180495_p(pos).func_185893_b(this, pos, direction);
    }

    /** getStrongPower: the strongest power the neighbours give strongly into pos. */
    public int func_175676_y(BlockPos pos) {
        int max = 0;
        for (EnumFacing f : EnumFacing.field_82609_l) max = Math.max(max, func_175627_a(pos.func_177972_a(f), f));
        return max;
    }

    /** getRedstonePower: what the block at pos gives towards facing (a solid cube passes on the power it is given strongly). */
    public int func_175651_c(BlockPos pos, EnumFacing facing) {
        IBlockState state = func_180495_p(pos);
        return state.func_185915_l() ? func_175676_y(pos) : state.func_185911_a(this, pos, facing);
    }

    /** isSidePowered */
    public boolean func_175709_b(BlockPos pos, EnumFacing side) {
        return func_175651_c(pos, side) > 0;
    }

    /** isBlockPowered: a neighbour gives power into pos. */
    public boolean func_175640_z(BlockPos pos) {
        return func_175687_A(pos) > 0;
    }

    /** isBlockIndirectlyGettingPowered: the strongest power a neighbour gives into pos. */
    public int func_175687_A(BlockPos pos) {
        int max = 0;
        for (EnumFacing f : EnumFacing.field_82609_l) max = Math.max(max, func_175651_c(pos.func_177972_a(f), f));
        return max;
    }

    @Override
    public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean _default) {
        if (!func_175701_a(pos)) return _default;
        Chunk chunk = field_73020_y.func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        if (chunk == null) return _default;
        return func_180495_p(pos).isSideSolid(this, pos, side);
    }

    public int func_72800_K() {
        return 256;
    }

    public int func_181545_F() {
        return field_181546_a;
    }

    public int func_189649_b(int x, int z) {
        if (x < -30000000 || z < -30000000 || x >= 30000000 || z >= 30000000) return func_181545_F() + 1;
        if (!func_175680_a(x >> 4, z >> 4, true)) return 0;
        return func_72964_e(x >> 4, z >> 4).func_76611_b(x & 15, z & 15);
    }

    public BlockPos func_175645_m(BlockPos pos) {
        return new BlockPos(pos.func_177958_n(), func_189649_b(pos.func_177958_n(), pos.func_177952_p()), pos.func_177952_p());
    }

    public BlockPos func_175672_r(BlockPos pos) {
        Chunk chunk = func_175726_f(pos);
        BlockPos at = new BlockPos(pos.func_177958_n(), chunk.func_76625_h() + 16, pos.func_177952_p());
        while (at.func_177956_o() >= 0) {
            BlockPos below = at.func_177977_b();
            // Leaves and foliage end the search here; Forge passes over them to the ground
            // beneath.
            if (chunk.func_177435_g(below).func_185904_a().func_76230_c()) break;
            at = below;
        }
        return at;
    }

    public BlockPos func_175725_q(BlockPos pos) {
        Chunk chunk = func_175726_f(pos);
        for (int y = chunk.func_76625_h() + 15; y >= 0; y--) {
            Material m = chunk.func_186032_a(pos.func_177958_n(), y, pos.func_177952_p()).func_185904_a();
            if (m.func_76230_c() || m.func_76224_d()) return new BlockPos(pos.func_177958_n(), y + 1, pos.func_177952_p());
        }
        return new BlockPos(pos.func_177958_n(), 0, pos.func_177952_p());
    }

    public boolean func_184143_b(AxisAlignedBB box) {
        int x1 = MathHelper.func_76128_c(box.field_72340_a), x2 = MathHelper.func_76143_f(box.field_72336_d);
        int y1 = MathHelper.func_76128_c(box.field_72338_b), y2 = MathHelper.func_76143_f(box.field_72337_e);
        int z1 = MathHelper.func_76128_c(box.field_72339_c), z2 = MathHelper.func_76143_f(box.field_72334_f);
        for (int x = x1; x < x2; x++)
            for (int y = y1; y < y2; y++)
                for (int z = z1; z < z2; z++)
                    if (func_180495_p(new BlockPos(x, y, z)).func_185904_a() != Material.field_151579_a) return true;
        return false;
    }

    public boolean func_147470_e(AxisAlignedBB box) {
        int x1 = MathHelper.func_76128_c(box.field_72340_a), x2 = MathHelper.func_76143_f(box.field_72336_d);
        int y1 = MathHelper.func_76128_c(box.field_72338_b), y2 = MathHelper.func_76143_f(box.field_72337_e);
        int z1 = MathHelper.func_76128_c(box.field_72339_c), z2 = MathHelper.func_76143_f(box.field_72334_f);
        if (!isAreaLoaded(x1, y1, z1, x2, y2, z2, true)) return false;
        for (int x = x1; x < x2; x++)
            for (int y = y1; y < y2; y++)
                for (int z = z1; z < z2; z++) {
                    IBlockState s = func_180495_p(new BlockPos(x, y, z));
                    if (s.func_177230_c() == Blocks.field_150480_ab || s.func_185904_a() == Material.field_151587_i) return true;
                }
        return false;
    }

    // ---- biomes

    @Override
    public Biome func_180494_b(BlockPos pos) {
        if (func_175667_e(pos)) return func_175726_f(pos).func_177411_a(pos, func_72959_q());
        return func_72959_q().func_180631_a(pos);
    }

    public BiomeProvider func_72959_q() {
        return field_73011_w.func_177499_m();
    }

    public boolean func_175708_f(BlockPos pos, boolean checkLight) {
        Biome b = func_180494_b(pos);
        // checkLight is ignored: only temperature, height and air are checked, where Minecraft
        // with checkLight also needs block light under 10 and a spot a snow layer can be placed,
        // and without it asks only the temperature.
        return b.func_180626_a(pos) < 0.15F && pos.func_177956_o() >= 0 && pos.func_177956_o() < 256
                && func_180495_p(pos).func_185904_a() == Material.field_151579_a;
    }

    // ---- light (stored values; only the changed block is re-lit)

    public int func_175642_b(EnumSkyBlock type, BlockPos pos) {
        if (pos.func_177956_o() < 0) pos = new BlockPos(pos.func_177958_n(), 0, pos.func_177952_p());
        if (!func_175701_a(pos)) return type.field_77198_c;
        if (!func_175667_e(pos)) return type.field_77198_c;
        return func_175726_f(pos).func_177413_a(type, pos);
    }

    public void func_175653_a(EnumSkyBlock type, BlockPos pos, int value) {
        if (func_175701_a(pos) && func_175667_e(pos)) func_175726_f(pos).func_177431_a(type, pos, value);
    }

    public int func_175699_k(BlockPos pos) {
        int sky = func_175642_b(EnumSkyBlock.SKY, pos) - field_73008_k;
        return Math.max(sky, func_175642_b(EnumSkyBlock.BLOCK, pos));
    }

    @Override
    public int func_175626_b(BlockPos pos, int lightValue) {
        // The block's own stored light is read; Minecraft reads through getLightFromNeighborsFor,
        // which for blocks using neighbour brightness, such as slabs and stairs, takes the
        // brightest neighbour.
        int sky = func_175642_b(EnumSkyBlock.SKY, pos);
        int block = Math.max(func_175642_b(EnumSkyBlock.BLOCK, pos), lightValue);
        return sky << 20 | block << 4;
    }

    /** checkLight: as vanilla's checkLightFor, nothing is done and false returned unless the area 17 blocks around is loaded. */
    public boolean func_175664_x(BlockPos pos) {
        if (!func_175648_a(pos, 17, false)) return false;
        IBlockState state = func_180495_p(pos);
        int light = state.func_177230_c().getLightValue(state, this, pos);
        // Sky light is never rechecked, and each neighbour loses 1 whatever the block's opacity;
        // Minecraft rechecks sky light where the dimension has it and subtracts the opacity, at
        // least 1.
        if (state.getLightOpacity(this, pos) < 15) {
            for (EnumFacing f : EnumFacing.field_82609_l) {
                BlockPos n = pos.func_177972_a(f);
                if (func_175701_a(n) && func_175667_e(n)) light = Math.max(light, func_175642_b(EnumSkyBlock.BLOCK, n) - 1);
            }
        }
        func_175653_a(EnumSkyBlock.BLOCK, pos, Math.max(0, light));
        return true;
    }

    /** getLightBrightness: the light at the block as a brightness in 0..1 (vanilla's table without ambient light). */
    public float func_175724_o(BlockPos pos) {
        float f = 1.0F - func_175699_k(pos) / 15.0F;
        return (1.0F - f) / (f * 3.0F + 1.0F);
    }

    public int func_72971_b(float partialTicks) {
        float f = func_72826_c(partialTicks);
        float b = 1.0F - (MathHelper.func_76134_b(f * ((float) Math.PI * 2F)) * 2.0F + 0.5F);
        b = MathHelper.func_76131_a(b, 0.0F, 1.0F);
        b = 1.0F - b;
        b = (float) (b * (1.0D - func_72867_j(partialTicks) * 5.0F / 16.0D));
        b = (float) (b * (1.0D - func_72819_i(partialTicks) * 5.0F / 16.0D));
        b = 1.0F - b;
        return (int) (b * 11.0F);
    }

    public void func_175692_b(int value) {
        this.field_73008_k = value;
    }

    // ---- tile entities

    @Override
    @Nullable
    public TileEntity func_175625_s(BlockPos pos) {
        if (func_189509_E(pos)) return null;
        return func_175726_f(pos).func_177424_a(pos, Chunk.EnumCreateEntityType.IMMEDIATE);
    }

    public void func_175690_a(BlockPos pos, @Nullable TileEntity te) {
        pos = pos.func_185334_h();
        if (func_189509_E(pos) || te == null || te.func_145837_r()) return;
        Chunk chunk = func_175726_f(pos);
        chunk.func_177426_a(pos, te);
        func_175700_a(te);
    }

    public boolean func_175700_a(TileEntity te) {
        // A tile entity already listed is refused with false, where Minecraft adds it again and
        // returns true; Forge also sets the tile entity's world here, which this stub does not.
        if (field_147482_g.contains(te)) return false;
        field_147482_g.add(te);
        if (te instanceof ITickable) field_175730_i.add(te);
        return true;
    }

    public void func_175713_t(BlockPos pos) {
        TileEntity te = func_175726_f(pos).func_177424_a(pos, Chunk.EnumCreateEntityType.CHECK);
        if (te != null) {
            te.func_145843_s();
            field_147482_g.remove(te);
            field_175730_i.remove(te);
        }
        func_175726_f(pos).func_177425_e(pos);
    }

    public void func_147457_a(TileEntity te) {
        field_147483_b.add(te);
    }

    public void func_175646_b(BlockPos pos, TileEntity te) {
        if (func_175667_e(pos)) func_175726_f(pos).func_76630_e();
    }

    // ---- entities

    public boolean func_72838_d(Entity entity) {
        int cx = MathHelper.func_76128_c(entity.field_70165_t / 16.0D);
        int cz = MathHelper.func_76128_c(entity.field_70161_v / 16.0D);
        boolean player = entity instanceof EntityPlayer;
        // Unlike Forge, a spawn into an unloaded chunk is not refused, and items are not turned
        // away while restoringBlockSnapshots is set.
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this)) && !player) return false;
        if (player) field_73010_i.add((EntityPlayer) entity);
        func_72964_e(cx, cz).func_76612_a(entity);
        chunkOf.put(entity, new ChunkPos(cx, cz));
        field_72996_f.add(entity);
        field_175729_l.put(entity.func_145782_y(), entity);
        func_72923_a(entity);
        return true;
    }

    private final Map<Entity, ChunkPos> chunkOf = new HashMap<>();

    protected void func_72923_a(Entity entity) {
    }

    protected void func_72847_b(Entity entity) {
    }

    public boolean func_72942_c(Entity entity) {
        field_73007_j.add(entity);
        return true;
    }

    public void func_72900_e(Entity entity) {
        // Passengers and the ridden entity are not separated first, as Minecraft does before
        // setDead, and func_72847_b is not called for a player.
        entity.func_70106_y();
        if (entity instanceof EntityPlayer) field_73010_i.remove(entity);
    }

    /** removeEntityDangerously: out of the world at once. */
    public void func_72973_f(Entity entity) {
        // Drops on death are not switched off first, as Minecraft does with
        // setDropItemsWhenDead(false) before setDead.
        entity.func_70106_y();
        forget(entity);
    }

    public void func_175681_c(Collection<Entity> entities) {
        field_72997_g.addAll(entities);
    }

    private void forget(Entity entity) {
        ChunkPos at = chunkOf.remove(entity);
        if (at != null) {
            Chunk c = field_73020_y.func_186026_b(at.field_77276_a, at.field_77275_b);
            if (c != null) c.func_76622_b(entity);
        }
        field_72996_f.remove(entity);
        field_175729_l.remove(entity.func_145782_y());
        if (entity instanceof EntityPlayer) field_73010_i.remove(entity);
        func_72847_b(entity);
    }

    @Nullable
    public Entity func_73045_a(int id) {
        return field_175729_l.get(id);
    }

    @Nullable
    public EntityPlayer func_152378_a(UUID uuid) {
        for (EntityPlayer p : field_73010_i) if (uuid.equals(p.func_110124_au())) return p;
        return null;
    }

    @Nullable
    public EntityPlayer func_184137_a(double x, double y, double z, double distance, boolean spectators) {
        EntityPlayer best = null;
        double bestSq = -1.0D;
        for (EntityPlayer p : field_73010_i) {
            if (!spectators && p.func_175149_v()) continue;
            double d = p.func_70092_e(x, y, z);
            if ((distance < 0.0D || d < distance * distance) && (bestSq < 0.0D || d < bestSq)) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    public <T extends Entity> List<T> func_72872_a(Class<? extends T> type, AxisAlignedBB box) {
        // Spectators are included here; Minecraft filters them out with
        // EntitySelectors.NOT_SPECTATING.
        return func_175647_a(type, box, null);
    }

    public <T extends Entity> List<T> func_175647_a(Class<? extends T> type, AxisAlignedBB box, @Nullable Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : field_72996_f) {
            if (e.field_70128_L || !type.isInstance(e) || !e.func_174813_aQ().func_72326_a(box)) continue;
            T t = type.cast(e);
            if (filter == null || filter.apply(t)) out.add(t);
        }
        return out;
    }

    public List<Entity> func_72839_b(@Nullable Entity except, AxisAlignedBB box) {
        List<Entity> out = new ArrayList<>();
        // Spectators are kept and the parts of multipart entities are not added, unlike
        // Minecraft's NOT_SPECTATING filter and part lookup.
        for (Entity e : field_72996_f) if (e != except && !e.field_70128_L && e.func_174813_aQ().func_72326_a(box)) out.add(e);
        return out;
    }

    public List<AxisAlignedBB> func_184144_a(@Nullable Entity entity, AxisAlignedBB box) {
        List<AxisAlignedBB> out = new ArrayList<>();
        int x1 = MathHelper.func_76128_c(box.field_72340_a) - 1, x2 = MathHelper.func_76143_f(box.field_72336_d) + 1;
        int y1 = MathHelper.func_76128_c(box.field_72338_b) - 1, y2 = MathHelper.func_76143_f(box.field_72337_e) + 1;
        int z1 = MathHelper.func_76128_c(box.field_72339_c) - 1, z2 = MathHelper.func_76143_f(box.field_72334_f) + 1;
        for (int x = x1; x < x2; x++)
            for (int z = z1; z < z2; z++)
                for (int y = Math.max(0, y1); y < Math.min(256, y2); y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!func_175667_e(pos)) continue;
                    func_180495_p(pos).func_185908_a(this, pos, box, out, entity, false);
                }
        // Only block boxes are returned: Minecraft also adds the collision boxes of nearby
        // entities, such as boats, and posts Forge's GetCollisionBoxesEvent.
        return out;
    }

    /** Counts by the type's base class: monsters are EntityMob, creatures EntityAnimal, ambient EntityBat. */
    public int countEntities(EnumCreatureType type, boolean forSpawnCount) {
        // forSpawnCount is ignored and water creatures count 0; Forge matches each type's creature
        // class (IMob for monsters, so slimes and ghasts count) and for spawn counts skips
        // entities that never despawn.
        Class<?> base;
        switch (type.name()) {
            case "MONSTER": base = EntityMob.class; break;
            case "CREATURE": base = EntityAnimal.class; break;
            case "AMBIENT": base = EntityBat.class; break;
            default: return 0;
        }
        int n = 0;
        for (Entity e : field_72996_f) if (base.isInstance(e)) n++;
        return n;
    }

    public void func_72960_a(Entity entity, byte state) {
    }

    /** updateAllPlayersSleepingFlag: the server worlds keep track of sleeping players. */
    public void func_72854_c() {
    }

    /** updateEntities: weather effects, entities (moving them between chunks), then tickable tile entities. */
    public void func_72939_s() {
        for (Iterator<Entity> it = field_73007_j.iterator(); it.hasNext(); ) {
            Entity e = it.next();
            e.func_70071_h_();
            if (e.field_70128_L) it.remove();
        }
        for (Entity e : field_72997_g) forget(e);
        field_72997_g.clear();
        for (Entity e : new ArrayList<>(field_72996_f)) {
            // Passengers are updated here on their own; Minecraft skips a passenger, which its
            // mount updates, and dismounts one whose mount has gone.
            if (!e.field_70128_L) func_72870_g(e);
            if (e.field_70128_L) forget(e);
        }
        if (!field_147483_b.isEmpty()) {
            // Forge calls onChunkUnload on each marked tile entity before this removal; the stub
            // does not.
            field_175730_i.removeAll(field_147483_b);
            field_147482_g.removeAll(field_147483_b);
            field_147483_b.clear();
        }
        for (Iterator<TileEntity> it = field_175730_i.iterator(); it.hasNext(); ) {
            TileEntity te = it.next();
            if (te.func_145837_r()) {
                it.remove();
                field_147482_g.remove(te);
                continue;
            }
            if (func_175668_a(te.func_174877_v(), true)) ((ITickable) te).func_73660_a();
        }
    }

    /** updateEntity: a regular (forced) update of one entity. */
    public void func_72870_g(Entity entity) {
        func_72866_a(entity, true);
    }

    /**
     * updateEntityWithOptionalForce: ticks the entity when the chunks within 32 blocks of it are loaded (a forced
     * update asks only for its own chunk), then, ticked or not, moves it to the chunk it is now in.
     */
    public void func_72866_a(Entity entity, boolean forceUpdate) {
        int x = MathHelper.func_76128_c(entity.field_70165_t);
        int z = MathHelper.func_76128_c(entity.field_70161_v);
        // In Forge the radius is 0 only for a chunk ForgeChunkManager keeps loaded, and an
        // unforced call never ticks the entity; here a forced call needs only its own chunk and
        // both kinds tick.
        int r = forceUpdate ? 0 : 32;
        if (isAreaLoaded(x - r, 0, z - r, x + r, 0, z + r, true)) {
            entity.field_70142_S = entity.field_70165_t;
            entity.field_70137_T = entity.field_70163_u;
            entity.field_70136_U = entity.field_70161_v;
            entity.func_70071_h_();
        }
        if (entity.field_70128_L) return;
        int cx = MathHelper.func_76128_c(entity.field_70165_t / 16.0D);
        int cz = MathHelper.func_76128_c(entity.field_70161_v / 16.0D);
        ChunkPos at = chunkOf.get(entity);
        if (at == null || at.field_77276_a != cx || at.field_77275_b != cz) {
            if (at != null) {
                Chunk old = field_73020_y.func_186026_b(at.field_77276_a, at.field_77275_b);
                if (old != null) old.func_76622_b(entity);
            }
            func_72964_e(cx, cz).func_76612_a(entity);
            chunkOf.put(entity, new ChunkPos(cx, cz));
        }
    }

    // ---- ray tracing (block bounding boxes)

    @Nullable
    public RayTraceResult func_72933_a(Vec3d start, Vec3d end) {
        return func_147447_a(start, end, false, false, false);
    }

    @Nullable
    public RayTraceResult func_72901_a(Vec3d start, Vec3d end, boolean stopOnLiquid) {
        return func_147447_a(start, end, stopOnLiquid, false, false);
    }

    @Nullable
    public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreNoBox, boolean returnLastUncollidable) {
        if (Double.isNaN(start.field_72450_a) || Double.isNaN(start.field_72448_b) || Double.isNaN(start.field_72449_c)
                || Double.isNaN(end.field_72450_a) || Double.isNaN(end.field_72448_b) || Double.isNaN(end.field_72449_c)) return null;
        double dx = end.field_72450_a - start.field_72450_a;
        double dy = end.field_72448_b - start.field_72448_b;
        double dz = end.field_72449_c - start.field_72449_c;
        int x = MathHelper.func_76128_c(start.field_72450_a);
        int y = MathHelper.func_76128_c(start.field_72448_b);
        int z = MathHelper.func_76128_c(start.field_72449_c);
        int ex = MathHelper.func_76128_c(end.field_72450_a);
        int ey = MathHelper.func_76128_c(end.field_72448_b);
        int ez = MathHelper.func_76128_c(end.field_72449_c);
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tdx = dx == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dx);
        double tdy = dy == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dy);
        double tdz = dz == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dz);
        double tx = dx == 0 ? Double.MAX_VALUE : ((dx > 0 ? x + 1 - start.field_72450_a : start.field_72450_a - x) * tdx);
        double ty = dy == 0 ? Double.MAX_VALUE : ((dy > 0 ? y + 1 - start.field_72448_b : start.field_72448_b - y) * tdy);
        double tz = dz == 0 ? Double.MAX_VALUE : ((dz > 0 ? z + 1 - start.field_72449_c : start.field_72449_c - z) * tdz);
        for (int steps = 0; steps <= 200; steps++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!func_189509_E(pos) && func_175667_e(pos)) {
                IBlockState state = func_180495_p(pos);
                boolean liquid = state.func_185904_a().func_76224_d();
                boolean air = state.func_185904_a() == Material.field_151579_a;
                if (!air && (!liquid || stopOnLiquid)) {
                    AxisAlignedBB box = liquid ? Block.field_185505_j : (ignoreNoBox ? state.func_185890_d(this, pos) : state.func_185900_c(this, pos));
                    if (box != null) {
                        RayTraceResult hit = box.func_186670_a(pos).func_72327_a(start, end);
                        if (hit != null) return new RayTraceResult(hit.field_72307_f, hit.field_178784_b, pos);
                    }
                }
            }
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) {
                if (tx > 1.0D) break;
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1.0D) break;
                y += sy;
                ty += tdy;
            } else {
                if (tz > 1.0D) break;
                z += sz;
                tz += tdz;
            }
        }
        // returnLastUncollidable is ignored, so a miss always gives null; Minecraft, when it is
        // true, returns a miss result at the last block passed.
        return null;
    }

    /** getSkyColor: the daylight-scaled sky colour of the biome (vanilla's default 0x78A7FF when none). */
    public Vec3d func_72833_a(Entity entity, float partialTicks) {
        float f = MathHelper.func_76131_a(MathHelper.func_76134_b(func_72826_c(partialTicks) * ((float) Math.PI * 2F)) * 2.0F + 0.5F, 0.0F, 1.0F);
        // The colour is fixed: entity, biome, rain, thunder and lightning flashes play no part,
        // while Minecraft starts from the biome's colour and greys it for rain and thunder.
        int rgb = 0x78A7FF;
        return new Vec3d((rgb >> 16 & 255) / 255.0F * f, (rgb >> 8 & 255) / 255.0F * f, (rgb & 255) / 255.0F * f);
    }

    /** getCloudColour: white scaled by daylight and darkened by rain and thunder. */
    public Vec3d func_72824_f(float partialTicks) {
        float f = MathHelper.func_76131_a(MathHelper.func_76134_b(func_72826_c(partialTicks) * ((float) Math.PI * 2F)) * 2.0F + 0.5F, 0.0F, 1.0F);
        float r = 1.0F, g = 1.0F, b = 1.0F;
        float rain = func_72867_j(partialTicks);
        if (rain > 0.0F) {
            float grey = (r * 0.3F + g * 0.59F + b * 0.11F) * 0.6F;
            float k = 1.0F - rain * 0.95F;
            r = r * k + grey * (1.0F - k);
            g = g * k + grey * (1.0F - k);
            b = b * k + grey * (1.0F - k);
        }
        r *= f * 0.9F + 0.1F;
        g *= f * 0.9F + 0.1F;
        b *= f * 0.85F + 0.15F;
        float thunder = func_72819_i(partialTicks);
        if (thunder > 0.0F) {
            float grey = (r * 0.3F + g * 0.59F + b * 0.11F) * 0.2F;
            float k = 1.0F - thunder * 0.95F;
            r = r * k + grey * (1.0F - k);
            g = g * k + grey * (1.0F - k);
            b = b * k + grey * (1.0F - k);
        }
        return new Vec3d(r, g, b);
    }

    @Nullable
    public Scoreboard func_96441_U() {
        MinecraftServer server = func_73046_m();
        return server == null ? null : server.getScoreboard();
    }

    // ---- sounds, particles, effects (world sounds and events go to the event listeners)

    protected final List<IWorldEventListener> field_73021_x = new ArrayList<>();

    /** addEventListener. */
    public void func_72954_a(IWorldEventListener listener) {
        field_73021_x.add(listener);
    }

    /** removeEventListener. */
    public void func_72848_b(IWorldEventListener listener) {
        field_73021_x.remove(listener);
    }

    public void func_184133_a(@Nullable EntityPlayer player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        func_184148_a(player, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D, sound, category, volume, pitch);
    }

    public void func_184148_a(@Nullable EntityPlayer player, double x, double y, double z, SoundEvent sound, SoundCategory category,
                              float volume, float pitch) {
        for (IWorldEventListener l : field_73021_x) l.func_184375_a(player, sound, category, x, y, z, volume, pitch);
    }

    public void func_184134_a(double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch,
                              boolean distanceDelay) {
    }

    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double dx, double dy, double dz, int... params) {
    }

    public void func_175718_b(int type, BlockPos pos, int data) {
        func_180498_a(null, type, pos, data);
    }

    public void func_180498_a(@Nullable EntityPlayer player, int type, BlockPos pos, int data) {
        for (IWorldEventListener l : field_73021_x) l.func_180439_a(player, type, pos, data);
    }

    // ---- time, weather, seed, info, rules

    public long func_72905_C() {
        return field_72986_A.func_76063_b();
    }

    public long func_82737_E() {
        return field_72986_A.func_82573_f();
    }

    public long func_72820_D() {
        return field_72986_A.func_76073_f();
    }

    public void func_72877_b(long time) {
        field_72986_A.func_76068_b(time);
    }

    public void func_82738_a(long time) {
        field_72986_A.func_82572_b(time);
    }

    public WorldInfo func_72912_H() {
        return field_72986_A;
    }

    public GameRules func_82736_K() {
        return field_72986_A.func_82574_x();
    }

    public EnumDifficulty func_175659_aa() {
        return field_72986_A.func_176130_y();
    }

    public DifficultyInstance func_175649_E(BlockPos pos) {
        // Inhabited time is always 0 and the moon factor is phase/8 (full moon, phase 0, gives 0);
        // Minecraft reads the chunk's inhabited time and maps phases 0 to 7 to 1, 0.75, 0.5, 0.25,
        // 0, 0.25, 0.5, 0.75.
        return new DifficultyInstance(func_175659_aa(), func_72820_D(), 0L, func_72853_d() / 8.0F);
    }

    @Override
    public WorldType func_175624_G() {
        return field_72986_A.func_76067_t();
    }

    public BlockPos func_175694_M() {
        BlockPos pos = new BlockPos(field_72986_A.func_76079_c(), field_72986_A.func_76075_d(), field_72986_A.func_76074_e());
        if (!field_175728_M.func_177746_a(pos)) pos = func_175645_m(new BlockPos(field_175728_M.func_177731_f(), 0.0D, field_175728_M.func_177721_g()));
        return pos;
    }

    /** isSpawnChunk: within 128 blocks of the spawn point on both axes. */
    public boolean func_72916_c(int x, int z) {
        BlockPos spawn = func_175694_M();
        int dx = x * 16 + 8 - spawn.func_177958_n();
        int dz = z * 16 + 8 - spawn.func_177952_p();
        return dx >= -128 && dx <= 128 && dz >= -128 && dz <= 128;
    }

    public float func_72826_c(float partialTicks) {
        // Always the overworld formula; Minecraft asks the provider, so the Nether (0.5) and the
        // End (0.0) give fixed angles.
        int time = (int) (func_72820_D() % 24000L);
        float f = (time + partialTicks) / 24000.0F - 0.25F;
        if (f < 0.0F) f++;
        if (f > 1.0F) f--;
        float g = 1.0F - (float) ((Math.cos(f * Math.PI) + 1.0D) / 2.0D);
        return f + (g - f) / 3.0F;
    }

    public int func_72853_d() {
        return (int) (func_72820_D() / 24000L % 8L + 8L) % 8;
    }

    public float func_72867_j(float partialTicks) {
        return field_73004_o + (field_73018_p - field_73004_o) * partialTicks;
    }

    public float func_72819_i(float partialTicks) {
        return (field_73003_n + (field_73017_q - field_73003_n) * partialTicks) * func_72867_j(partialTicks);
    }

    public boolean func_72896_J() {
        return func_72867_j(1.0F) > 0.2D;
    }

    public boolean func_72911_I() {
        return func_72819_i(1.0F) > 0.9D;
    }

    /** Moves the rain and thunder strengths a step toward the world info's weather. */
    protected void func_72979_l() {
        field_73004_o = field_73018_p;
        // Minecraft does this only on the server in dimensions with sky light, after counting down
        // the world info's rain and thunder timers when doWeatherCycle is on; here the strengths
        // always move and the timers stay.
        field_73018_p = MathHelper.func_76131_a(field_73018_p + (field_72986_A.func_76061_m() ? 0.01F : -0.01F), 0.0F, 1.0F);
        field_73003_n = field_73017_q;
        field_73017_q = MathHelper.func_76131_a(field_73017_q + (field_72986_A.func_76059_o() ? 0.01F : -0.01F), 0.0F, 1.0F);
    }

    public int func_175658_ac() {
        return field_73016_r;
    }

    public void func_175702_c(int ticks) {
        this.field_73016_r = ticks;
    }

    @Nullable
    public BlockPos func_190528_a(String structureName, BlockPos pos, boolean findUnexplored) {
        return null;
    }

    // ---- storage, border, server, loot

    public ISaveHandler func_72860_G() {
        return field_73019_z;
    }

    public MapStorage func_175693_T() {
        return field_72988_C;
    }

    public MapStorage getPerWorldStorage() {
        return perWorldStorage;
    }

    public WorldBorder func_175723_af() {
        return field_175728_M;
    }

    @Nullable
    public MinecraftServer func_73046_m() {
        return null;
    }

    public LootTableManager func_184146_ak() {
        return field_184151_B;
    }

    // ---- Forge

    public ImmutableSetMultimap<ChunkPos, ForgeChunkManager.Ticket> getPersistentChunks() {
        return ForgeChunkManager.getPersistentChunksFor(this);
    }

    public Iterator<Chunk> getPersistentChunkIterable(Iterator<Chunk> chunks) {
        return ForgeChunkManager.getPersistentChunksIterableFor(this, chunks);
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
}
