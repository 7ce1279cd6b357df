/*
 * Provides an operator command that finds Future MC blocks and items in loaded chunks and either
 * counts them (preview) or replaces them (convert), using FutureMcTable for the block mapping and
 * FutureMcConvert for states and stacks. It also has two commands that inspect the whole block
 * catalogue. Preview and convert share run, which picks chunks, scans their block sections, then
 * tile inventories and entities, and adds everything to one Report that is printed to the sender
 * and logged. Converting a block saves the old tile entity's NBT before the state is swapped, then
 * refills the new tile entity from it and drops what doesn't fit. check and dump walk the block
 * registry and use saveable to limit themselves to the states that survive a metadata round trip.
 */
package com.midezo.backportcore.migrate;

import com.midezo.backportcore.BackportCore;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityItemFrame;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * {@code /futuremc preview [radius|loaded]}, {@code /futuremc convert [radius|loaded]},
 * {@code /futuremc check} and {@code /futuremc dump}: rewrites the Future MC blocks and items in
 * loaded chunks into their counterparts, or reports what would change. Requires Future MC to be
 * loaded.
 *
 * <p>It acts on loaded chunks only, either within a radius of the sender or, with {@code loaded},
 * every loaded chunk. Back up the world either way.
 */
public final class FutureMcCommand extends CommandBase {

    /**
     * Used when no second argument is given. The radius is the half-width of a square on X and Z,
     * not a circle, because inRange compares each axis separately.
     */
    private static final int DEFAULT_RADIUS = 64;
    /**
     * Upper bound passed with a lower bound of 1 when the second argument is parsed as a number.
     */
    private static final int MAX_RADIUS = 512;

    @Override
    public String func_71517_b() {
        return "futuremc";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/futuremc preview [radius|loaded] | convert [radius|loaded] | check | dump";
    }

    @Override
    public int func_82362_a() {
        return 2; // op level
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
            BlockPos target) {
        // Only preview and convert get a second-argument suggestion; check and dump take no
        // arguments.
        if (args.length == 1) {
            return func_71530_a(args, new String[] { "preview", "convert", "check", "dump" });
        }
        if (args.length == 2 && ("preview".equals(args[0]) || "convert".equals(args[0]))) {
            return func_71530_a(args, new String[] { "loaded", "64", "128", "256" });
        }
        return Collections.emptyList();
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length == 0) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        // Each subcommand confirms Future MC is loaded before doing any work, so none of them
        // touches the world or registry without it.
        switch (args[0]) {
            case "preview":
            case "convert":
                needFutureMc();
                run(sender, args, "convert".equals(args[0]));
                return;
            case "check":
                needFutureMc();
                check(sender);
                return;
            case "dump":
                needFutureMc();
                dump(server, sender);
                return;
        }
        // Reached only when the first argument matches no case.
        throw new WrongUsageException(func_71518_a(sender));
    }

    /**
     * Throwing stops the command and shows the message to the sender, so callers need no further
     * check.
     */
    private static void needFutureMc() throws CommandException {
        if (!Loader.isModLoaded("futuremc")) {
            throw new CommandException("Future MC isn't installed. Its blocks are converted "
                    + "automatically when a world that had them loads without it.");
        }
    }

    /** What a scan found, for the report. */
    public static final class Report {
        /**
         * Keys are "old registry name -> new registry name" with a count for each. TreeMap keeps
         * the keys sorted, so the chat and log lists come out in alphabetical order.
         */
        final Map<String, Integer> blocks = new TreeMap<String, Integer>();
        /**
         * Keyed by the block's path only (no namespace), counting blocks found but left in place
         * because the table has no entry for them.
         */
        final Map<String, Integer> skipped = new TreeMap<String, Integer>();
        // Properties that don't carry across to the new block.
        final Map<String, Integer> dropped = new TreeMap<String, Integer>();
        /**
         * Number of stacks moved from a saved tile entity into its replacement; only grows when
         * applying.
         */
        int contents;
        /**
         * Counts converted stacks in inventories, dropped items and frames, or stacks that would
         * be converted in a preview.
         */
        int items;
        int chunks;

        /**
         * Starts a new key at 1 and otherwise adds one; the map is changed in place.
         */
        void add(Map<String, Integer> map, String key) {
            Integer n = map.get(key);
            map.put(key, n == null ? 1 : n + 1);
        }

        /**
         * Sums every count, e.g. {a=2, b=3} gives 5; an empty map gives 0.
         */
        int total(Map<String, Integer> map) {
            int sum = 0;
            for (int n : map.values()) {
                sum += n;
            }
            return sum;
        }
    }

    /**
     * The same scan serves both preview and convert; apply decides whether the world is changed or
     * only counted.
     */
    private static void run(ICommandSender sender, String[] args, boolean apply)
            throws CommandException {
        World world = sender.func_130014_f_();
        BlockPos center = sender.func_180425_c();
        int radius = DEFAULT_RADIUS;
        // "loaded" takes priority; any other second argument must parse as a number from 1 to
        // MAX_RADIUS, or the command fails before scanning.
        boolean loaded = args.length > 1 && "loaded".equals(args[1]);
        if (args.length > 1 && !loaded) {
            radius = func_175764_a(args[1], 1, MAX_RADIUS);
        }

        List<Chunk> chunks = new ArrayList<Chunk>();
        // Chunks are only gathered from a server world; otherwise the list stays empty and the
        // report shows zero.
        if (world instanceof WorldServer) {
            for (Chunk chunk : ((WorldServer) world).func_72863_F().func_189548_a()) {
                // near is a coarse filter on whole chunks; blocks and items check each position
                // again with inRange.
                if (loaded || near(chunk, center, radius)) {
                    chunks.add(chunk);
                }
            }
        }

        Report report = new Report();
        report.chunks = chunks.size();
        for (Chunk chunk : chunks) {
            // A radius of -1 tells inRange to accept every position.
            blocks(world, chunk, center, loaded ? -1 : radius, apply, report);
        }
        items(world, chunks, center, loaded ? -1 : radius, apply, report);

        // The chunk count is shown only for "loaded", since a radius run describes its area by
        // distance.
        String where = loaded ? "every loaded chunk (" + chunks.size() + ")"
                : "loaded chunks within " + radius + " blocks";
        int blocks = report.total(report.blocks);
        sender.func_145747_a(new TextComponentString(TextFormatting.GOLD
                + (apply ? "Converted " : "Would convert ") + blocks + " Future MC blocks and "
                + report.items + " items in " + where + "."));
        for (Map.Entry<String, Integer> entry : report.blocks.entrySet()) {
            sender.func_145747_a(new TextComponentString(
                    "  " + entry.getValue() + " x " + entry.getKey()));
        }
        if (apply && report.contents > 0) {
            sender.func_145747_a(new TextComponentString(
                    "  " + report.contents + " items moved into the new blocks."));
        }
        if (!report.dropped.isEmpty()) {
            sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW
                    + "Properties that didn't carry across (the block kept its own default for them):"));
            for (Map.Entry<String, Integer> entry : report.dropped.entrySet()) {
                sender.func_145747_a(new TextComponentString(
                        "  " + entry.getValue() + " x " + entry.getKey()));
            }
        }
        if (!report.skipped.isEmpty()) {
            sender.func_145747_a(new TextComponentString(TextFormatting.GRAY
                    + "Left as Future MC's (" + report.total(report.skipped) + " with no counterpart): "
                    + report.skipped));
        }
        // The hint repeats the sender's own second argument, so the suggested convert covers the
        // same area as the preview.
        if (!apply && (blocks > 0 || report.items > 0)) {
            sender.func_145747_a(new TextComponentString(TextFormatting.GRAY
                    + "Back up the world, then run /futuremc convert"
                    + (args.length > 1 ? " " + args[1] : "") + " to do it."));
        }
        BackportCore.LOGGER.info(
                "/futuremc {}: {} blocks {}, {} items, {} contents, dropped properties {}, skipped {}",
                apply ? "convert" : "preview", blocks, report.blocks, report.items,
                report.contents, report.dropped, report.skipped);
    }

    /**
     * minX and minZ are the chunk's field values shifted left four bits (times 16), and the chunk
     * covers minX..minX+15. It counts as near if that span overlaps center ±radius on both axes.
     * For example, chunk 2 covers 32..47; with center X 0 and radius 40, 47 >= -40 and 32 <= 40,
     * so it is kept.
     */
    private static boolean near(Chunk chunk, BlockPos center, int radius) {
        int minX = chunk.field_76635_g << 4;
        int minZ = chunk.field_76647_h << 4;
        return minX + 15 >= center.func_177958_n() - radius
                && minX <= center.func_177958_n() + radius
                && minZ + 15 >= center.func_177952_p() - radius
                && minZ <= center.func_177952_p() + radius;
    }

    /**
     * Y is ignored. For example, with center X 0 and radius 64, a position at X 70 fails because
     * 70 > 64.
     */
    private static boolean inRange(BlockPos pos, BlockPos center, int radius) {
        return radius < 0 || (Math.abs(pos.func_177958_n() - center.func_177958_n()) <= radius
                && Math.abs(pos.func_177952_p() - center.func_177952_p()) <= radius);
    }

    private static void blocks(World world, Chunk chunk, BlockPos center, int radius,
            boolean apply, Report report) {
        // Collect positions first, then convert, so the sections aren't changed while being scanned.
        List<BlockPos> found = new ArrayList<BlockPos>();
        // Null or empty sections are skipped, so the 4096-position loop only runs where there may
        // be blocks.
        for (ExtendedBlockStorage storage : chunk.func_76587_i()) {
            if (storage == null || storage.func_76663_a()) {
                continue;
            }
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        Block block = storage.func_177485_a(x, y, z).func_177230_c();
                        ResourceLocation name = block.getRegistryName();
                        // Only blocks in the "futuremc" namespace are collected; anything else, or
                        // a block with no registry name, is skipped.
                        if (name == null || !"futuremc".equals(name.func_110624_b())) {
                            continue;
                        }
                        // (x, y, z) is the offset inside the section (0..15); the world
                        // position needs the section's base Y added.
                        BlockPos pos = new BlockPos((chunk.field_76635_g << 4) + x,
                                storage.func_76662_d() + y, (chunk.field_76647_h << 4) + z);
                        // Keeps the block-level test exact, since a chunk that passed near can
                        // still stick out past the radius.
                        if (inRange(pos, center, radius)) {
                            found.add(pos);
                        }
                    }
                }
            }
        }
        // convertBlock reads the state again from the world, so it acts on the current block at
        // each stored position.
        for (BlockPos pos : found) {
            convertBlock(world, pos, apply, report);
        }
    }

    /**
     * Public, so a single position can be handled on its own. In a preview it only fills the
     * report; the world is left unchanged.
     */
    public static void convertBlock(World world, BlockPos pos, boolean apply, Report report) {
        IBlockState old = world.func_180495_p(pos);
        ResourceLocation name = old.func_177230_c().getRegistryName();
        FutureMcTable.Target target =
                name == null ? null : FutureMcTable.block(name);
        // Blocks with no table entry are counted under their path and left as they are; a block
        // with no registry name is neither counted nor changed.
        if (target == null) {
            if (name != null) {
                report.add(report.skipped, name.func_110623_a());
            }
            return;
        }
        // The old state's properties are mapped onto the target block; converted.dropped names the
        // properties the target couldn't take.
        FutureMcConvert.Converted converted =
                FutureMcConvert.state(target, FutureMcConvert.props(old));
        // Counted before the apply check, so preview and convert report the same block totals.
        report.add(report.blocks, name + " -> " + target.block.getRegistryName());
        for (String lost : converted.dropped) {
            report.add(report.dropped, name.func_110623_a() + " " + lost);
        }
        if (!apply) {
            return;
        }

        // The tile data is written out before the block changes, because the old tile entity is
        // removed in the next steps.
        TileEntity tile = world.func_175625_s(pos);
        NBTTagCompound saved =
                tile == null ? null : tile.func_189515_b(new NBTTagCompound());
        if (tile != null) {
            world.func_175713_t(pos); // clear the old tile entity before swapping the block
        }
        world.func_180501_a(pos, converted.state, 18);

        // A block without a tile entity needs nothing more once its state is set.
        if (saved == null) {
            return;
        }
        List<ItemStack> leftovers = new ArrayList<ItemStack>();
        // The tile entity is read again after the swap, so contents go to whatever tile entity the
        // new block has.
        TileEntity replaced = world.func_175625_s(pos);
        report.contents += FutureMcConvert.fill(replaced, saved, leftovers);
        if (replaced != null) {
            replaced.func_70296_d();
            // Send a block update so clients see the new contents.
            IBlockState now = world.func_180495_p(pos);
            world.func_184138_a(pos, now, now, 2);
        }
        // Anything that didn't fit is dropped at the block.
        for (ItemStack stack : leftovers) {
            // Each leftover stack is spawned at the centre of the block (+0.5 on each axis).
            InventoryHelper.func_180173_a(world, pos.func_177958_n() + 0.5,
                    pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, stack);
        }
    }

    /**
     * Runs after every block in the chunk list has been handled, using the same list and radius.
     */
    private static void items(World world, List<Chunk> chunks, BlockPos center, int radius,
            boolean apply, Report report) {
        for (Chunk chunk : chunks) {
            // Iterates over a copy of the chunk's tile entity values, so the loop runs over a
            // fixed snapshot.
            for (TileEntity tile : new ArrayList<TileEntity>(chunk.func_177434_r().values())) {
                if (inRange(tile.func_174877_v(), center, radius)) {
                    report.items += inventory(tile, apply);
                }
            }
            // Each entity list is copied into a plain list before the loop works on it.
            for (ClassInheritanceMultiMap<Entity> list : chunk.func_177429_s()) {
                List<Entity> entities = new ArrayList<Entity>();
                for (Entity entity : list.func_180215_b(Entity.class)) {
                    entities.add(entity);
                }
                for (Entity entity : entities) {
                    if (!inRange(entity.func_180425_c(), center, radius)) {
                        continue;
                    }
                    if (entity instanceof EntityItem) {
                        EntityItem drop = (EntityItem) entity;
                        ItemStack converted = FutureMcConvert.item(drop.func_92059_d());
                        // The stack instances are compared with !=, so only a different object
                        // returned by FutureMcConvert.item counts as a conversion.
                        if (converted != drop.func_92059_d()) {
                            report.items++;
                            if (apply) {
                                drop.func_92058_a(converted);
                            }
                        }
                    } else if (entity instanceof EntityItemFrame) {
                        EntityItemFrame frame = (EntityItemFrame) entity;
                        ItemStack converted = FutureMcConvert.item(frame.func_82335_i());
                        if (converted != frame.func_82335_i()) {
                            report.items++;
                            if (apply) {
                                frame.func_82334_a(converted);
                            }
                        }
                    } else if (entity instanceof EntityPlayer) {
                        EntityPlayer player = (EntityPlayer) entity;
                        report.items += inventory(player.field_71071_by, apply);
                        report.items += inventory(player.func_71005_bN(), apply);
                    }
                }
            }
        }
    }

    /** Works for both {@link IInventory} tiles and modifiable capability-backed item handlers. */
    private static int inventory(TileEntity tile, boolean apply) {
        // A tile that is an IInventory is handled through that interface; the item-handler
        // capability (queried with a null side) is used only otherwise.
        if (tile instanceof IInventory) {
            return inventory((IInventory) tile, apply);
        }
        if (tile.hasCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, null)) {
            IItemHandler handler = tile.getCapability(
                    CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, null);
            // Only modifiable handlers can have slots replaced; other handlers add nothing to the
            // count, even in a preview.
            if (handler instanceof IItemHandlerModifiable) {
                int n = 0;
                for (int i = 0; i < handler.getSlots(); i++) {
                    ItemStack stack = handler.getStackInSlot(i);
                    ItemStack converted = FutureMcConvert.item(stack);
                    if (converted != stack) {
                        n++;
                        if (apply) {
                            ((IItemHandlerModifiable) handler).setStackInSlot(i, converted);
                        }
                    }
                }
                // The tile is marked as changed only when something was actually replaced while
                // applying.
                if (n > 0 && apply) {
                    tile.func_70296_d();
                }
                return n;
            }
        }
        return 0;
    }

    /** Converts an inventory's Future MC stacks in place, returning how many were replaced. */
    static int inventory(IInventory inventory, boolean apply) {
        // Returns the same count in preview and convert; only the slot writes depend on apply.
        int n = 0;
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack stack = inventory.func_70301_a(i);
            ItemStack converted = FutureMcConvert.item(stack);
            if (converted != stack) {
                n++;
                if (apply) {
                    inventory.func_70299_a(i, converted);
                }
            }
        }
        if (n > 0 && apply) {
            inventory.func_70296_d();
        }
        return n;
    }

    /**
     * The whole Future MC block catalogue against the table: which blocks are covered, and what
     * state properties fail to carry across, checked over every meta each block saves.
     */
    private static void check(ICommandSender sender) {
        // pairs counts Future MC blocks that have a table entry, and states counts their saveable
        // states. dropped maps "old -> new: property" to how many states lose that property.
        int pairs = 0;
        int states = 0;
        Map<String, Integer> dropped = new TreeMap<String, Integer>();
        List<String> without = new ArrayList<String>();
        for (Block block : ForgeRegistries.BLOCKS) {
            ResourceLocation name = block.getRegistryName();
            if (name == null || !"futuremc".equals(name.func_110624_b())) {
                continue;
            }
            FutureMcTable.Target target = FutureMcTable.block(name);
            // Blocks with no counterpart are only listed by path; their states aren't checked.
            if (target == null) {
                without.add(name.func_110623_a());
                continue;
            }
            pairs++;
            // Only states that round-trip through metadata are checked.
            for (IBlockState state : saveable(block)) {
                states++;
                // Uses the same props-to-state mapping as convertBlock, so the result matches what
                // a convert would report for those states.
                for (String lost : FutureMcConvert.state(target, FutureMcConvert.props(state)).dropped) {
                    String key = name.func_110623_a() + " -> " + target.block.getRegistryName() + ": " + lost;
                    Integer n = dropped.get(key);
                    dropped.put(key, n == null ? 1 : n + 1);
                }
            }
        }
        // The printed mismatch figure is dropped.size(), the number of distinct block-and-property
        // keys, not a number of states.
        sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "" + pairs
                + " Future MC blocks have a counterpart; " + states + " saveable states checked, "
                + dropped.size() + " with something that doesn't carry across."));
        for (Map.Entry<String, Integer> entry : dropped.entrySet()) {
            sender.func_145747_a(new TextComponentString(
                    "  " + entry.getKey() + " (" + entry.getValue() + " states)"));
        }
        sender.func_145747_a(new TextComponentString(TextFormatting.GRAY
                + "No counterpart: " + without));
        BackportCore.LOGGER.info(
                "/futuremc check: {} pairs, {} states, mismatches {}, no counterpart {}",
                pairs, states, dropped, without);
    }

    /**
     * The states of {@code block} that round-trip through {@code getMetaFromState} /
     * {@code getStateFromMeta}, i.e. the ones a save and reload can tell apart.
     */
    public static List<IBlockState> saveable(Block block) {
        // Each meta from 0 to 15 is decoded, and the state is kept only if encoding it gives the
        // same meta back. For example, if metas 5 and 13 both decode to a state that encodes as 5,
        // only the state from meta 5 is kept, so each state appears once.
        List<IBlockState> out = new ArrayList<IBlockState>();
        for (int meta = 0; meta < 16; meta++) {
            IBlockState state;
            try {
                state = block.func_176203_a(meta);
            } catch (RuntimeException e) {
                continue; // the block rejects this meta
            }
            if (block.func_176201_c(state) == meta) {
                out.add(state);
            }
        }
        return out;
    }

    /** Writes futuremc_states.json: per converted Future MC block, the properties of each saved
     *  state, keyed by meta. */
    private static void dump(MinecraftServer server, ICommandSender sender)
            throws CommandException {
        // The JSON is keyed by block path, then by meta as a string, then by property name with
        // its value.
        JsonObject root = new JsonObject();
        int blocks = 0;
        for (Block block : ForgeRegistries.BLOCKS) {
            ResourceLocation name = block.getRegistryName();
            // Only Future MC blocks that have a table entry are written, so unmapped blocks leave
            // no trace in the file.
            if (name == null || !"futuremc".equals(name.func_110624_b())
                    || FutureMcTable.block(name) == null) {
                continue;
            }
            JsonObject metas = new JsonObject();
            for (IBlockState state : saveable(block)) {
                JsonObject props = new JsonObject();
                for (Map.Entry<String, String> entry : FutureMcConvert.props(state).entrySet()) {
                    props.addProperty(entry.getKey(), entry.getValue());
                }
                // Because saveable only keeps round-tripping states, this meta key matches the
                // meta the state was decoded from.
                metas.add(String.valueOf(block.func_176201_c(state)), props);
            }
            root.add(name.func_110623_a(), metas);
            blocks++;
        }
        // The file goes in the directory returned by the server, and an existing file of the same
        // name is overwritten.
        File file = new File(server.func_71238_n(), "futuremc_states.json");
        // The writer is closed by try-with-resources; a write failure becomes a CommandException
        // that names the file and the error.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file),
                StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(root, out);
        } catch (IOException e) {
            throw new CommandException("Couldn't write " + file + ": " + e.getMessage());
        }
        sender.func_145747_a(new TextComponentString(
                "Wrote how Future MC saves " + blocks + " blocks to " + file.getAbsolutePath()));
    }
}
