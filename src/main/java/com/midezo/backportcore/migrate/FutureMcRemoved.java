package com.midezo.backportcore.migrate;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Converts a world that had Future MC once the mod is removed. Missing items are remapped to the backports'
 * items; missing block ids are recorded per world, and each chunk is rewritten the first time it loads under
 * the current generation of those ids, with its block entities' contents moved over or dropped in the world.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class FutureMcRemoved
{
    private FutureMcRemoved() {}

    /** The chunk field that records which generation a chunk was converted under */
    private static final String FLAG = "villagerbackport:futuremcGeneration";

    /** Ids collected during this load, before they are compared with the saved ones */
    private static final Map<Integer, String> fresh = new HashMap<>();

    /** The current Future MC block ids, named - empty whenever this migration has nothing to do */
    private static volatile Map<Integer, String> ids = Collections.emptyMap();

    /** The matching generation; chunks saved below it are converted once, then stamped current. */
    private static volatile int generation;

    /** Leftover stacks waiting for their position to be loaded */
    private static final Queue<Drop> drops = new ConcurrentLinkedQueue<>();

    private static final AtomicInteger blocks = new AtomicInteger();
    private static final AtomicInteger chunks = new AtomicInteger();
    private static final AtomicInteger contents = new AtomicInteger();

    /**
     * Whether removed Future MC content is converted this session: Future MC is not loaded and at least one
     * contributor converts removed content.
     */
    private static boolean active()
    {
        // With Future MC present, or with no contributor asking for it, every handler here does
        // nothing.
        return !Loader.isModLoaded("futuremc") && FutureMcTable.anyConvertsRemoved();
    }

    /**
     * Records the missing Future MC block ids that have a target and a recorded state table, and ignores them.
     */
    @SubscribeEvent
    public static void missingBlocks(RegistryEvent.MissingMappings<Block> event)
    {
        if (!active())
            return;

        for (RegistryEvent.MissingMappings.Mapping<Block> mapping : event.getAllMappings())
        {
            String path = mapping.key.func_110623_a();

            if ("futuremc".equals(mapping.key.func_110624_b())
                    && FutureMcTable.block(mapping.key, true) != null && FutureMcTable.recorded(path))
            {
                fresh.put(mapping.id, path);
                mapping.ignore();
            }
        }
    }

    /**
     * Remaps missing Future MC items to the backports' items.
     */
    @SubscribeEvent
    public static void missingItems(RegistryEvent.MissingMappings<Item> event)
    {
        if (!active())
            return;

        int remapped = 0;

        for (RegistryEvent.MissingMappings.Mapping<Item> mapping : event.getAllMappings())
        {
            Item target = itemFor(mapping.key);

            if (target != null)
            {
                mapping.remap(target);
                remapped++;
            }
        }

        if (remapped > 0)
            BackportCore.LOGGER.info("This world had Future MC: {} of its items now load as the backports'.", remapped);
    }

    /**
     * What a missing Future MC item becomes on this install, if anything: a stand-in under its old name, the
     * item of the converted block, or a plain item target.
     */
    private static Item itemFor(ResourceLocation key)
    {
        if (!"futuremc".equals(key.func_110624_b()))
            return null;

        // A StandInItem is taken only when its own contributor converts removed content; otherwise
        // the lookup goes on to block and plain item targets.
        StandInItem standIn = StandInItem.forOldName("futuremc", key.func_110623_a());

        if (standIn != null && convertsRemoved(standIn))
            return standIn;

        FutureMcTable.Target block = FutureMcTable.block(key, true);
        if (block != null)
        {
            Item item = Item.func_150898_a(block.block);
            if (item != Items.field_190931_a)
                return item;
        }

        // Looked up at meta 0
        FutureMcTable.ItemTarget item = FutureMcTable.item(key, 0, true);
        return item == null ? null : item.item;
    }

    /** Whether the contributor owning this item's mod id converts removed content */
    private static boolean convertsRemoved(Item item)
    {
        ResourceLocation name = item.getRegistryName();

        if (name == null)
            return false;

        for (FutureMcTable.Contributor contributor : FutureMcTable.contributors())
            if (contributor.modId.equals(name.func_110624_b()))
                return contributor.convertRemoved.getAsBoolean();

        return false;
    }

    // === World ===

    @SubscribeEvent
    public static void onWorldLoad(WorldEvent.Load event)
    {
        World world = event.getWorld();

        // Only the server overworld keeps the ids, since its storage holds this data for the whole
        // save.
        if (world.field_72995_K || world.field_73011_w.getDimension() != 0)
            return;

        // Registry ids belong to one save, so they are kept with it
        Saved saved = (Saved) world.func_175693_T().func_75742_a(Saved.class, Saved.NAME);

        if (saved == null)
        {
            saved = new Saved(Saved.NAME);
            world.func_175693_T().func_75745_a(Saved.NAME, saved);
        }

        if (active()) // Future MC blocks still in the registry are recorded as well
            for (Block block : ForgeRegistries.BLOCKS)
            {
                ResourceLocation name = block.getRegistryName();

                if (name != null && "futuremc".equals(name.func_110624_b())
                        && FutureMcTable.block(name, true) != null && FutureMcTable.recorded(name.func_110623_a()))
                    fresh.put(Block.func_149682_b(block), name.func_110623_a());
            }

        // An empty collection leaves the previous ids and generation in place. Only a changed set
        // bumps the generation: with saved generation 2, a chunk stamped 1 is converted and one
        // stamped 2 is skipped.
        if (!fresh.isEmpty() && !fresh.equals(saved.ids))
        {
            // New ids start a new generation, so every chunk is converted again under them
            saved.ids = new HashMap<>(fresh);
            saved.generation++;
            saved.func_76185_a();
        }

        fresh.clear();
        // The saved ids are used only while the migration is active; otherwise chunks are left
        // alone even though the ids stay saved.
        ids = active() ? Collections.unmodifiableMap(new HashMap<>(saved.ids)) : Collections.emptyMap();
        generation = saved.generation;

        if (!ids.isEmpty())
            BackportCore.LOGGER.info("This world had Future MC: {} of its blocks become the backports' in each chunk the first time it loads.", ids.size());

        blocks.set(0);
        chunks.set(0);
        contents.set(0);
    }

    /** Logs the session's conversions and clears the session state; the saved ids stay. */
    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event)
    {
        if (event.getWorld().field_72995_K || event.getWorld().field_73011_w.getDimension() != 0)
            return;

        if (chunks.get() > 0)
            BackportCore.LOGGER.info("Converted {} Future MC blocks in {} chunks this session, and moved {} items into them.", blocks.get(), chunks.get(), contents.get());

        // Stacks still waiting to drop when the world unloads are discarded.
        ids = Collections.emptyMap();

        drops.clear();
    }

    // === Chunks ===

    /**
     * Rewrites the recorded Future MC blocks of a chunk saved under an older generation, reading the ids and
     * metadata from the saved sections, then moves their block entities' contents over.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkDataEvent.Load event)
    {
        // Read once, so the whole chunk uses one map even if the field is replaced meanwhile.
        Map<Integer, String> map = ids;

        if (map.isEmpty() || event.getWorld() == null || event.getWorld().field_72995_K)
            return;

        NBTTagCompound level = event.getData().func_74775_l("Level");

        // Already converted under this generation
        if (level.func_74762_e(FLAG) >= generation)
            return;

        Chunk chunk = event.getChunk();
        Set<BlockPos> converted = new HashSet<>();

        // The blocks, read from the saved sections
        NBTTagList sections = level.func_150295_c("Sections", 10);

        for (int s = 0; s < sections.func_74745_c(); s++)
        {
            NBTTagCompound section = sections.func_150305_b(s);
            int sy = section.func_74771_c("Y");

            // Only sections 0 to 15 are addressed by the chunk's storage array.
            if (sy < 0 || sy >= 16)
                continue;

            byte[] raw = section.func_74770_j("Blocks");
            NibbleArray data = new NibbleArray(section.func_74770_j("Data"));
            NibbleArray add = section.func_150297_b("Add", 7) ? new NibbleArray(section.func_74770_j("Add")) : null;

            for (int i = 0; i < raw.length; i++)
            {
                // The id is eight bits from Blocks plus four from the Add nibble: a raw value of
                // 0x34 with an Add value of 2 gives 0x234.
                int id = (raw[i] & 0xFF) | (add == null ? 0 : add.func_177480_a(i) << 8);
                String path = map.get(id);

                if (path == null)
                    continue;

                IBlockState state = stateFor(path, data.func_177480_a(i));

                if (state == null)
                    continue;

                ExtendedBlockStorage storage = chunk.func_76587_i()[sy];

                // A section that was empty gets new storage whose base y is sy times 16.
                if (storage == Chunk.field_186036_a)
                {
                    storage = new ExtendedBlockStorage(sy << 4, event.getWorld().field_73011_w.func_191066_m());
                    chunk.func_76587_i()[sy] = storage;
                }

                // The index is laid out as y, z, x: 0x123 gives y=1, z=2, x=3.
                int x = i & 0xF, y = (i >> 8) & 0xF, z = (i >> 4) & 0xF;
                storage.func_177484_a(x, y, z, state);
                // Positions are absolute, so they compare directly with the saved block entities'
                // x, y and z.
                converted.add(new BlockPos((chunk.field_76635_g << 4) + x, (sy << 4) + y, (chunk.field_76647_h << 4) + z));
            }
        }

        if (converted.isEmpty())
            return;

        // The block entities at converted positions: their contents move to the new block entity or drop
        NBTTagList tiles = level.func_150295_c("TileEntities", 10);
        int dimension = event.getWorld().field_73011_w.getDimension();

        for (int t = 0; t < tiles.func_74745_c(); t++)
        {
            NBTTagCompound tile = tiles.func_150305_b(t);

            BlockPos pos = new BlockPos(tile.func_74762_e("x"), tile.func_74762_e("y"), tile.func_74762_e("z"));

            // Block entities at positions that were not converted are left untouched.
            if (!converted.contains(pos))
                continue;

            // The block entity of the converted state, if it has one
            IBlockState state = chunk.func_177435_g(pos);
            TileEntity ours = state.func_177230_c().hasTileEntity(state) ? state.func_177230_c().createTileEntity(event.getWorld(), state) : null;
            List<ItemStack> leftovers = new ArrayList<>();

            if (ours != null)
            {
                ours.func_174878_a(pos);
            }

            contents.addAndGet(FutureMcConvert.fill(ours, tile, leftovers));

            if (ours != null)
                chunk.func_177426_a(pos, ours);

            for (ItemStack stack : leftovers)
                drops.add(new Drop(dimension, pos, stack));
        }

        // States were written straight into the storage: let the chunk recount itself, heightmaps included
        chunk.func_76630_e();
        blocks.addAndGet(converted.size());
        chunks.incrementAndGet();
    }

    private static IBlockState stateFor(String path, int meta)
    {
        // The recorded state for this metadata decides the converted state
        FutureMcTable.Target target = FutureMcTable.block(new ResourceLocation("futuremc", path), true);

        Map<String, String> props = FutureMcTable.recordedState(path, meta);

        // Null leaves the block as it was read.
        return target == null || props == null ? null : FutureMcConvert.state(target, props).state;
    }

    /** Stamps saved chunks with the current generation while the migration is active. */
    @SubscribeEvent
    public static void onChunkSave(ChunkDataEvent.Save event)
    {
        // Written only while ids are in use; otherwise a chunk keeps whatever stamp it already
        // had.
        if (!ids.isEmpty())
            event.getData().func_74775_l("Level").func_74768_a(FLAG, generation);
    }

    // === Drop-off ===

    /**
     * Drops the leftover stacks in the world once their position is loaded.
     */
    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K || drops.isEmpty())
            return;

        int dimension = event.world.field_73011_w.getDimension();
        Iterator<Drop> it = drops.iterator();

        while (it.hasNext())
        {
            Drop drop = it.next();

            // A drop waits until its dimension ticks with its position loaded.
            if (drop.dimension != dimension || !event.world.func_175667_e(drop.pos))
                continue;

            it.remove();
            InventoryHelper.func_180173_a(event.world, drop.pos.func_177958_n() + 0.5, drop.pos.func_177956_o() + 0.5, drop.pos.func_177952_p() + 0.5, drop.stack);
        }
    }

    private static final class Drop
    {
        final int dimension;
        final BlockPos pos;
        final ItemStack stack;

        Drop(int dimension, BlockPos pos, ItemStack stack)
        {
            this.dimension = dimension;
            this.pos = pos;
            this.stack = stack;
        }
    }

    // === Persistence ===

    /** The recorded ids and their generation, kept with the world */
    public static final class Saved extends WorldSavedData
    {
        static final String NAME = "villagerbackport_futuremc";

        Map<Integer, String> ids = new HashMap<>();
        int generation;

        public Saved(String name) { super(name); }

        @Override
        public void func_76184_a(NBTTagCompound tag)
        {
            generation = tag.func_74762_e("Generation");
            // Reset before reading so that entries never mix with an earlier load.
            ids = new HashMap<>();
            NBTTagList list = tag.func_150295_c("Ids", 10);

            for (int i = 0; i < list.func_74745_c(); i++)
            {
                NBTTagCompound entry = list.func_150305_b(i);
                ids.put(entry.func_74762_e("Id"), entry.func_74779_i("Name"));
            }
        }

        @Override
        public NBTTagCompound func_189551_b(NBTTagCompound tag)
        {
            tag.func_74768_a("Generation", generation);
            NBTTagList list = new NBTTagList();

            for (Map.Entry<Integer, String> entry : ids.entrySet())
            {
                NBTTagCompound e = new NBTTagCompound();
                e.func_74768_a("Id", entry.getKey());
                e.func_74778_a("Name", entry.getValue());
                list.func_74742_a(e);
            }

            tag.func_74782_a("Ids", list);
            return tag;
        }
    }
}
