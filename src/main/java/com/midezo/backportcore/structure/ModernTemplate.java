/*
 * Parses one structure NBT compound into palettes, placeable blocks, entities, DATA markers and
 * jigsaw blocks, then places those into a 1.12 world. load checks a shared cache, then searches
 * jar resources, data packs and finally the world's template files, and caches what it finds; an
 * empty template stands in for a miss. Palette names are turned into block states lazily, once per
 * instance, on first use. Placement sends each local position through mirror, rotation, origin and
 * optional surface snapping, filters it by the clip box, integrity and processors, sets the block,
 * loads its tile data, and then spawns entities. CACHE and FROM_WORLD are only touched while
 * holding the CACHE lock.
 */
package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.supply.tile.ModernTileData;
import com.midezo.backportcore.util.BlockStates;
import com.midezo.backportcore.waterlog.Waterloggable;
import com.midezo.backportcore.waterlog.Waterlogging;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** Parsed view of one vanilla structure .nbt file. */
public final class ModernTemplate {

    /**
     * One template per id, shared by all callers; guarded by synchronizing on this map, and
     * FROM_WORLD is kept under the same lock.
     */
    private static final Map<ResourceLocation, ModernTemplate> CACHE = new HashMap<ResourceLocation, ModernTemplate>();
    /** Templates read from the world's template files, or missing ones; these
     * are dropped again by forgetWorldTemplates. */
    private static final Set<ResourceLocation> FROM_WORLD = new LinkedHashSet<ResourceLocation>();
    /**
     * Data versions at or above this use modern palette names resolved by ModernPalette; a
     * positive lower version is read as 1.12 names by legacy, and 0 (no DataVersion tag) counts as
     * modern.
     */
    private static final int FLATTENING = 1451;

    /**
     * One placeable block: its local position, its palette index (the same index is looked up in
     * whichever palette is chosen) and its optional per-block tile tags.
     */
    private static final class Entry {
        final BlockPos pos;
        final int state;
        @Nullable final NBTTagCompound nbt;
        Entry(BlockPos pos, int state, @Nullable NBTTagCompound nbt) {
            this.pos = pos; this.state = state; this.nbt = nbt;
        }
    }

    /**
     * One entity: its exact local position, the local block it belongs to (used for clipping and
     * hanging-entity tags) and its full entity tags.
     */
    private static final class EntityEntry {
        final Vec3d pos;
        final BlockPos blockPos;
        final NBTTagCompound nbt;
        EntityEntry(Vec3d pos, BlockPos blockPos, NBTTagCompound nbt) {
            this.pos = pos; this.blockPos = blockPos; this.nbt = nbt;
        }
    }

    /** A DATA structure-block marker. */
    public static final class DataMarker {
        public final BlockPos pos;
        /**
         * The structure block's metadata string, as read from its tile tags.
         */
        public final String metadata;
        DataMarker(BlockPos pos, String metadata) { this.pos = pos; this.metadata = metadata; }
    }

    /** A jigsaw block read from the template, kept as data. */
    public static final class Jigsaw {
        public final BlockPos pos;
        /**
         * Derived in jigsaw() from the orientation property, or from an older facing property with
         * top chosen by axis.
         */
        public final EnumFacing front, top;
        public final String name, target, pool, joint, finalState;
        public final int placementPriority, selectionPriority;
        Jigsaw(BlockPos pos, EnumFacing front, EnumFacing top, String name, String target, String pool,
               String joint, String finalState, int placementPriority, int selectionPriority) {
            this.pos = pos; this.front = front; this.top = top; this.name = name;
            this.target = target; this.pool = pool; this.joint = joint;
            this.finalState = finalState; this.placementPriority = placementPriority;
            this.selectionPriority = selectionPriority;
        }
    }

    private final ResourceLocation id;
    private final int dataVersion;
    private final BlockPos size;
    /**
     * One array of full block names per palette; entry i of names.get(p) pairs with entry i of
     * props.get(p), and an Entry's state indexes both.
     */
    private final List<String[]> names = new ArrayList<String[]>();
    private final List<List<Map<String, String>>> props = new ArrayList<List<Map<String, String>>>();
    private final List<Entry> blocks = new ArrayList<Entry>();
    private final List<EntityEntry> entities = new ArrayList<EntityEntry>();
    private final List<DataMarker> markers = new ArrayList<DataMarker>();
    private final List<Jigsaw> jigsaws = new ArrayList<Jigsaw>();
    /** resolved states, one set per palette, filled on first use. */
    @Nullable private ModernPalette.Resolved[][] resolved;

    private ModernTemplate(ResourceLocation id, NBTTagCompound t) {
        this.id = id;
        // A missing DataVersion tag reads as 0, which resolved() treats as modern.
        this.dataVersion = t.func_74762_e("DataVersion");
        // size needs exactly three ints; anything else leaves it at zero, and boundingBox then
        // returns a one-block box at the origin.
        NBTTagList size = t.func_150295_c("size", 3);
        this.size = size.func_74745_c() == 3
            ? new BlockPos(size.func_186858_c(0), size.func_186858_c(1), size.func_186858_c(2))
            : BlockPos.field_177992_a;
        // A multi-palette file stores a list of palette lists; elements that are not lists are
        // skipped. Otherwise the single palette list is read, and a missing one still adds one
        // empty palette.
        if (t.func_150297_b("palettes", 9)) {
            NBTTagList all = t.func_150295_c("palettes", 9);
            for (int i = 0; i < all.func_74745_c(); i++) {
                NBTBase palette = all.func_179238_g(i);
                if (palette instanceof NBTTagList) {
                    readPalette((NBTTagList) palette);
                }
            }
        } else {
            readPalette(t.func_150295_c("palette", 10));
        }

        NBTTagList blocks = t.func_150295_c("blocks", 10);
        // The block's kind is decided from the first palette only; the palette actually used is
        // chosen at placement.
        String[] first = names.isEmpty() ? new String[0] : names.get(0);
        for (int i = 0; i < blocks.func_74745_c(); i++) {
            NBTTagCompound b = blocks.func_150305_b(i);
            NBTTagList p = b.func_150295_c("pos", 3);
            BlockPos pos = new BlockPos(p.func_186858_c(0), p.func_186858_c(1), p.func_186858_c(2));
            int state = b.func_74762_e("state");
            NBTTagCompound nbt = b.func_150297_b("nbt", 10) ? b.func_74775_l("nbt") : null;
            // An index outside the first palette, e.g. state 5 with three names, is treated as air
            // here and stays a normal entry.
            String name = state >= 0 && state < first.length ? first[state] : "minecraft:air";
            // Void positions get no entry at all, so placement leaves whatever the world already
            // has there.
            if ("minecraft:structure_void".equals(name)) {
                continue;
            }
            if ("minecraft:structure_block".equals(name)) {
                // only DATA mode structure blocks are kept, as markers;
                // every other mode is dropped.
                if (nbt != null && "DATA".equalsIgnoreCase(nbt.func_74779_i("mode"))) {
                    this.markers.add(new DataMarker(pos, nbt.func_74779_i("metadata")));
                }
            } else if (isJigsaw(name)) {
                // jigsaw blocks are kept as data rather than placed as blocks.
                this.jigsaws.add(jigsaw(pos, props.get(0).get(state), nbt));
            } else {
                // Only the palette index is kept; the name and state are looked up per chosen
                // palette in block().
                this.blocks.add(new Entry(pos, state, nbt));
            }
        }

        NBTTagList entities = t.func_150295_c("entities", 10);
        for (int i = 0; i < entities.func_74745_c(); i++) {
            NBTTagCompound e = entities.func_150305_b(i);
            // Positions are a list of doubles and block positions a list of ints; an entity
            // without three coordinates or without an nbt compound is skipped.
            NBTTagList p = e.func_150295_c("pos", 6);
            NBTTagList bp = e.func_150295_c("blockPos", 3);
            if (p.func_74745_c() != 3 || !e.func_150297_b("nbt", 10)) {
                continue;
            }
            Vec3d pos = new Vec3d(p.func_150309_d(0), p.func_150309_d(1), p.func_150309_d(2));
            // Without a stored block position, the block containing the exact position is used,
            // e.g. (2.5, 64.0, -0.5) gives (2, 64, -1).
            BlockPos blockPos = bp.func_74745_c() == 3
                ? new BlockPos(bp.func_186858_c(0), bp.func_186858_c(1), bp.func_186858_c(2))
                : new BlockPos(pos);
            this.entities.add(new EntityEntry(pos, blockPos, e.func_74775_l("nbt")));
        }
    }

    private void readPalette(NBTTagList palette) {
        // Builds one palette's name array and property maps in file order, accepting both Name/id
        // and Properties/properties spellings; names are made full by ModernPalette.full.
        String[] names = new String[palette.func_74745_c()];
        List<Map<String, String>> properties = new ArrayList<Map<String, String>>(palette.func_74745_c());
        for (int i = 0; i < palette.func_74745_c(); i++) {
            NBTTagCompound e = palette.func_150305_b(i);
            String name = e.func_74764_b("Name") ? e.func_74779_i("Name") : e.func_74779_i("id");
            NBTTagCompound p = e.func_74764_b("Properties") ? e.func_74775_l("Properties") : e.func_74775_l("properties");
            // Insertion order is kept so property order follows the file.
            Map<String, String> map = new LinkedHashMap<String, String>();
            for (String k : p.func_150296_c()) {
                map.put(k, p.func_74779_i(k));
            }
            names[i] = ModernPalette.full(name);
            properties.add(map);
        }
        this.names.add(names);
        this.props.add(properties);
    }

    private static Jigsaw jigsaw(BlockPos pos, Map<String, String> properties, @Nullable NBTTagCompound nbt) {
        // Works out front and top from the jigsaw's properties and reads its connection data from
        // the tile tags, with defaults of north, up, air and empty strings.
        EnumFacing facing = EnumFacing.NORTH, top = EnumFacing.UP;
        String orientation = properties.get("orientation");
        // Orientation is "front_top", e.g. "down_south" gives front DOWN and top SOUTH; an
        // underscore must come after at least one character, and a part that names no facing keeps
        // its default.
        if (orientation != null && orientation.indexOf('_') > 0) {
            EnumFacing f = EnumFacing.func_176739_a(orientation.substring(0, orientation.indexOf('_')));
            EnumFacing t = EnumFacing.func_176739_a(orientation.substring(orientation.indexOf('_') + 1));
            if (f != null) {
                facing = f;
            }
            if (t != null) {
                top = t;
            }
        } else if (properties.containsKey("facing")) {
            EnumFacing f = EnumFacing.func_176739_a(properties.get("facing"));
            if (f != null) {
                facing = f;
            }
            // With only facing, a vertical front gets top NORTH and a horizontal one gets top UP.
            top = facing.func_176740_k() == EnumFacing.Axis.Y ? EnumFacing.NORTH : EnumFacing.UP;
        }
        NBTTagCompound n = nbt == null ? new NBTTagCompound() : nbt;
        // The name comes from "name", otherwise from "attachement_type" as spelled in the data.
        String name = n.func_74764_b("name")
            ? n.func_74779_i("name") : n.func_74779_i("attachement_type");
        String joint = n.func_74779_i("joint");
        // Any joint other than rollable or aligned is replaced by one chosen from the front:
        // aligned for a horizontal front, rollable for an up or down front.
        if (!"rollable".equals(joint) && !"aligned".equals(joint)) {
            joint = facing.func_176740_k().func_176722_c() ? "aligned" : "rollable";
        }
        String finalState = n.func_74764_b("final_state") ? n.func_74779_i("final_state") : "minecraft:air";
        return new Jigsaw(pos, facing, top, name, n.func_74779_i("target"), n.func_74779_i("pool"),
            joint, finalState, n.func_74762_e("placement_priority"), n.func_74762_e("selection_priority"));
    }

    // ---------------------------------------------------------------- loading

    public static ModernTemplate load(ResourceLocation id) {
        // Cache lookup under the lock; the file search below runs outside it, so two threads may
        // both read the same id, and the later put replaces the earlier template.
        synchronized (CACHE) {
            ModernTemplate cached = CACHE.get(id);
            if (cached != null) {
                return cached;
            }
        }
        ModernTemplate found = null;
        // Tried in order: two jar paths (leading slash, loaded through this class) and two data
        // pack paths through DataPacks.open; for id example:house the first is
        // /assets/example/structures/house.nbt.
        String[] folders = {"/assets/%s/structures/", "/assets/%s/structure/", "data/%s/structure/", "data/%s/structures/"};
        for (String folder : folders) {
            String path = String.format(folder, id.func_110624_b()) + id.func_110623_a() + ".nbt";
            InputStream in = path.startsWith("/")
                ? ModernTemplate.class.getResourceAsStream(path)
                : DataPacks.open(path);
            if (in == null) {
                continue;
            }
            try {
                // The file is parsed as compressed NBT; a parse failure is logged and leaves found
                // null.
                found = read(id, CompressedStreamTools.func_74796_a(in));
            } catch (Exception e) {
                BackportCore.LOGGER.error("Could not read structure file {}.", path, e);
            } finally {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            // the first file found is the only one tried
            break;
        }
        // Marks templates that forgetWorldTemplates should drop again.
        boolean worldTemplate = false;
        if (found == null) {
            // The world's template file is only consulted when no jar or pack file produced a
            // template, which includes a file that was found but failed to parse.
            File world = WorldFiles.template(id);
            if (world != null) {
                try (InputStream in = new FileInputStream(world)) {
                    found = read(id, CompressedStreamTools.func_74796_a(in));
                    worldTemplate = true;
                } catch (Exception e) {
                    BackportCore.LOGGER.error("Could not read structure file {}.", world, e);
                }
            }
        }
        if (found == null) {
            BackportCore.LOGGER.error("Structure {} is missing; it will be left out.", id);
            // The empty template has no blocks, so isEmpty is true and place returns 0.
            found = new ModernTemplate(id, new NBTTagCompound());
            worldTemplate = true; // never cache a miss over a file that may
                                  // arrive later with the world
        }
        // The put overwrites any template another thread cached for the same id in the meantime.
        synchronized (CACHE) {
            CACHE.put(id, found);
            if (worldTemplate) {
                FROM_WORLD.add(id);
            }
        }
        return found;
    }

    public static ModernTemplate read(ResourceLocation id, NBTTagCompound data) {
        // Builds a template straight from tags without touching CACHE or FROM_WORLD.
        return new ModernTemplate(id, data);
    }

    // ------------------------------------------------------------------ reads

    public ResourceLocation id() {
        return id;
    }

    public boolean isEmpty() {
        // Counts markers as content, although place does nothing for a template holding only
        // markers.
        return blocks.isEmpty() && entities.isEmpty() && markers.isEmpty() && jigsaws.isEmpty();
    }

    public BlockPos size() {
        return size;
    }

    public int dataVersion() {
        return dataVersion;
    }

    public int palettes() {
        // At least 1, even when no palette list was read.
        return Math.max(1, names.size());
    }

    public List<DataMarker> dataMarkers() {
        // Read-only views over the template's own lists.
        return Collections.unmodifiableList(markers);
    }

    public List<Jigsaw> jigsaws() {
        return Collections.unmodifiableList(jigsaws);
    }

    /** every block name that did not resolve to a real state. */
    public Set<String> unresolvedBlocks() {
        Set<String> out = new LinkedHashSet<String>();
        // Forces palette resolution if it has not run yet.
        ModernPalette.Resolved[][] all = resolved();
        for (int p = 0; p < all.length; p++) {
            for (int i = 0; i < all[p].length; i++) {
                String name = names.get(p)[i];
                // Air variants, jigsaws, structure blocks and structure voids never place their
                // palette state, so their lack of one is not reported.
                if (all[p][i].state == null && !isAir(name) && !isJigsaw(name)
                        && !"minecraft:structure_block".equals(name) && !"minecraft:structure_void".equals(name)) {
                    out.add(name);
                }
            }
        }
        for (Jigsaw jigsaw : jigsaws) {
            // A jigsaw final state is reported when neither the modern nor the legacy lookup found
            // a block for it.
            if (finalState(jigsaw) != null && finalState(jigsaw).state() == null) {
                out.add(jigsaw.finalState);
            }
        }
        return out;
    }

    @Nullable
    public TemplateBlock blockAt(BlockPos local, int palette) {
        for (Entry entry : blocks) {
            if (entry.pos.equals(local)) {
                return block(entry, Math.min(Math.max(palette, 0), palettes() - 1));
            }
        }
        return null;
    }

    public void forEachBlock(int palette, BiConsumer<BlockPos, TemplateBlock> action) {
        // Clamps the palette into range, e.g. 7 with three palettes gives 2 and -1 gives 0.
        int p = Math.min(Math.max(palette, 0), palettes() - 1);
        for (Entry entry : blocks) {
            action.accept(entry.pos, block(entry, p));
        }
    }

    // ---------------------------------------------------------------- placing

    /**
     * Mirrors a local block position, then rotates it around the pivot.
     */
    public static BlockPos transform(BlockPos local, Mirror mirror, Rotation rotation, BlockPos pivot) {
        // Mirroring negates one axis before rotating: LEFT_RIGHT negates z, FRONT_BACK negates x.
        int x = local.func_177958_n(), y = local.func_177956_o(), z = local.func_177952_p();
        switch (mirror) {
            case LEFT_RIGHT: z = -z; break;
            case FRONT_BACK: x = -x; break;
            default:
        }
        int px = pivot.func_177958_n(), pz = pivot.func_177952_p();
        // Rotation turns x and z about the pivot column and leaves y alone; with pivot (0,0,0),
        // CLOCKWISE_90 takes (1,y,0) to (0,y,1), and with pivot (2,0,2), CLOCKWISE_180 takes
        // (0,y,0) to (4,y,4).
        switch (rotation) {
            case COUNTERCLOCKWISE_90: return new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90: return new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180: return new BlockPos(px + px - x, y, pz + pz - z);
            // With no rotation the mirrored coordinates are returned, or the same position when
            // there is no mirror either.
            default: return mirror != Mirror.NONE ? new BlockPos(x, y, z) : local;
        }
    }

    /** Mirrors and rotates an exact position; positions are measured to
     * block corners, so reflections are offset by one block. */
    public static Vec3d transform(Vec3d local, Mirror mirror, Rotation rotation, BlockPos pivot) {
        double x = local.field_72450_a, y = local.field_72448_b, z = local.field_72449_c;
        switch (mirror) {
            // Reflecting about the block edge, e.g. z 0.5 stays 0.5 and z 0.0 becomes 1.0, keeps
            // an entity inside the same block that the block transform would pick.
            case LEFT_RIGHT: z = 1.0 - z; break;
            case FRONT_BACK: x = 1.0 - x; break;
            default:
        }
        int px = pivot.func_177958_n(), pz = pivot.func_177952_p();
        switch (rotation) {
            // The extra 1 matches the block transform: with pivot (0,0,0) and CLOCKWISE_90, an
            // entity at (1.5, y, 0.5) goes to (0.5, y, 1.5), inside block (0,y,1), which is where
            // block (1,y,0) lands.
            case COUNTERCLOCKWISE_90: return new Vec3d(px - pz + z, y, px + pz + 1 - x);
            case CLOCKWISE_90: return new Vec3d(px + pz + 1 - z, y, pz - px + x);
            case CLOCKWISE_180: return new Vec3d(px + px + 1 - x, y, pz + pz + 1 - z);
            default: return mirror != Mirror.NONE ? new Vec3d(x, y, z) : local;
        }
    }

    /** Where a local block lands after that transform. */
    public static BlockPos worldPos(BlockPos origin, BlockPos local, TemplatePlacement placement) {
        // Transform about the pivot first, then shift by the origin.
        return transform(local, placement.mirror, placement.rotation, placement.pivot).func_177971_a(origin);
    }

    public StructureBoundingBox boundingBox(BlockPos origin, TemplatePlacement placement) {
        // A template with any non-positive dimension gets a one-block box at the origin.
        if (size.func_177958_n() <= 0 || size.func_177956_o() <= 0 || size.func_177952_p() <= 0) {
            return new StructureBoundingBox(origin, origin);
        }
        // Transforms the corners (0,0,0) and size minus one, e.g. size (5,3,4) at origin
        // (10,64,20) with no transform gives (10,64,20) to (14,66,23); the box constructor orders
        // the corners per axis.
        BlockPos a = worldPos(origin, BlockPos.field_177992_a, placement);
        BlockPos b = worldPos(origin, size.func_177982_a(-1, -1, -1), placement);
        return new StructureBoundingBox(a, b);
    }

    /**
     * Places the template in the world.  Returns the number of blocks it set.
     */
    public int place(World world, BlockPos origin, TemplatePlacement placement) {
        // DATA markers alone place nothing, so a marker-only template returns 0 here.
        if (blocks.isEmpty() && entities.isEmpty() && jigsaws.isEmpty()) {
            return 0;
        }
        // A non-negative palette is clamped to the last one, e.g. 5 with two palettes gives 1; a
        // negative one picks randomly from a seed of the origin and placement seed, so the same
        // origin and seed always pick the same palette.
        int palette = placement.palette >= 0 ? Math.min(placement.palette, palettes() - 1)
            : palettes() == 1 ? 0 : new Random(positionSeed(origin) ^ placement.seed).nextInt(palettes());
        StructureBoundingBox clip = placement.clip;
        int count = 0;
        // The previous flag value is restored in finally, even when a block throws, so an outer
        // placement keeps its own setting.
        boolean noSpread = world.restoringBlockSnapshots;
        // suppress drops and neighbor reactions while the template is placed.
        world.restoringBlockSnapshots = true;
        try {
            for (Entry entry : blocks) {
                BlockPos pos = worldPos(origin, entry.pos, placement);
                // The first clip test checks only x and z of the transformed column, because
                // surface snapping may still move y; the second test checks the final position
                // against the whole box.
                if (clip != null && (pos.func_177958_n() < clip.field_78897_a || pos.func_177958_n() > clip.field_78893_d
                        || pos.func_177952_p() < clip.field_78896_c || pos.func_177952_p() > clip.field_78892_f)) {
                    continue;
                }
                BlockPos at = onSurface(pos, entry.pos, placement);
                if (clip != null && !clip.func_175898_b(at)) {
                    continue;
                }
                // place gets both the unsnapped position, which seeds integrity and feeds
                // processors, and the final position where the block is set.
                if (place(world, pos, at, block(entry, palette), placement)) {
                    count++;
                }
            }
            for (Jigsaw jigsaw : jigsaws) {
                BlockPos pos = worldPos(origin, jigsaw.pos, placement);
                if (clip != null && (pos.func_177958_n() < clip.field_78897_a || pos.func_177958_n() > clip.field_78893_d
                        || pos.func_177952_p() < clip.field_78896_c || pos.func_177952_p() > clip.field_78892_f)) {
                    continue;
                }
                BlockPos at = onSurface(pos, jigsaw.pos, placement);
                if (clip != null && !clip.func_175898_b(at)) {
                    continue;
                }
                // With keepJigsaws the jigsaw block is placed with its data; otherwise its final
                // state is placed, and a structure_void final state places nothing.
                TemplateBlock block = placement.keepJigsaws ? kept(jigsaw) : finalState(jigsaw);
                if (block != null && place(world, pos, at, block, placement)) {
                    count++;
                }
            }
        } finally {
            world.restoringBlockSnapshots = noSpread;
        }
        // Entities are spawned after all blocks and outside the flag above; clipping uses the
        // transformed block position without surface snapping.
        if (placement.entities) {
            for (EntityEntry entry : entities) {
                BlockPos blockPos = worldPos(origin, entry.blockPos, placement);
                if (clip != null && !clip.func_175898_b(blockPos)) {
                    continue;
                }
                Vec3d pos = transform(entry.pos, placement.mirror, placement.rotation, placement.pivot)
                    .func_72441_c(origin.func_177958_n(), origin.func_177956_o(), origin.func_177952_p());
                spawn(world, entry.nbt, pos, blockPos, placement);
            }
        }
        return count;
    }

    private static TemplateBlock kept(Jigsaw jigsaw) {
        // Rebuilds a jigsaw block with orientation "front_top", e.g. "north_up", and its
        // connection data as tile tags; resolved with the highest data version and never
        // waterlogged.
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("orientation", jigsaw.front.func_176610_l() + "_" + jigsaw.top.func_176610_l());
        ModernPalette.Resolved r = ModernPalette.resolve("minecraft:jigsaw", p, Integer.MAX_VALUE);
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("name", jigsaw.name);
        t.func_74778_a("target", jigsaw.target);
        t.func_74778_a("pool", jigsaw.pool);
        t.func_74778_a("final_state", jigsaw.finalState);
        t.func_74778_a("joint", jigsaw.joint);
        t.func_74768_a("placement_priority", jigsaw.placementPriority);
        t.func_74768_a("selection_priority", jigsaw.selectionPriority);
        return new TemplateBlock("minecraft:jigsaw", p, r.state, t, false);
    }

    @Nullable
    private static TemplateBlock finalState(Jigsaw jigsaw) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        // Splits a final_state string such as "minecraft:oak_planks" plus any bracketed properties
        // into a full name and the property map p.
        String n = ModernPalette.full(Flattening.parse(jigsaw.finalState.trim(), p));
        if ("minecraft:structure_void".equals(n)) {
            return null;
        }
        ModernPalette.Resolved r = ModernPalette.resolve(n, p, Integer.MAX_VALUE);
        // if the modern lookup finds nothing, try the name as a 1.12 block
        // name as well.
        if (r.state == null) {
            ModernPalette.Resolved old = legacy(n, p);
            if (old.state != null) {
                // The legacy state replaces the missing one, keeps the modern lookup's water flag
                // and has no tile tags.
                r = new ModernPalette.Resolved(old.state, null, r.water);
            }
        }
        return new TemplateBlock(n, p, r.state, r.tile, r.water);
    }

    static boolean isJigsaw(String name) {
        // Both the vanilla and this mod's jigsaw names count as jigsaw blocks.
        return "minecraft:jigsaw".equals(name) || "backportcore:jigsaw".equals(name);
    }

    private TemplateBlock block(Entry entry, int palette) {
        // Builds the placeable view of one entry for a palette. An index beyond that palette gives
        // air, empty properties and no state, which place then skips.
        ModernPalette.Resolved[][] all = resolved();
        int p = Math.min(palette, all.length - 1);
        String name = entry.state < names.get(p).length ? names.get(p)[entry.state] : "minecraft:air";
        Map<String, String> properties = entry.state < props.get(p).size()
            ? props.get(p).get(entry.state) : Collections.<String, String>emptyMap();
        ModernPalette.Resolved r = entry.state < all[p].length
            ? all[p][entry.state] : new ModernPalette.Resolved(null, null, false);
        // The entry's own tile tags are copied and the resolved palette tags are merged over them.
        NBTTagCompound tile = merge(entry.nbt, r.tile);
        // A fresh property map per call, so changes made to it do not reach the template's
        // palette.
        return new TemplateBlock(name, new LinkedHashMap<String, String>(properties), r.state, tile, r.water);
    }

    /** moves a position onto the placement's surface height, keeping the
     * block's local height above it. */
    private static BlockPos onSurface(BlockPos pos, BlockPos local, TemplatePlacement placement) {
        // Example: a surface height of 70 at the column, surfaceOffset 1 and local y 2 give y 73.
        if (placement.surface == null) {
            return pos;
        }
        return new BlockPos(pos.func_177958_n(),
            placement.surface.applyAsInt(pos.func_177958_n(), pos.func_177952_p())
                + placement.surfaceOffset + local.func_177956_o(), pos.func_177952_p());
    }

    private boolean place(World world, BlockPos from, BlockPos pos, TemplateBlock block,
                          TemplatePlacement placement) {
        // Only plain "minecraft:air" is skipped here; cave and void air go on through the steps
        // below.
        if (placement.ignoreAir && "minecraft:air".equals(block.name())) {
            return false;
        }
        // Seeded from the unsnapped position and the placement seed, and shared by the integrity
        // check and every processor, so a repeated placement makes the same choices.
        Random random = new Random(positionSeed(from) ^ placement.seed);
        // With integrity 0.75 a block is dropped when its draw is above 0.75, roughly one block in
        // four.
        if (placement.integrity < 1 && random.nextFloat() > placement.integrity) {
            return false;
        }
        TemplateBlock b = block;
        // Processors run in list order, each getting the previous result; a null from any of them
        // drops the block.
        for (TemplateProcessor processor : placement.processors) {
            b = processor.process(world, from, b, random);
            if (b == null) {
                return false;
            }
        }
        IBlockState base = b.state();
        if (base == null) {
            return false;
        }
        // The state is mirrored first, then rotated, matching the order used for positions.
        IBlockState state = base.func_185902_a(placement.mirror).func_185907_a(placement.rotation);
        NBTTagCompound tile = b.tile();

        // clear an existing tile entity first: empty a container and replace
        // the old block with a barrier.
        TileEntity old = world.func_175625_s(pos);
        if (old != null) {
            if (old instanceof IInventory) {
                ((IInventory) old).func_174888_l();
            }
            world.func_180501_a(pos, Blocks.field_180401_cv.func_176223_P(), 36);
        }

        // place with water when the palette, the block or a kept water
        // source asks for it; otherwise place dry.
        Block kind = state.func_177230_c();
        // A block that reports it always needs water is placed wet whatever the palette says.
        boolean required = kind instanceof Waterloggable
            && ((Waterloggable) kind).waterNeed(state) == Waterloggable.Need.REQUIRED;
        // && binds tighter than ||, so an existing water source only counts when keepWater is set
        // and the position had no tile entity.
        boolean wet = b.water() || required || placement.keepWater && old == null
            && Waterlogging.hasWaterSource(world, pos);
        // Liquid states always go through placeDry; a wet placeWithWater that reports failure is
        // still accepted when the world already holds exactly this state.
        boolean done = !state.func_185904_a().func_76224_d() && wet
            ? Waterlogging.placeWithWater(world, pos, state, placement.flags)
                || world.func_180495_p(pos) == state
            : Waterlogging.placeDry(world, pos, state, placement.flags);
        IBlockState now = world.func_180495_p(pos);
        // Any other block type at the position afterwards is overwritten in the chunk, and the
        // placement then counts as done even if the previous step failed.
        if (now.func_177230_c() != kind) {
            // the block did not land; write the state straight into the chunk.
            writeRaw(world, pos, state, now);
            done = true;
        }
        if (!done) {
            return false;
        }
        // Without tile tags, or without a tile entity at the new block, the block still counts as
        // placed.
        if (tile == null) {
            return true;
        }
        TileEntity te = world.func_175625_s(pos);
        if (te == null) {
            return true;
        }
        // The stored coordinates are replaced by the final world position before the tile entity
        // reads the tags.
        tile.func_74768_a("x", pos.func_177958_n());
        tile.func_74768_a("y", pos.func_177956_o());
        tile.func_74768_a("z", pos.func_177952_p());
        // A string loot table name is mapped through ModernPalette.lootTable.
        if (tile.func_150297_b("LootTable", 8)) {
            tile.func_74778_a("LootTable", ModernPalette.lootTable(tile.func_74779_i("LootTable")));
        }
        fixItems(tile);
        // convert the modern tile data to 1.12 tags before the tile reads it.
        ModernTileData.upgrade(tile, te, dataVersion);
        te.func_145839_a(tile);
        // apply the structure transform after loading the NBT.
        te.func_189668_a(placement.mirror);
        te.func_189667_a(placement.rotation);
        te.func_70296_d();
        return true;
    }

    /** Write a state straight into the chunk storage, then update lighting
     * and notify clients of the change. */
    private static void writeRaw(World world, BlockPos pos, IBlockState state, IBlockState was) {
        // Sets the state in the chunk's section storage directly, then marks the chunk as
        // modified, relights the position and sends the change to clients with flag 2.
        Chunk chunk = world.func_175726_f(pos);
        ExtendedBlockStorage[] storage = chunk.func_76587_i();
        // Sections are 16 blocks tall, so y 70 is section 4; a y outside the chunk's sections,
        // e.g. y 256 gives section 16, writes nothing.
        int section = pos.func_177956_o() >> 4;
        if (section < 0 || section >= storage.length) {
            return;
        }
        // An empty section is the shared empty marker, so new storage starting at the section's
        // base height replaces it before anything is written.
        if (storage[section] == Chunk.field_186036_a) {
            storage[section] = new ExtendedBlockStorage(section << 4,
                world.field_73011_w.func_191066_m());
        }
        // The low four bits give the in-section coordinates, e.g. x -1 gives 15.
        storage[section].func_177484_a(pos.func_177958_n() & 15, pos.func_177956_o() & 15,
            pos.func_177952_p() & 15, state);
        chunk.func_76630_e();
        world.func_175664_x(pos);
        world.func_184138_a(pos, was, state, 2);
    }

    private void spawn(World world, NBTTagCompound original, Vec3d pos, BlockPos blockPos, TemplatePlacement placement) {
        // Works on a copy, so the template's entity tags stay the same for every placement.
        NBTTagCompound nbt = original.func_74737_b();
        NBTTagList posTag = new NBTTagList();
        posTag.func_74742_a(new NBTTagDouble(pos.field_72450_a));
        posTag.func_74742_a(new NBTTagDouble(pos.field_72448_b));
        posTag.func_74742_a(new NBTTagDouble(pos.field_72449_c));
        nbt.func_74782_a("Pos", posTag);
        // All stored UUID tags are removed so each spawned entity gets a new identity.
        nbt.func_82580_o("UUIDMost");
        nbt.func_82580_o("UUIDLeast");
        nbt.func_82580_o("UUID");
        // Entities that carry TileX get the transformed block position as their tile position.
        if (nbt.func_74764_b("TileX")) {
            nbt.func_74768_a("TileX", blockPos.func_177958_n());
            nbt.func_74768_a("TileY", blockPos.func_177956_o());
            nbt.func_74768_a("TileZ", blockPos.func_177952_p());
        }
        fixItems(nbt);
        // A string id is mapped through ModernPalette.entity before the entity is created.
        if (nbt.func_150297_b("id", 8)) {
            nbt.func_74778_a("id", ModernPalette.entity(nbt.func_74779_i("id")));
        }
        Entity entity;
        try {
            // An entity the game cannot build from these tags is logged and skipped; the rest of
            // the structure still stands.
            entity = EntityList.func_75615_a(nbt, world);
        } catch (RuntimeException e) {
            BackportCore.LOGGER.warn("Structure {} has an entity 1.12.2 could not read: {}",
                id, nbt.func_74779_i("id"), e);
            return;
        }
        if (entity == null) {
            return;
        }
        // The yaw combines the entity's own mirror and rotation adjustments, and is set together
        // with the final position.
        float yaw = entity.func_184217_a(placement.mirror);
        yaw += entity.field_70177_z - entity.func_184229_a(placement.rotation);
        entity.func_70012_b(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c, yaw, entity.field_70125_A);
        // Living entities are initialized for the local difficulty only when finalizeEntities is
        // set, and their position and yaw are set again afterwards.
        if (placement.finalizeEntities && entity instanceof EntityLiving) {
            ((EntityLiving) entity).func_180482_a(world.func_175649_E(new BlockPos(entity)), null);
            entity.func_70012_b(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c, yaw, entity.field_70125_A);
        }
        world.func_72838_d(entity);
    }

    /** converts the item stacks under Items and Item to the 1.12 format. */
    private static void fixItems(NBTTagCompound tag) {
        // Items must be a list of compounds and Item a single compound; other tag types are left
        // alone.
        if (tag.func_150297_b("Items", 9)) {
            NBTTagList items = tag.func_150295_c("Items", 10);
            for (int i = 0; i < items.func_74745_c(); i++) {
                fixStack(items.func_150305_b(i));
            }
        }
        if (tag.func_150297_b("Item", 10)) {
            fixStack(tag.func_74775_l("Item"));
        }
    }

    private static void fixStack(NBTTagCompound stack) {
        // Each stack is converted by ModernNbt.toLegacyStack first and then by
        // ModernTileData.stack.
        ModernNbt.toLegacyStack(stack);
        ModernTileData.stack(stack);
    }

    @Nullable
    private static NBTTagCompound merge(@Nullable NBTTagCompound a, @Nullable NBTTagCompound b) {
        // Neither input is changed: a is copied and b is merged into the copy, so b's keys win,
        // e.g. a {Lock:"x"} and b {Lock:"y"} give {Lock:"y"}. Both null gives null.
        if (a == null && b == null) {
            return null;
        }
        NBTTagCompound out = a == null ? new NBTTagCompound() : a.func_74737_b();
        if (b != null) {
            out.func_179237_a(b);
        }
        return out;
    }

    // ------------------------------------------------------------- resolution

    private ModernPalette.Resolved[][] resolved() {
        // Resolves each palette once and keeps the result on the instance; two threads may both
        // build it, and each stores a complete array.
        ModernPalette.Resolved[][] known = resolved;
        if (known != null) {
            return known;
        }
        // There is always at least one palette row, empty when no palette was read.
        ModernPalette.Resolved[][] out = new ModernPalette.Resolved[Math.max(1, names.size())][];
        for (int p = 0; p < out.length; p++) {
            String[] palette = p < names.size() ? names.get(p) : new String[0];
            out[p] = new ModernPalette.Resolved[palette.length];
            for (int i = 0; i < palette.length; i++) {
                Map<String, String> properties = props.get(p).get(i);
                // a pre-flattening file already uses 1.12 block names.
                out[p][i] = dataVersion < FLATTENING && dataVersion > 0
                    ? legacy(palette[i], properties) : ModernPalette.resolve(palette[i], properties, dataVersion);
            }
        }
        resolved = out;
        return out;
    }

    private static ModernPalette.Resolved legacy(String name, Map<String, String> properties) {
        // Looks the name up in the 1.12 block registry and applies each property to its default
        // state through BlockStates.withOrSame; an unknown name gives no state, and the result
        // never has tile tags or water.
        Block block = Block.func_149684_b(name);
        if (block == null) {
            return new ModernPalette.Resolved(null, null, false);
        }
        IBlockState state = block.func_176223_P();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            state = BlockStates.withOrSame(state, e.getKey(), e.getValue());
        }
        return new ModernPalette.Resolved(state, null, false);
    }

    private static boolean isAir(String name) {
        // The three air variants; unresolvedBlocks does not report them.
        return "minecraft:air".equals(name) || "minecraft:cave_air".equals(name) || "minecraft:void_air".equals(name);
    }

    /** Deterministic jitter seed for random palettes and integrity. */
    static long positionSeed(BlockPos pos) {
        // The x product is computed in int before widening, so it can wrap; it is mixed with z and
        // y, squared and scaled, and the shift drops the low 16 bits. The same position always
        // gives the same seed.
        long l = (long) (pos.func_177958_n() * 3129871) ^ (long) pos.func_177952_p() * 116129781L ^ pos.func_177956_o();
        l = l * l * 42317861L + l * 11L;
        return l >> 16;
    }

    public static void clearCache() {
        // Drops every cached template, jar ones included, along with the world list.
        synchronized (CACHE) {
            CACHE.clear();
            FROM_WORLD.clear();
        }
    }

    /** forget the templates read from the world or found missing, but not
     * the jar's, and clear the jigsaw pool cache. */
    public static void forgetWorldTemplates() {
        // Only ids listed in FROM_WORLD are removed; templates read from jar resources or data
        // packs stay cached.
        synchronized (CACHE) {
            for (ResourceLocation id : FROM_WORLD) {
                CACHE.remove(id);
            }
            FROM_WORLD.clear();
        }
        // The jigsaw pool cache is cleared after the lock is released.
        JigsawPools.clearCache();
    }
}
