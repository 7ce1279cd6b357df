package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.worldgen.FlatWorlds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.IWorldGenerator;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;

/**
 * A structure that scatters on a {@link ScatteredPlacement} grid. A subclass supplies the biome
 * test ({@link #canStartAt}) and the structure start ({@link #func_75049_b}).
 *
 * <p>Add a structure by {@link #register registering} it once; registration also makes it
 * locatable, and this class's {@link Driver} generates it.</p>
 */
public abstract class ScatteredStructure extends MapGenStructure {

    /** The registered structure kinds and how to build one for a world. */
    private static final Map<String, Function<World, ? extends ScatteredStructure>> FACTORIES =
        new LinkedHashMap<>();

    /** One instance per world and kind. */
    private static final Map<World, Map<String, ScatteredStructure>> BY_WORLD = new WeakHashMap<>();

    /** Remembered in place of a kind that does not generate in a world. */
    private static final ScatteredStructure NONE = new ScatteredStructure("none",
        new ScatteredPlacement(2, 1, 0)) {

        @Override
        protected boolean canStartAt(World world, int chunkX, int chunkZ) {
            // This never starts, so a world that maps a kind to NONE builds nothing for it.
            return false;
        }

        @Override
        protected StructureStart func_75049_b(int chunkX, int chunkZ) {
            throw new IllegalStateException();
        }
    };

    /** The weight the {@link Driver} is registered with. */
    private static final int WEIGHT = 0;

    /**
     * This is only touched inside the synchronized register.
     */
    private static boolean driving;

    private final String saveName;
    /** The registered structure kind, set by {@link #of}. */
    private String kind;
    protected final ScatteredPlacement placement;
    /** The world's start rule once it is settled — see {@link KnownRule}. */
    private volatile KnownRule knownRule;

    protected ScatteredStructure(String saveName, ScatteredPlacement placement) {
        this.saveName = saveName;
        this.placement = placement;
    }

    public String func_143025_a() {
        return saveName;
    }

    /** The grid of the world's start rule when it has one, the registered grid otherwise. */
    public ScatteredPlacement placement() {
        StartRule rule = rule();
        return rule != null ? rule.grid() : placement;
    }

    /** The world's start rule for this kind, or {@code null} when there is none. */
    @Nullable
    protected final StartRule rule() {
        if (field_75039_c == null || kind == null) {
            return null;
        }
        KnownRule known = knownRule;
        // A cached answer is used only for the same world object; any other world is looked up
        // again.
        if (known != null && known.world == field_75039_c) {
            return known.rule;
        }
        StartRule rule = StartRules.of(field_75039_c, kind);
        // Remember only what the world has settled.
        if (StartRules.settled(field_75039_c, kind)) {
            knownRule = new KnownRule(field_75039_c, rule);
        }
        return rule;
    }

    /** A settled start rule, remembered together with its world. A null rule is an answer too. */
    private static final class KnownRule {

        final World world;
        @Nullable
        final StartRule rule;

        KnownRule(World world, @Nullable StartRule rule) {
            this.world = world;
            this.rule = rule;
        }
    }

    /** What the world's start rule offers at this chunk, {@code null} without a rule or start. */
    @Nullable
    public final String ruledStart(World world, int chunkX, int chunkZ) {
        // The instance is shared per world, and rule() reads field_75039_c, so it is set before
        // asking.
        field_75039_c = world;
        StartRule rule = rule();
        return rule == null ? null : rule.startAt(chunkX, chunkZ);
    }

    /** Whether the world has a start rule for this structure. */
    public final boolean ruled(World world) {
        field_75039_c = world;
        return rule() != null;
    }

    protected abstract boolean canStartAt(World world, int chunkX, int chunkZ);

    /** Asks the start rule when there is one; otherwise the grid candidate and the biome test. */
    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        StartRule rule = rule();
        if (rule != null) {
            // When a rule exists, it decides alone; the grid and the biome test are skipped.
            return rule.startAt(chunkX, chunkZ) != null;
        }
        return placement.isCandidate(field_75039_c.func_72905_C(), chunkX, chunkZ)
            && canStartAt(field_75039_c, chunkX, chunkZ);
    }

    /** Whether a structure of this type starts in this chunk. */
    public boolean startsAt(World world, int chunkX, int chunkZ) {
        field_75039_c = world;
        return func_75047_a(chunkX, chunkZ);
    }

    /**
     * The start of this structure nearest to {@code from}, within {@code radiusChunks} chunks: the
     * centre of its bounding box when it has already been built, otherwise the middle of its
     * chunk at {@code from}'s height.
     */
    @Nullable
    public BlockPos nearest(World world, BlockPos from, int radiusChunks) {
        field_75039_c = world;
        func_143027_a(world);
        // placement() is used here, not the field, so the search follows a rule's grid when the
        // world has one.
        ChunkPos found = placement().nearest(world.func_72905_C(), from, radiusChunks,
            c -> locatableAt(world, c.field_77276_a, c.field_77275_b));
        if (found == null) {
            return null;
        }
        StructureStart known = field_75053_d.get(ChunkPos.func_77272_a(found.field_77276_a, found.field_77275_b));
        // This is the centre of the built bounding box. For example, x from 100 to 131 gives 115.
        if (known != null && known.func_75071_a() != null) {
            StructureBoundingBox box = known.func_75071_a();
            return new BlockPos((box.field_78897_a + box.field_78893_d) / 2,
                (box.field_78895_b + box.field_78894_e) / 2, (box.field_78896_c + box.field_78892_f) / 2);
        }
        // This is the centre of the chunk. For example, chunk -2 gives x -24, because -32 plus 8.
        return new BlockPos((found.field_77276_a << 4) + 8, from.func_177956_o(), (found.field_77275_b << 4) + 8);
    }

    /** {@link #nearest}'s acceptance test: the chunk may start the structure, and a start already
     * saved there is still valid. */
    public boolean locatableAt(World world, int chunkX, int chunkZ) {
        field_75039_c = world;
        StartRule rule = rule();
        if (rule != null ? rule.startAt(chunkX, chunkZ) == null : !canStartAt(world, chunkX, chunkZ)) {
            return false;
        }
        func_143027_a(world);
        StructureStart known = field_75053_d.get(ChunkPos.func_77272_a(chunkX, chunkZ));
        // A start the world has saved but reports as invalid is skipped, and the search moves on.
        return known == null || known.func_75069_d();
    }

    /** The vanilla search, answered by {@link #nearest} within a hundred grid spacings. */
    @Nullable
    public BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored) {
        field_75039_c = world;
        // findUnexplored is ignored. With spacing 32, the search reaches 3200 chunks.
        return nearest(world, pos, placement().spacing() * 100);
    }

    /**
     * Extension point for structures whose start picks a variant.
     *
     * @return the variant at this chunk, {@code null} by default. */
    @Nullable
    public String variantAt(World world, int chunkX, int chunkZ) {
        return null;
    }

    public static synchronized void register(String kind, Function<World, ? extends ScatteredStructure> factory) {
        // Registering a kind again replaces its factory but keeps its first place in the iteration
        // order.
        FACTORIES.put(kind, factory);
        Structures.register(kind, (world, from, radius) -> {
            ScatteredStructure structure = of(world, kind);
            return structure == null ? null : structure.nearest(world, from, radius);
        });
        // One Driver generates every kind, so it is registered only on the first call.
        if (!driving) {
            driving = true;
            GameRegistry.registerWorldGenerator(new Driver(), WEIGHT);
        }
    }

    /** Every registered structure kind. */
    public static synchronized List<String> kinds() {
        return new ArrayList<>(FACTORIES.keySet());
    }

    /** This world's instance of the kind, or {@code null} on a client world or where the kind does
     * not generate. */
    @Nullable
    public static synchronized ScatteredStructure of(World world, String kind) {
        // Client worlds get nothing, and nothing is cached for them.
        if (world.field_72995_K) {
            return null;
        }
        Map<String, ScatteredStructure> known = BY_WORLD.get(world);
        if (known == null) {
            known = new HashMap<>();
            BY_WORLD.put(world, known);
        }
        ScatteredStructure structure = known.get(kind);
        if (structure == null) {
            Function<World, ? extends ScatteredStructure> factory = FACTORIES.get(kind);
            // A kind without a factory, or one that FlatWorlds turns off, is cached as NONE, so
            // the factory is not asked again for that world.
            structure = factory != null && FlatWorlds.structure(world, kind) ? factory.apply(world) : null;
            if (structure == null) {
                structure = NONE;
            } else {
                structure.field_75039_c = world;
                structure.kind = kind;
            }
            known.put(kind, structure);
        }
        return structure == NONE ? null : structure;
    }

    /** Drops an unloaded world's instances, since each holds its world. */
    @Mod.EventBusSubscriber(modid = "backportcore")
    public static final class Events {
        @SubscribeEvent
        public static void unload(WorldEvent.Unload event) {
            synchronized (ScatteredStructure.class) {
                BY_WORLD.remove(event.getWorld());
            }
        }
    }

    /** Whether {@code pos} lies inside a structure of this kind. */
    public static boolean isInside(World world, String kind, BlockPos pos) {
        ScatteredStructure structure = of(world, kind);
        return structure != null && structure.func_175796_a(world, pos);
    }

    /**
     * Generates every registered structure kind in each server chunk, then cuts trees and snows
     * over what was built.
     */
    private static final class Driver implements IWorldGenerator {

        @Override
        public void generate(Random random, int chunkX, int chunkZ, World world, IChunkGenerator generator,
                             IChunkProvider provider) {
            // Only server worlds generate these structures.
            if (!(world instanceof WorldServer)) {
                return;
            }
            List<String> kinds;
            synchronized (ScatteredStructure.class) {
                // The kinds are copied under the class lock, so a registration during generation
                // does not disturb the loop.
                kinds = new ArrayList<>(FACTORIES.keySet());
            }
            ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
            // Per-column marks of the chunk, filled by FreezeTopLayer.cover for the snow pass.
            boolean[] built = new boolean[256];
            boolean any = false;
            for (String kind : kinds) {
                ScatteredStructure structure = of(world, kind);
                if (structure == null) {
                    continue;
                }
                try {
                    structure.func_186125_a(world, chunkX, chunkZ, null);
                    if (structure.func_175794_a(world, random, chunk)) {
                        // Trees are cut and snow marks are collected only for a kind that built
                        // something in this chunk.
                        CutTrees.afterBuilding(world, structure.field_75053_d.values(), chunkX, chunkZ);
                        any |= FreezeTopLayer.cover(built, structure.field_75053_d.values(),
                            chunkX, chunkZ);
                    }
                } catch (RuntimeException e) {
                    // One failing structure does not stop the others.
                    BackportCore.LOGGER.error("Could not build a {} at chunk {}, {}.", kind, chunkX, chunkZ, e);
                }
            }
            // Snow is applied once per chunk, after every kind has added its marks.
            if (any) {
                try {
                    FreezeTopLayer.freeze(world, built, chunkX, chunkZ);
                } catch (RuntimeException e) {
                    BackportCore.LOGGER.error("Could not snow over the structures at chunk {}, {}.", chunkX, chunkZ, e);
                }
            }
        }
    }
}
