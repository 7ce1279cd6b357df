package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.block.BlockJigsaw;
import com.midezo.backportcore.block.CoreBlocks;
import com.midezo.backportcore.duplicate.DuplicateBlocks;
import com.midezo.backportcore.util.BlockStates;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.BlockSlab;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.template.TemplateManager;

/**
 * Writes a modern copy of a 1.12.2 structure file under {@code generated/}, leaving the 1.12.2 file
 * as it is.
 */
public final class ModernExport {

    /** A converted structure and the notes collected while converting it. */
    public static final class Result {

        public final NBTTagCompound tag;

        public final List<String> notes;

        Result (NBTTagCompound tag, List<String> notes) {

            this.tag   = tag;
            // Read-only view of the list passed in. convert always passes a fresh list from
            // Notes.list().
            this.notes = Collections.unmodifiableList(notes);
        }
    }

    /** One distinct modern block state: id plus its properties. */
    static final class State {
        
        final String name;

        final Map<String, String> props;

        State (String name, Map<String, String> props) {

            this.name  = name;
            this.props = props;
        }

        /** The state as text: {@code id[key=value,...]}. */
        String text () {

            // The properties print in the map's own iteration order. States built from TreeMaps
            // therefore print sorted by key.
            if (props.isEmpty())
                return name;

            var b = new StringBuilder(name).append('[');

            boolean first = true;

            for (var e : props.entrySet()) {
                b.append(first ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
                first = false;
            }
            
            return b.append(']').toString();
        }

        /** The palette entry: the id, and the properties when there are any. */
        NBTTagCompound tag () {

            var t = new NBTTagCompound();
            t.func_74778_a("id", name);

            if (!props.isEmpty()) {
                var p = new NBTTagCompound();

                for (var e : props.entrySet())
                    p.func_74778_a(e.getKey(), e.getValue());
                
                t.func_74782_a("properties", p);
            }
            
            return t;
        }

        @Override
        public boolean equals (Object o) {
            // Equal states give the same hash, because the hash uses only name and props.
            return o instanceof State && ((State) o).name.equals(name) && ((State) o).props.equals(props);
        }

        @Override
        public int hashCode () {
            return name.hashCode() * 31 + props.hashCode();
        }
    }

    /** Notes about the conversion, each line kept once, in the order first added. */
    static final class Notes {
        
        private final Set<String> lines = new LinkedHashSet<>();

        void add (String line) { lines.add(line); }

        List<String> list () { return new ArrayList<>(lines); }
    }

    /** Legacy double_plant variants, each followed by its modern block id. */
    private static final String[] DOUBLE_PLANTS = {
            "sunflower",    "sunflower",
            "syringa",      "lilac",
            "double_grass", "tall_grass",
            "double_fern",  "large_fern",
            "double_rose",  "rose_bush",
            "paeonia",      "peony",
    };

    static final String[] SKULLS = {
            "skeleton_skull",        "wither_skeleton_skull", "zombie_head",
            "player_head",           "creeper_head",          "dragon_head"
    };

    static final String[] WALL_SKULLS = {
            "skeleton_wall_skull",        "wither_skeleton_wall_skull", "zombie_wall_head",
            "player_wall_head",           "creeper_wall_head",          "dragon_wall_head"
    };

    /** One legacy state pinned down to one modern id and combination. */
    private static final class Ref {
        
        final String modern;

        final Flattening.Entry entry;

        final Set<String> varying;

        Ref (String modern, Flattening.Entry entry, Set<String> varying) {

            this.modern  = modern;
            this.entry   = entry;
            this.varying = varying;
        }
    }

    private static Map<String, Ref> reverse;

    private static Map<Block, String> mapped;

    private ModernExport () { }

    /** Where a structure's modern copy belongs, mirrored under {@code generated/}. */
    public static File modernFile (File worldRoot, ResourceLocation id) {
        // The namespace and path become folders. For example, id "foo:bar/baz" is written to
        // generated/foo/structure/bar/baz.nbt.
        return new File(worldRoot, "generated/" + id.func_110624_b() + "/structure/" + id.func_110623_a() + ".nbt");
    }

    private static final ThreadLocal<Object[]> WRITING = new ThreadLocal<>();

    /**
     * Remembers the template about to be written, so that {@link #afterWriteTemplate(boolean)} on the
     * same thread can export it once the save has finished.
     */
    public static void beforeWriteTemplate (TemplateManager manager, @Nullable MinecraftServer server,
                                            ResourceLocation id) {
        // Replaces any call still pending on this thread; only the latest template before a save
        // is exported.
        WRITING.set(new Object[] { manager, server, id });
    }

    /** Writes the modern copy of the template remembered by {@link #beforeWriteTemplate}. */
    public static void afterWriteTemplate (boolean saved) {

        // The pending call is cleared before use, so a failure below cannot leave it behind for
        // the next save on this thread. Without a matching beforeWriteTemplate it is null and
        // nothing is exported.
        var call = WRITING.get();
        WRITING.remove();
        if (call == null)
            return;

        afterWriteTemplate(saved, (TemplateManager) call[0], (MinecraftServer) call[1], (ResourceLocation) call[2]);
    }

    static void afterWriteTemplate (boolean saved, TemplateManager manager, @Nullable MinecraftServer server,
                                    ResourceLocation id) {
        
        // Nothing is exported when the save failed, when there is no server, or when the export is
        // switched off.
        if (!saved || server == null || !CoreConfig.structure.exportModern)
            return;

        try {
            var overworld = server.func_71218_a(0);

            // Compared by identity: a template manager other than the overworld's returns here
            // without writing anything.
            if (overworld == null || overworld.func_184163_y() != manager)
                return; // only the overworld's template manager is exported

            var template = manager.func_189942_b(server, id);
            if (template == null)
                return;

            var structure = template.func_189552_a(new NBTTagCompound());
            export(overworld.func_72860_G().func_75765_b(), id, structure);
        } catch (RuntimeException e) {
            // Only runtime failures are caught here. The 1.12.2 file was written before this
            // point, so the log message says it is kept.
            BackportCore.LOGGER.error("Could not write today's copy of structure {}; the 1.12.2 file is saved.", id, e);
        }
    }

    /**
     * Writes a structure's modern copy.
     *
     * @param worldRoot  the world the structure belongs to.
     * @param id         the structure.
     * @param structure  the blocks, exactly as 1.12.2 wrote them: the file on disk is never touched.
     * @return           the converted structure. null when it could not be written.
     */
    @Nullable
    public static Result export (File worldRoot, ResourceLocation id, NBTTagCompound structure) {

        var result = convert(structure);

        var out = modernFile(worldRoot, id);

        try {
            var dir = out.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs())
                throw new IOException("could not make " + dir);

            // An existing copy at this path is truncated and written over.
            try (var stream = new FileOutputStream(out)) {
                CompressedStreamTools.func_74799_a(result.tag, stream);
            }
        } catch (Exception e) {
            BackportCore.LOGGER.error("Could not write today's copy of structure {} to {}.", id, out, e);
            return null;
        }

        // Reached only after a successful write; a failed write has already returned null.
        ModernTemplate.forgetWorldTemplates();

        if (result.notes.isEmpty())
            BackportCore.LOGGER.info("Structure {}: wrote today's copy ({} {}) to {}.",
                    id, ModernIds.version(), ModernIds.dataVersion(), out);
        else {
            BackportCore.LOGGER.warn("Structure {}: wrote today's copy ({} {}) to {}, with {} note(s):",
                    id, ModernIds.version(), ModernIds.dataVersion(), out, result.notes.size());
            for (var s : result.notes)
                BackportCore.LOGGER.warn("  {}", s);
        }
        
        return result;
    }

    /**
     * Copies saved structures to {@code generated/} in the modern format, without changing the
     * originals. Files already in a newer format are left alone.
     *
     * @param name       a structure, or {@code *} for every one, or {@code folder/*} for one folder and
     *                   everything below it.
     * @param namespace  the namespace the copies are written under.
     * @param report     a line for each structure, done or not, and why the ones that were refused are.
     * @return           how many were written.
     */
    public static int exportSaved (File worldRoot, String name, String namespace, List<String> report) {

        var folder = new File(worldRoot, "structures");

        int written = 0;

        for (var path : savedNames(worldRoot)) {
            if (!matches(name, path))
                continue;

            var id = new ResourceLocation(namespace, path);

            NBTTagCompound structure;
            try {
                try (var in = new FileInputStream(new File(folder, path + ".nbt"))) {
                    structure = CompressedStreamTools.func_74796_a(in);
                }
            } catch (Exception e) {
                report.add(path + ": could not be read (" + e.getMessage() + ")");
                continue;
            }

            // A file without DataVersion reads as 0, so it counts as old and is converted.
            int dv = structure.func_74762_e("DataVersion");

            // Anything above 1343 is skipped and reported, never rewritten.
            if (dv > 1343) {
                report.add(path + ": already in a newer format (DataVersion " + dv + "), left alone");
                continue;
            }

            var r = export(worldRoot, id, structure);

            if (r == null)
                report.add(path + ": could not be written");
            else {
                written++;
                report.add(path + " -> generated/" + namespace + "/structure/" + path + ".nbt" +
                            (r.notes.isEmpty() ? "" : (" (" + r.notes.size() + " note(s), see the log)")));
            }
        }
        
        return written;
    }

    /**
     * Every structure saved in a world, by its ResourceLocation path, sorted. Structures in folders are
     * listed with the folder as a prefix.
     */
    public static List<String> savedNames (File worldRoot) {

        var paths = new ArrayList<String>();
        collect(new File(worldRoot, "structures"), "", paths);
        Collections.sort(paths);

        return paths;
    }

    private static boolean matches (String name, String path) {

        if ("*".equals(name))
            return true;

        if (name.endsWith("/*"))
            return path.startsWith(name.substring(0, name.length() - 1));

        return name.equals(path);
    }

    private static void collect (File dir, String prefix, List<String> out) {

        var files = dir.listFiles();

        // listFiles gives null for a missing folder or a plain file, so that case adds no names.
        if (files == null)
            return;

        for (var f : files) {
            if (f.isDirectory())
                collect(f, prefix + f.getName() + "/", out);
            else if (f.getName().endsWith(".nbt"))
                out.add(prefix + f.getName().substring(0, f.getName().length() - 4));
        }
    }

    /**
     * The translation itself.
     *
     * @return  the 1.12.2 nbt with its block states and block entities as the modern game reads them,
     *          plus the notes collected on the way: what {@linkplain #export export} writes.
     */
    public static Result convert (NBTTagCompound structure) {

        var notes   = new Notes();
        var twin    = new NBTTagCompound();

        // 1. The palette, resolved once.
        var legacyPalette = structure.func_150295_c("palette", 10);
        var palette       = new IBlockState[legacyPalette.func_74745_c()];

        for (int i = 0; i < palette.length; i++)
            palette[i] = NBTUtil.func_190008_d(legacyPalette.func_150305_b(i));

        // 2. The blocks, by position; a later entry for the same position replaces the state.
        var blocks = structure.func_150295_c("blocks", 10);
        var states = new HashMap<BlockPos, IBlockState>();
        var order  = new ArrayList<BlockPos>();        // positions in the order the template has them
        var tiles  = new HashMap<BlockPos, NBTTagCompound>();

        for (int i = 0; i < blocks.func_74745_c(); i++) {
            var block = blocks.func_150305_b(i);
            var p     = block.func_150295_c("pos", 3);
            var pos   = new BlockPos(p.func_186858_c(0), p.func_186858_c(1), p.func_186858_c(2));
            int index = block.func_74762_e("state");

            // An index outside the palette, such as a negative one or one past the end, becomes
            // air.
            IBlockState state = index >= 0 && index < palette.length ? palette[index]
                                                                     : Blocks.field_150350_a.func_176223_P();
            // A position keeps its first place in the order even when a later entry replaces its
            // state.
            if (!states.containsKey(pos))
                order.add(pos);

            states.put(pos, state);

            if (block.func_150297_b("nbt", 10))
                tiles.put(pos, block.func_74775_l("nbt"));
        }

        // 3. The states, with their actual state worked out against the template's own blocks.
        var access = new TemplateAccess(states);
        var ids    = new LinkedHashMap<State, Integer>();
        var seen   = new IdentityHashMap<IBlockState, Boolean>();
        var out    = new NBTTagList();

        for (var pos : order) {
            IBlockState stored = states.get(pos);
            NBTTagCompound tile = tiles.get(pos);
            // The actual state reads the template's other blocks, so every position has to be
            // collected in step 2 before this loop runs.
            IBlockState actual = access.actual(stored, pos);

            var state = state(stored, actual, tile, notes);

            // Blocks without a block entity are checked once per stored state, the others every time.
            if (tile == null && !seen.containsKey(stored)) {
                seen.put(stored, Boolean.TRUE);
                check(stored, state, null, notes);
            }
            else if (tile != null)
                check(stored, state, tile, notes);

            var id = ids.get(state);
            // Ids are handed out in first-seen order: the first distinct state gets 0, the next
            // one 1, and so on. The LinkedHashMap keeps that order for the palette in step 4.
            if (id == null) {
                id = ids.size();
                ids.put(state, id);
            }

            var block = new NBTTagCompound();
            block.func_74782_a("pos",   ints(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
            block.func_74768_a("state", id);

            if (tile != null) {
                var modern = ModernNbt.blockEntity(state.name, tile, notes);
                // When the block entity has no modern form, the block is written without nbt.
                if (modern != null)
                    block.func_74782_a("nbt", modern);
            }

            out.func_74742_a(block);
        }

        // 4. The palette, in the id order the blocks refer to.
        var outPalette = new NBTTagList();

        // The palette position equals the id written in step 3, because ids.size() was taken just
        // before each insert.
        for (var state : ids.keySet())
            outPalette.func_74742_a(state.tag());

        // 5. The entities.
        var entities    = structure.func_150295_c("entities", 10);
        var outEntities = new NBTTagList();

        for (int i = 0; i < entities.func_74745_c(); i++) {
            var entity = entities.func_150305_b(i);
            var nbt = ModernNbt.entity(entity.func_74775_l("nbt"), notes);
            // An entity with no modern form is left out of the output entirely.
            if (nbt == null)
                continue;

            var o = new NBTTagCompound();
            // The pos and blockPos tags are copies, so the returned tag shares no lists with the
            // input structure.
            o.func_74782_a("pos",      entity.func_74781_a("pos").func_74737_b());
            o.func_74782_a("blockPos", entity.func_74781_a("blockPos").func_74737_b());
            o.func_74782_a("nbt",      nbt);
            outEntities.func_74742_a(o);
        }

        twin.func_74782_a("blocks",      out);
        twin.func_74782_a("palette",     outPalette);
        twin.func_74782_a("entities",    outEntities);
        twin.func_74782_a("size",        structure.func_150295_c("size", 3).func_74737_b());
        twin.func_74768_a("DataVersion", ModernIds.dataVersion());

        return new Result(twin, notes.list());
    }

    /** A 1.12.2 block state string as its modern text, or the input unchanged when the block is unknown. */
    public static String stateText (String legacyText) {

        var props = new LinkedHashMap<String, String>();
        var name  = Flattening.parse(legacyText.trim(), props);
        var block = Block.func_149684_b(name);

        // An air result counts only when the name itself is air. A name that falls back to air
        // returns the input unchanged.
        if (block != null && (block != Blocks.field_150350_a || "minecraft:air".equals(ModernPalette.full(name)))) {
            var state = block.func_176223_P();

            for (var e : props.entrySet())
                state = BlockStates.withOrSame(state, e.getKey(), e.getValue());

            // A bare state string has no neighbours or block entity, so the stored state doubles
            // as the actual one. The notes are thrown away.
            return state(state, state, null, new Notes()).text();
        }

        return legacyText;
    }

    /** The full id and properties of one block: enough to place it and to compare two of them. */
    static State state (IBlockState stored, IBlockState actual, @Nullable NBTTagCompound tile, Notes notes) {

        var block = stored.func_177230_c();
        var rl    = block.getRegistryName();

        // A block without a registry name is written as air.
        if (rl == null)
            return new State("minecraft:air", Collections.emptyMap());

        if (CoreBlocks.JIGSAW_ID.equals(rl)) {
            var p = new TreeMap<String, String>();
            p.put("orientation", stored.func_177229_b(BlockJigsaw.ORIENTATION).func_176610_l());

            return new State("minecraft:jigsaw", p);
        }

        // Vanilla blocks try the special cases before the flattening tables, because their id
        // depends on more than the legacy state.
        if ("minecraft".equals(rl.func_110624_b())) {
            var special = special(rl.func_110623_a(), stored, actual, tile);

            if (special != null)
                return new State(special.name, ModernIds.normalize(special.name, special.props));

            var flat = flattened(rl.toString(), stored, actual);
            
            if (flat != null)
                return flat;
        }
        else {
            var modded = modded(block, rl, stored, actual);
            
            if (modded != null)
                return modded;
        }

        // No counterpart found: the block keeps its own id and stored properties.
        notes.add("Block " + rl + " has no counterpart in " + ModernIds.version() + ": kept under its own id");

        // The properties are copied into a TreeMap, so text() lists them sorted by key.
        return new State(rl.toString(), new TreeMap<>(BlockStates.props(stored)));
    }

    /**
     * Vanilla blocks whose modern id depends on more than the flattening tables: a liquid, a variant,
     * a neighbour or a block entity. {@code from} is the stored block, {@code actual} the same block
     * measured against its neighbours.
     */
    @Nullable
    private static State special (String path, IBlockState from, IBlockState actual, @Nullable NBTTagCompound tile) {

        var stored = BlockStates.props(from);
        var real   = BlockStates.props(actual);
        var props  = new TreeMap<String, String>();
        var tag    = tile == null ? new NBTTagCompound() : tile;

        switch (path) {
            case "flowing_water":
            case "flowing_lava":
                // Flowing and still liquids share one id; only the level is kept.
                props.put("level", stored.get("level"));
                return new State(path.equals("flowing_water") ? "minecraft:water" : "minecraft:lava", props);

            case "double_plant": {
                // The variant worked out against the neighbours is preferred. The stored one is
                // used only when the actual state lacks it.
                String variant = real.containsKey("variant") ? real.get("variant") : stored.get("variant");

                // The table holds pairs, so it steps by two: index i is the legacy variant and i +
                // 1 is the modern id.
                for (int i = 0; i < DOUBLE_PLANTS.length; i += 2) {
                    if (!DOUBLE_PLANTS[i].equals(variant))
                        continue;

                    props.put("half", stored.get("half"));
                    return new State("minecraft:" + DOUBLE_PLANTS[i + 1], props);
                }

                // An unlisted variant returns null, and state() then tries the flattening tables.
                return null;
            }

            case "pumpkin_stem":
            case "melon_stem": {
                // A stem whose actual facing is horizontal becomes the attached stem.
                String facing = real.get("facing");

                // A stem facing up, or one with no facing, returns null and is resolved through
                // the tables instead.
                if (facing != null && !"up".equals(facing)) {
                    props.put("facing", facing);
                    return new State("minecraft:attached_" + path, props);
                }

                return null;
            }

            case "bed": {
                // The colour comes from the block entity; red when it has none.
                var base = flattened("minecraft:bed", from, actual);

                if (base == null)
                    return null;

                // A block entity without "color" gives a red bed.
                var color = EnumDyeColor.func_176764_b(tag.func_74764_b("color") ? tag.func_74762_e("color")
                                                                                  : EnumDyeColor.RED.func_176765_a());

                return new State("minecraft:" + ModernNbt.color(color) + "_bed", base.props);
            }

            case "standing_banner":
            case "wall_banner": {
                // A missing "Base" reads as 0.
                var color = EnumDyeColor.func_176766_a(tag.func_74762_e("Base"));

                if (path.equals("standing_banner")) {
                    props.put("rotation", stored.get("rotation"));
                    return new State("minecraft:" + ModernNbt.color(color) + "_banner", props);
                }

                // A wall banner only faces a horizontal side.
                props.put("facing", horizontal(stored.get("facing")));
                return new State("minecraft:" + ModernNbt.color(color) + "_wall_banner", props);
            }

            case "skull": {
                // Clamped to 0..5 so it always indexes both skull tables. A SkullType of 9 becomes
                // 5 and -1 becomes 0.
                int type = Math.max(0, Math.min(SKULLS.length - 1, tag.func_74771_c("SkullType")));
                String facing = stored.get("facing");

                // Only a horizontal facing makes a wall skull; up, down or no facing gives a
                // standing one.
                if (facing != null && !"up".equals(facing) && !"down".equals(facing)) {
                    props.put("facing", facing);
                    return new State("minecraft:" + WALL_SKULLS[type], props);
                }

                // Only the low four bits are kept, so a Rot of 18 becomes rotation 2.
                props.put("rotation", String.valueOf(tag.func_74771_c("Rot") & 15));
                return new State("minecraft:" + SKULLS[type], props);
            }

            case "flower_pot":
                return new State(ModernNbt.pottedName(tag), props);

            case "noteblock":
                // The note is clamped to 0..24.
                props.put("note", String.valueOf(Math.max(0, Math.min(24, tag.func_74771_c("note")))));
                return new State("minecraft:note_block", props);

            default:
                return null;
        }
    }

    /** The direction when it is horizontal, otherwise north. */
    private static String horizontal (@Nullable String facing) {
        return facing == null || "up".equals(facing) || "down".equals(facing) ? "north" : facing;
    }

    /**
     * A block found in the flattening tables, looked up by its actual state first and then by its
     * stored one. Properties that vary across the legacy combinations take their actual values.
     */
    @Nullable
    private static State flattened (String legacyName, IBlockState from, IBlockState actual) {

        var forward  = reverse();
        // The key is built by text(), which sorts the properties. That is the same form reverse()
        // stores, so the property order of a state never affects the lookup.
        var resolved = forward.get(text(legacyName, BlockStates.props(actual)));

        if (resolved == null)
            resolved = forward.get(text(legacyName, BlockStates.props(from)));

        if (resolved == null)
            return null;

        var props  = new TreeMap<String, String>(resolved.entry.modern);
        var actualProps = BlockStates.props(actual);

        // Only keys the modern entry already has are overwritten; no new property is added.
        for (var key : resolved.varying)
            if (props.containsKey(key) && actualProps.containsKey(key))
                props.put(key, actualProps.get(key));

        return new State(resolved.modern, ModernIds.normalize(resolved.modern, props));
    }

    /**
     * A modded block written under a modern vanilla id: its mapped name, the slab of a double slab, and
     * {@code minecraft:} plus its own path are tried in turn, and the first that reads back as the same
     * block wins.
     */
    @Nullable
    private static State modded (Block block, ResourceLocation rl, IBlockState from, IBlockState actual) {

        var props = new TreeMap<String, String>(BlockStates.props(actual));
        var path  = rl.func_110623_a();
        var names = new ArrayList<String>();

        // The mapped name is tried first, then the slab name, then "minecraft:" plus the block's
        // own path.
        var byMapping = mapped().get(block);

        if (byMapping != null)
            names.add(byMapping);

        // A slab's half becomes the modern type property.
        if (from.func_177227_a().contains(BlockSlab.field_176554_a)) {
            // The legacy half is replaced by type=top or type=bottom.
            props.put("type", from.func_177229_b(BlockSlab.field_176554_a) == BlockSlab.EnumBlockHalf.TOP ? "top" : "bottom");
            props.remove("half");
        }

        // A double slab becomes the double type of the matching slab.
        if (path.endsWith("_double_slab")) {
            // For example, path "stone_double_slab" tries "minecraft:stone_slab" with type=double.
            names.add("minecraft:" + path.substring(0, path.length() - "_double_slab".length()) + "_slab");
            props.put("type", "double");
        }

        names.add("minecraft:" + path);

        var want = DuplicateBlocks.preferred(block);

        for (var name : names) {
            if (!ModernIds.hasBlock(name))
                continue;

            var candidate = ModernIds.normalize(name, props);

            var back = ModernPalette.resolveUpToDate(name, candidate);
            
            // A candidate is kept only when it reads back to the same preferred block. Otherwise
            // the next name is tried.
            if (back.state == null || DuplicateBlocks.preferred(back.state.func_177230_c()) != want)
                continue;

            return new State(name, candidate);
        }

        return null;
    }

    /**
     * Notes a block whose written state does not read back as the stored one. Jigsaws, structure blocks,
     * structure voids and ids unknown to the modern version are not checked.
     */
    private static void check (IBlockState stored, State state, @Nullable NBTTagCompound tile, Notes notes) {

        // These ids are skipped and never produce a note.
        if (ModernTemplate.isJigsaw(state.name)
            || "minecraft:structure_block".equals(state.name)
            || "minecraft:structure_void".equals(state.name))
            return;

        if (ModernIds.hasBlock(state.name)) {
            var back = ModernPalette.resolveUpToDate(state.name, state.props);
            var problem = roundTrip(stored, back, tile);

            if (problem != null)
                notes.add("Block " + stored + " is written as " + state.text() + ", which reads back as " + problem);
        }
    }

    /**
     * What a block reads back as, when that is not the block that was stored.<br>
     *
     * Two blocks are the same when their preferred blocks and metadata agree; after that, the values of
     * the block entity keys both of them hold are compared.
     *
     * @return  null when the block reads back the same.
     */
    @Nullable
    static String roundTrip (IBlockState stored, ModernPalette.Resolved back, @Nullable NBTTagCompound tile) {

        if (back.state == null)
            return "nothing";

        var a = DuplicateBlocks.preferred(stored.func_177230_c());
        var b = DuplicateBlocks.preferred(back.state.func_177230_c());

        // Two upper halves of a double plant count as the same block whatever their metadata.
        boolean upperPlant = a == Blocks.field_150398_cm && b == a
                && stored.func_177229_b(BlockDoublePlant.field_176492_b) == BlockDoublePlant.EnumBlockHalf.UPPER
                && back.state.func_177229_b(BlockDoublePlant.field_176492_b) == BlockDoublePlant.EnumBlockHalf.UPPER;
        // Same preferred block and same metadata, unless both are upper double-plant halves.
        boolean sameShape = a == b && (upperPlant || a.func_176201_c(stored) == b.func_176201_c(back.state));
        if (!sameShape)
            return back.state.toString();

        // Keys only the stored block entity holds are ignored, and so are keys only the read-back
        // one holds.
        if (back.tile != null && tile != null)
            for (var key : back.tile.func_150296_c())
                // Only keys the stored block entity has as well.
                if (tile.func_74764_b(key)) {
                    var want = String.valueOf(tile.func_74781_a(key));
                    var have = String.valueOf(back.tile.func_74781_a(key));

                    // Item ids are compared with their namespace filled in.
                    if ("Item".equals(key)) {
                        // Compared with the namespace filled in, so that "stick" and
                        // "minecraft:stick" compare equal.
                        want = ModernPalette.full(tile.func_74779_i(key));
                        have = ModernPalette.full(back.tile.func_74779_i(key));
                    }

                    if (!numeric(want).equals(numeric(have)))
                        return back.state + " with " + key + " " + have + " (was " + want + ")";
                }
        
        return null;
    }

    /** Drops the type suffix of a whole number in NBT text, so a byte, short, int and long compare equal. */
    private static String numeric (String nbt) {
        // Whole numbers only. "5b", "5s" and "5L" all become "5"; "5.0f" stays as it is.
        return nbt.matches("-?\\d+[bsL]?") ? nbt.replaceAll("[bsL]$", "") : nbt;
    }

    private static String text (String name, Map<String, String> props) {

        if (props.isEmpty())
            return name;

        var b = new StringBuilder(name).append('[');

        boolean first = true;

        // Sorted by key, so the same properties always give the same text whatever the input map's
        // order.
        for (var e : new TreeMap<>(props).entrySet()) {
            b.append(first ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
            first = false;
        }
        
        return b.append(']').toString();
    }

    // -----------------------------------------------------------------------------------------------
    // The reverse index, built from the forward tables.

    private static synchronized Map<String, Ref> reverse () {

        // Built once on first use. The method is synchronized, so concurrent callers share the one
        // map.
        if (reverse != null)
            return reverse;

        var out = new HashMap<String, Ref>();

        // Iterated in sorted order of modern id, so the "first entry wins" rule below picks the
        // same entry on every run.
        for (var e : new TreeMap<>(Flattening.all()).entrySet()) {
            for (var entry : e.getValue()) {
                // The properties whose value differs between the legacy combinations of this entry.
                var varying = new LinkedHashSet<String>();
                // An entry with no legacy combinations has no varying keys and adds nothing to the
                // index.
                var first   = entry.legacy.isEmpty() ? Collections.<String, String>emptyMap()
                                                     : entry.legacy.get(0);

                for (var combo : entry.legacy)
                    for (var kv : combo.entrySet())
                        if (!kv.getValue().equals(first.get(kv.getKey())))
                            varying.add(kv.getKey());

                var ref = new Ref(e.getKey(), entry, varying);

                for (var combo : entry.legacy) {
                    var key = text(entry.legacyName, combo);

                    // The first entry recorded for a legacy state wins.
                    if (!out.containsKey(key))
                        out.put(key, ref);
                }
            }
        }

        return reverse = out;
    }

    private static synchronized Map<Block, String> mapped () {

        if (mapped != null)
            return mapped;

        var out = new IdentityHashMap<Block, String>();

        // Sorted order, so when several names resolve to one block the alphabetically first name
        // is kept. Names whose resolution throws are skipped.
        for (var name : new TreeSet<>(ModernPalette.mappedNames())) {
            ModernPalette.Resolved r;
            
            try {
                r = ModernPalette.resolveUpToDate(name, ModernIds.normalize(name, Collections.emptyMap()));
            }
            catch (RuntimeException e) { continue; }

            if (r.state != null && !out.containsKey(r.state.func_177230_c()))
                out.put(r.state.func_177230_c(), name);
        }
        
        return mapped = out;
    }

    // -----------------------------------------------------------------------------------------------

    static NBTTagList ints (int... values) {

        var list = new NBTTagList();
        
        for (int v : values)
            list.func_74742_a(new NBTTagInt(v));

        return list;
    }

    static NBTTagList strings (String... values) {

        var list = new NBTTagList();
        
        for (var v : values)
            list.func_74742_a(new NBTTagString(v));

        return list;
    }

    /**
     * What a template holds, with air around it, so that {@code getActualState} can be asked against
     * the template's own blocks.
     */
    private static final class TemplateAccess implements IBlockAccess {
        
        private final Map<BlockPos, IBlockState> states;

        /**
         * The map is held as given, not copied. Changes made by the caller show through.
         */
        TemplateAccess (Map<BlockPos, IBlockState> states) { this.states = states; }

        IBlockState actual (IBlockState state, BlockPos pos) {
            
            // When getActualState throws, the stored state is used as the actual one.
            try { return state.func_185899_b(this, pos); }
            catch (RuntimeException e) { return state; }
        }

        @Nullable public TileEntity func_175625_s (BlockPos pos) { return null; }

        public int func_175626_b (BlockPos pos, int amount) { return 15728880; }

        public IBlockState func_180495_p (BlockPos pos) {

            var s = states.get(pos);

            // Any position outside the template reads as air.
            return s == null ? Blocks.field_150350_a.func_176223_P() : s;
        }

        public boolean func_175623_d (BlockPos pos) {
            
            var s = func_180495_p(pos);
            
            return s.func_177230_c().isAir(s, this, pos);
        }

        public Biome func_180494_b (BlockPos pos) { return Biomes.field_76772_c; }

        public int func_175627_a (BlockPos pos, EnumFacing facing) { return 0; }

        public WorldType func_175624_G () { return WorldType.field_77137_b; }

        public boolean isSideSolid (BlockPos pos, EnumFacing side, boolean def) {
            
            var s = func_180495_p(pos);
            
            return s.isSideSolid(this, pos, side);
        }
    }
}
