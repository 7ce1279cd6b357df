// Stand-in for net.minecraft.world.WorldServer (Minecraft + Forge): a server dimension: chunks generated or read from
// its region files, kept in memory and saved with the world; scheduled and random block ticks, block events, time and
// weather, mob spawning, a night slept through, entities by UUID, saved data under the world folder.
package net.minecraft.world;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityTracker;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.profiler.Profiler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerChunkMap;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.template.TemplateManager;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.SaveHandler;
import net.minecraft.world.storage.WorldInfo;
import net.minecraft.world.storage.loot.LootTableManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

/**
 * Runs one server dimension per tick through func_72835_b: weather, skipping a slept-through
 * night, spawning through its WorldEntitySpawner, the clocks, scheduled block ticks, random block
 * ticks and queued block events. Scheduled ticks live in a hash set and a sorted tree set, which
 * every add and remove keeps in step. Entities are indexed by UUID as they are added or removed.
 * func_73044_a saves the data and chunks, and func_73041_k unloads them.
 */
public class WorldServer extends World implements IThreadListener {
    private final MinecraftServer field_73061_a;
    private final EntityTracker field_73062_L;
    private final PlayerChunkMap field_73063_M;
    private final Set<NextTickListEntry> field_73064_N = new HashSet<>();
    private final TreeSet<NextTickListEntry> field_73065_O = new TreeSet<>();
    private final Map<UUID, Entity> field_175741_N = new HashMap<>();
    private final WorldEntitySpawner field_175742_R = new WorldEntitySpawner();
    private final List<Object[]> field_147490_S = new ArrayList<>();
    private final File dimensionFolder;
    private boolean field_73068_P;

    /**
     * Vanilla's constructor. A null save handler means the server's world folder
     * ({@code server.getWorldFolder()}); the worlds of one folder share its handler and saved data (data/),
     * and dimensions other than 0 keep their per-world data under DIM&lt;id&gt;/data.
     */
    public WorldServer(MinecraftServer server, @Nullable ISaveHandler saveHandler, WorldInfo info, int dimensionId, Profiler profiler) {
        super(saveHandler != null ? saveHandler : SaveHandler.of(server.getWorldFolder()), info,
                DimensionType.func_186069_a(dimensionId).func_186070_d(), profiler, false);
        this.field_73061_a = server;
        this.field_73011_w.setDimension(dimensionId);
        File root = field_73019_z.func_75765_b();
        this.dimensionFolder = dimensionId == 0 ? root : new File(root, "DIM" + dimensionId);
        if (dimensionId != 0) this.perWorldStorage = new MapStorage(new SaveHandler(dimensionFolder));
        this.field_73020_y = func_72970_h();
        this.field_73062_L = new EntityTracker(this);
        this.field_73063_M = new PlayerChunkMap(this);
        this.field_184151_B = new LootTableManager(new File(new File(root, "data"), "loot_tables"));
    }

    /** init: attaches the world's capabilities; returns this. */
    public World func_175643_b() {
        initCapabilities();
        return this;
    }

    @Override
    protected ChunkProviderServer func_72970_h() {
        return new ChunkProviderServer(this, new AnvilChunkLoader(dimensionFolder), field_73011_w.func_186060_c());
    }

    @Override
    public ChunkProviderServer func_72863_F() {
        return (ChunkProviderServer) field_73020_y;
    }

    /**
     * tick: weather, a night slept through (all players asleep), mob spawning, time (overworld), scheduled block ticks,
     * random block ticks, block events, the player chunk map and the chunks' tick.
     */
    public void func_72835_b() {
        func_72979_l();
        if (func_73056_e()) {
            if (func_82736_K().func_82766_b("doDaylightCycle")) {
                long time = func_72820_D() + 24000L;
                func_72877_b(time - time % 24000L);
            }
            wakeAllPlayers();
        }
        if (func_82736_K().func_82766_b("doMobSpawning") && func_72912_H().func_76067_t() != WorldType.field_180272_g) {
            field_175742_R.func_77192_a(this, func_175659_aa() != EnumDifficulty.PEACEFUL, true, func_82737_E() % 400L == 0L);
        }
        func_175692_b(func_72971_b(1.0F));
        if (field_73011_w.getDimension() == 0) {
            // the dimensions share the overworld's WorldInfo, so only the overworld moves its clocks (as in the game)
            func_82738_a(func_82737_E() + 1L);
            if (func_82736_K().func_82766_b("doDaylightCycle")) func_72877_b(func_72820_D() + 1L);
        }
        if (func_175658_ac() > 0) func_175702_c(func_175658_ac() - 1);
        func_72955_a(false);
        func_147456_g();
        sendQueuedBlockEvents();
        field_73063_M.func_72693_b();
        func_72863_F().func_73156_b();
    }

    /** tickUpdates: runs the scheduled block ticks that are due (at most 65536). */
    public boolean func_72955_a(boolean runAll) {
        long now = func_82737_E();
        List<NextTickListEntry> due = new ArrayList<>();
        Iterator<NextTickListEntry> it = field_73065_O.iterator();
        while (it.hasNext() && due.size() < 65536) {
            NextTickListEntry e = it.next();
            if (!runAll && e.field_77180_e > now) break;
            it.remove();
            field_73064_N.remove(e);
            due.add(e);
        }
        for (NextTickListEntry e : due) {
            BlockPos pos = e.field_180282_a;
            if (func_175707_a(pos, pos)) {
                IBlockState state = func_180495_p(pos);
                if (state.func_177230_c() == e.func_151351_a()) state.func_177230_c().func_180650_b(this, pos, state, field_73012_v);
            } else {
                // not loaded: put back for the next tick
                func_175684_a(pos, e.func_151351_a(), 0);
            }
        }
        return !field_73065_O.isEmpty();
    }

    /**
     * updateBlocks: for each chunk players watch (and each forced one), lightning in a thunderstorm (1 in 100000 per
     * chunk and tick), then randomTickSpeed random block ticks in each non-empty 16-high section.
     */
    protected void func_147456_g() {
        int speed = func_82736_K().func_180263_c("randomTickSpeed");
        boolean thundering = func_72896_J() && func_72911_I();
        Iterator<Chunk> chunks = getPersistentChunkIterable(field_73063_M.func_187300_b());
        while (chunks.hasNext()) {
            Chunk chunk = chunks.next();
            int x0 = chunk.field_76635_g * 16;
            int z0 = chunk.field_76647_h * 16;
            chunk.func_150804_b(false);
            // Vanilla also needs rain at the chosen spot, moves the bolt toward nearby entities
            // and may add a skeleton trap horse, but this stub does none of that.
            if (field_73011_w.canDoLightning(chunk) && thundering && field_73012_v.nextInt(100000) == 0) {
                BlockPos top = func_175672_r(new BlockPos(x0 + field_73012_v.nextInt(16), 0, z0 + field_73012_v.nextInt(16)));
                EntityLightningBolt bolt = new EntityLightningBolt(this);
                bolt.func_70012_b(top.func_177958_n() + 0.5D, top.func_177956_o(), top.func_177952_p() + 0.5D, 0.0F, 0.0F);
                func_72942_c(bolt);
            }
            // Vanilla also freezes water and lays snow at one random column in 1 of 16 chunks per
            // tick; this stub never does.
            if (speed <= 0) continue;
            for (ExtendedBlockStorage section : chunk.func_76587_i()) {
                if (section == Chunk.field_186036_a || section.func_76663_a()) continue;
                for (int i = 0; i < speed; i++) {
                    int x = field_73012_v.nextInt(16), y = field_73012_v.nextInt(16), z = field_73012_v.nextInt(16);
                    IBlockState state = section.func_177485_a(x, y, z);
                    if (state.func_177230_c().func_149653_t()) {
                        state.func_177230_c().func_180645_a(this, new BlockPos(x0 + x, section.func_76662_d() + y, z0 + z), state, field_73012_v);
                    }
                }
            }
        }
    }

    @Override
    public void func_175684_a(BlockPos pos, Block block, int delay) {
        func_180497_b(pos, block, delay, 0);
    }

    @Override
    public void func_180497_b(BlockPos pos, Block block, int delay, int priority) {
        NextTickListEntry e = new NextTickListEntry(pos, block);
        e.func_77176_a(func_82737_E() + delay);
        e.func_82753_a(priority);
        // Vanilla adds an entry only when the area around the position is loaded, but this stub
        // adds it anyway; tickUpdates then puts back any unloaded entry each tick.
        if (field_73064_N.add(e)) field_73065_O.add(e);
    }

    /** getPendingBlockUpdates for a chunk's area (the entries stay scheduled unless remove is set). */
    public List<NextTickListEntry> func_72920_a(Chunk chunk, boolean remove) {
        int x1 = chunk.field_76635_g << 4, z1 = chunk.field_76647_h << 4;
        return func_175712_a(new StructureBoundingBox(x1, 0, z1, x1 + 15, 255, z1 + 15), remove);
    }

    /** getPendingBlockUpdates for the x/z area of a box (the entries stay scheduled unless remove is set). */
    public List<NextTickListEntry> func_175712_a(StructureBoundingBox box, boolean remove) {
        List<NextTickListEntry> out = new ArrayList<>();
        for (Iterator<NextTickListEntry> it = field_73065_O.iterator(); it.hasNext(); ) {
            NextTickListEntry e = it.next();
            BlockPos p = e.field_180282_a;
            if (p.func_177958_n() >= box.field_78897_a && p.func_177958_n() <= box.field_78893_d
                    && p.func_177952_p() >= box.field_78896_c && p.func_177952_p() <= box.field_78892_f) {
                out.add(e);
                if (remove) {
                    it.remove();
                    field_73064_N.remove(e);
                }
            }
        }
        return out;
    }

    @Override
    public void func_175641_c(BlockPos pos, Block block, int eventId, int eventParam) {
        // Vanilla drops an event equal to one already queued, whereas this stub queues duplicates
        // and the block receives each one.
        field_147490_S.add(new Object[] {pos.func_185334_h(), block, eventId, eventParam});
    }

    private void sendQueuedBlockEvents() {
        while (!field_147490_S.isEmpty()) {
            List<Object[]> events = new ArrayList<>(field_147490_S);
            field_147490_S.clear();
            for (Object[] e : events) {
                BlockPos pos = (BlockPos) e[0];
                IBlockState state = func_180495_p(pos);
                // The handler's result is ignored here, whereas vanilla sends the event to nearby
                // players when the block reports it handled.
                if (state.func_177230_c() == e[1]) state.func_177230_c().func_189539_a(state, this, pos, (Integer) e[2], (Integer) e[3]);
            }
        }
    }

    // ---- spawning

    /** getSpawnListEntryForTypeAt: a weighted random pick of the creatures possible at the position (Forge's event may change them). */
    @Nullable
    public Biome.SpawnListEntry func_175734_a(EnumCreatureType type, BlockPos pos) {
        List<Biome.SpawnListEntry> list = possibleCreatures(type, pos);
        return list == null || list.isEmpty() ? null : WorldEntitySpawner.pick(list, field_73012_v);
    }

    /** canCreatureTypeSpawnHere: the entry is among the creatures possible at the position. */
    public boolean func_175732_a(EnumCreatureType type, Biome.SpawnListEntry entry, BlockPos pos) {
        List<Biome.SpawnListEntry> list = possibleCreatures(type, pos);
        return list != null && list.contains(entry);
    }

    @Nullable
    private List<Biome.SpawnListEntry> possibleCreatures(EnumCreatureType type, BlockPos pos) {
        List<Biome.SpawnListEntry> list = func_72863_F().field_186029_c.func_177458_a(type, pos);
        WorldEvent.PotentialSpawns event = new WorldEvent.PotentialSpawns(this, type, pos, list);
        return MinecraftForge.EVENT_BUS.post(event) ? null : event.getList();
    }

    // ---- sleep

    /** updateAllPlayersSleepingFlag: whether every player here that is not a spectator is in bed. */
    @Override
    public void func_72854_c() {
        int players = 0;
        int sleeping = 0;
        for (EntityPlayer p : field_73010_i) {
            if (p.func_175149_v()) continue;
            players++;
            if (p.func_70608_bn()) sleeping++;
        }
        this.field_73068_P = players > 0 && sleeping == players;
    }

    /** areAllPlayersAsleep: everyone counted above has been in bed long enough. */
    public boolean func_73056_e() {
        if (!field_73068_P) return false;
        for (EntityPlayer p : field_73010_i) {
            if (!p.func_175149_v() && !p.func_71026_bH()) return false;
        }
        return true;
    }

    private void wakeAllPlayers() {
        // Vanilla also clears rain and thunder when everyone wakes from a skipped night, while
        // this stub leaves the weather unchanged.
        this.field_73068_P = false;
        for (EntityPlayer p : new ArrayList<>(field_73010_i)) {
            if (p.func_70608_bn()) p.func_70999_a(false, false, true);
        }
    }

    @Override
    protected void func_72923_a(Entity entity) {
        field_175741_N.put(entity.func_110124_au(), entity);
    }

    @Override
    protected void func_72847_b(Entity entity) {
        field_175741_N.remove(entity.func_110124_au());
    }

    @Nullable
    public Entity func_175733_a(UUID uuid) {
        return field_175741_N.get(uuid);
    }

    public EntityTracker func_73039_n() {
        return field_73062_L;
    }

    public PlayerChunkMap func_184164_w() {
        return field_73063_M;
    }

    @Override
    public MinecraftServer func_73046_m() {
        return field_73061_a;
    }

    @Override
    public ListenableFuture<Object> func_152344_a(Runnable task) {
        return field_73061_a.func_152344_a(task);
    }

    @Override
    public boolean func_152345_ab() {
        return field_73061_a.func_152345_ab();
    }

    public TemplateManager func_184163_y() {
        return field_73019_z.func_186340_h();
    }

    @Override
    @Nullable
    public BlockPos func_190528_a(String structureName, BlockPos pos, boolean findUnexplored) {
        return func_72863_F().field_186029_c.func_180513_a(this, structureName, pos, findUnexplored);
    }

    /** spawnParticle for the clients near by: nothing is shown in this stand-in. */
    public void func_175739_a(EnumParticleTypes type, double x, double y, double z, int count, double dx, double dy, double dz,
                              double speed, int... params) {
    }

    /** saveAllChunks: writes level.dat (overworld) and the dirty saved data, posts WorldEvent.Save, then saves the chunks. */
    public void func_73044_a(boolean all, @Nullable Object progress) {
        if (field_73011_w.getDimension() == 0) field_73019_z.func_75761_a(field_72986_A);
        field_72988_C.func_75744_a();
        if (perWorldStorage != field_72988_C) perWorldStorage.func_75744_a();
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Save(this));
        // Vanilla then queues the loaded chunks that no player watches for unloading, but this
        // stub keeps them loaded.
        func_72863_F().func_186027_a(all);
    }

    /** flush on shutdown, once the chunks are saved: unloads them (their unload events fire) and closes the region files. */
    public void func_73041_k() {
        func_72863_F().func_73240_a();
        net.minecraft.world.chunk.storage.RegionFileCache.func_76551_a();
    }
}
