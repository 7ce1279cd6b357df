/*
 * Writes a plain-text report of how the overworld generates, but only when the system property
 * PROPERTY names a directory. The report covers biome ids, two biome grids around a configurable
 * center, structure starts chunk by chunk, stronghold positions, spawn points and slime chunks.
 * serverStarted opens the writer and hands it to dump. dump gets its structure generators from
 * generators(), which reads the chunk generator's fields by reflection and adds ScatteredStructure
 * kinds and an optional outpost generator. prepare gives each generator a world before dump
 * invokes any of its methods.
 */
package com.midezo.backportcore.seedcheck;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.structure.ScatteredStructure;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.MapGenBase;
import net.minecraft.world.gen.structure.ComponentScatteredFeaturePieces;
import net.minecraft.world.gen.structure.MapGenScatteredFeature;
import net.minecraft.world.gen.structure.MapGenStronghold;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenVillage;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureOceanMonument;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraft.world.gen.structure.WoodlandMansion;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * Writes a snapshot of the overworld's biome layout, structure starts, spawn
 * and slime chunks to a file.
 *
 * <p>Enabled with {@code -Dbackportcore.seeddump=<directory>}; it has no effect
 * otherwise. The file name is {@code seed_<seed>.txt}.
 */
public final class OverworldDump {

    /**
     * Also the prefix of the related switches ".stop", ".strongholdtrace" and ".center", which are
     * read further down.
     */
    public static final String PROPERTY = "backportcore.seeddump";

    /**
     * The biome grids span 2 * HALF_SIZE = 2048 blocks around the center. SIZE instead sets the
     * structure scan to chunks -256 through 255 on each axis, measured from the origin and not
     * from the center.
     */
    static final int HALF_SIZE = 1024;
    static final int SIZE = HALF_SIZE * 4; // 4096 blocks

    private OverworldDump() {
    }

    /**
     * Any exception from dump is logged and swallowed, so the server keeps running and a partial
     * file may be left. The "wrote" info line is logged even after such a failure.
     */
    public static void serverStarted(MinecraftServer server) {
        String directory = System.getProperty(PROPERTY);
        if (directory == null || directory.isEmpty()) {
            return;
        }
        WorldServer world = server.func_71218_a(0);
        File file = new File(directory, "seed_" + world.func_72905_C() + ".txt");
        // The parent is the property's directory, created along with any missing ancestors; the
        // boolean result is ignored.
        file.getParentFile().mkdirs();
        long start = System.currentTimeMillis();
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            dump(world, out);
        } catch (Exception e) {
            BackportCore.LOGGER.error("OverworldDump failed", e);
        }
        BackportCore.LOGGER.info("OverworldDump wrote {} in {} ms", file,
                System.currentTimeMillis() - start);
        // Boolean.getBoolean is true only when the property's value is "true", ignoring case, so
        // any other value leaves the server running.
        if (Boolean.getBoolean(PROPERTY + ".stop")) {
            server.func_71263_m();
        }
    }

    /**
     * Every output line starts with a keyword (seed, biomeid, biome4, block4, start, stronghold,
     * spawn, slime and so on), so a reader can parse the file line by line.
     */
    static void dump(WorldServer world, PrintWriter out) throws Exception {
        long seed = world.func_72905_C();
        BiomeProvider provider = world.func_72959_q();
        out.println("version ours");
        out.println("seed " + seed);

        // Which id goes with which registered biome.
        for (Biome biome : Biome.field_185377_q) {
            out.println("biomeid " + Biome.func_185362_a(biome) + " " + biome.getRegistryName());
        }

        // Example: with center "100,-50", x0 = -924 and z0 = -1074, so the grids cover x
        // -924..1123 and z -1074..973.
        int[] center = center();
        int x0 = center[0] - HALF_SIZE;
        int z0 = center[1] - HALF_SIZE;

        // The 1:4 biome layer, written as one named rectangle of cells.
        int bx = x0 >> 2;
        int bz = z0 >> 2;
        int biomeSize = (2 * HALF_SIZE) >> 2; // 512 cells
        out.println("biome4 " + bx + " " + bz + " " + biomeSize + " " + biomeSize);
        Biome[] small = provider.func_76937_a(null, bx, bz, biomeSize, biomeSize);
        for (int z = 0; z < biomeSize; z++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < biomeSize; x++) {
                // The returned array is row-major with x varying fastest, so row z, column x sits
                // at x + z * biomeSize.
                row.append(x == 0 ? "" : " ").append(Biome.func_185362_a(small[x + z * biomeSize]));
            }
            out.println(row);
        }

        // The 1:1 layer, sampled every fourth block over the same area.
        int tile = 64;
        int[][] grid = new int[biomeSize][biomeSize];
        for (int tz = z0; tz < z0 + 2 * HALF_SIZE; tz += tile) {
            for (int tx = x0; tx < x0 + 2 * HALF_SIZE; tx += tile) {
                Biome[] biomes = provider.func_76931_a(null, tx, tz, tile, tile, false);
                for (int z = 0; z < tile; z += 4) {
                    for (int x = 0; x < tile; x += 4) {
                        // tz - z0 is a multiple of 64 and z a multiple of 4, so the shift is
                        // exact; for example tz = z0 + 128 and z = 8 give row 136 >> 2 = 34.
                        grid[(tz + z - z0) >> 2][(tx + x - x0) >> 2] = Biome.func_185362_a(biomes[x + z * tile]);
                    }
                }
            }
        }
        // Unlike biome4, this header gives block coordinates x0 and z0, while the dimensions are
        // still counts of cells.
        out.println("block4 " + x0 + " " + z0 + " " + biomeSize + " " + biomeSize);
        for (int z = 0; z < biomeSize; z++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < biomeSize; x++) {
                row.append(x == 0 ? "" : " ").append(grid[z][x]);
            }
            out.println(row);
        }

        // Both reflective handles are resolved once, then reused for every generator and chunk
        // below.
        Method canSpawn = ReflectionHelper.findMethod(MapGenStructure.class, "canSpawnStructureAtCoords",
                "func_75047_a", int.class, int.class);
        Method getStart = ReflectionHelper.findMethod(MapGenStructure.class, "getStructureStart",
                "func_75049_b", int.class, int.class);

        // The generators are reached through the chunk generator's fields.
        Map<String, MapGenStructure> generators = generators(world);
        MapGenStronghold stronghold = null;
        int chunkMin = -SIZE / 16;
        int chunkMax = SIZE / 16;
        for (Map.Entry<String, MapGenStructure> entry : generators.entrySet()) {
            MapGenStructure generator = entry.getValue();
            // The stronghold generator is set aside rather than scanned chunk by chunk; its
            // positions are read from its own array after the loop.
            if (generator instanceof MapGenStronghold) {
                stronghold = (MapGenStronghold) generator;
                continue;
            }
            for (int cx = chunkMin; cx < chunkMax; cx++) {
                for (int cz = chunkMin; cz < chunkMax; cz++) {
                    // Each generator is checked on 512 x 512 = 262144 chunks, and only chunks that
                    // answer true produce a start line.
                    if ((Boolean) canSpawn.invoke(generator, cx, cz)) {
                        String kind = entry.getKey();
                        if (generator instanceof MapGenScatteredFeature) {
                            // For temples, the key "temple" is replaced by the sub-type read from
                            // the start's pieces, for example desert_pyramid.
                            kind = templeKind((StructureStart) getStart.invoke(generator, cx, cz));
                        } else if (generator instanceof ScatteredStructure) {
                            // A non-null variant is appended after an underscore, giving
                            // kind_variant; a null variant leaves the plain kind.
                            String subtype = ((ScatteredStructure) generator).variantAt(world, cx, cz);
                            if (subtype != null) {
                                kind = kind + "_" + subtype;
                            }
                        }
                        out.println("start " + kind + " " + cx + " " + cz);
                    }
                }
            }
        }

        if (stronghold != null) {
            StringBuilder biomes = new StringBuilder("strongholdbiomes");
            // The same allowed-biome list is passed on to strongholdTrace, so the trace tests
            // exactly the biome ids printed here.
            for (Biome biome : stronghold.field_151546_e) {
                biomes.append(' ').append(Biome.func_185362_a(biome));
            }
            out.println(biomes);

            // Off unless asked for.
            if (Boolean.getBoolean(PROPERTY + ".strongholdtrace")) {
                strongholdTrace(world, stronghold.field_151546_e, out);
            }

            // One check makes the generator compute its stronghold positions.
            canSpawn.invoke(stronghold, 0, 0);
            // Only non-static ChunkPos[] fields declared on MapGenStronghold itself are read, and
            // every entry of each such array is printed.
            for (Field field : MapGenStronghold.class.getDeclaredFields()) {
                if (field.getType() == ChunkPos[].class && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    for (ChunkPos pos : (ChunkPos[]) field.get(stronghold)) {
                        out.println("stronghold " + pos.field_77276_a + " " + pos.field_77275_b);
                    }
                }
            }
        }

        // Where the spawn-biome search over the biome layer lands for this seed.
        BlockPos spawnCandidate = provider.func_180630_a(0, 0, 256, provider.func_76932_a(),
                new java.util.Random(seed));
        out.println(spawnCandidate == null ? "spawnbiome none"
                : "spawnbiome " + spawnCandidate.func_177958_n() + " " + spawnCandidate.func_177952_p());

        BlockPos spawn = world.func_175694_M();
        out.println("spawn " + spawn.func_177958_n() + " " + spawn.func_177952_p());

        // Slime chunks around the origin.
        for (int cx = -64; cx < 64; cx++) {
            for (int cz = -64; cz < 64; cz++) {
                // A fresh Chunk is built only to obtain its random source. The chunk is slime when
                // the first nextInt(10) is 0, about one chunk in ten across the 128 x 128 chunks
                // scanned.
                Chunk chunk = new Chunk(world, cx, cz);
                if (chunk.func_76617_a(987234911L).nextInt(10) == 0) {
                    out.println("slime " + cx + " " + cz);
                }
            }
        }
    }

    /**
     * Replays the stronghold ring placement, printing for each attempt its
     * block position, the number of allowed biome cells around it, and the
     * chunk it ends up in.
     */
    static void strongholdTrace(World world, java.util.List<Biome> allowed, PrintWriter out) {
        java.util.Random rand = new java.util.Random();
        rand.setSeed(world.func_72905_C());
        double angle = rand.nextDouble() * Math.PI * 2.0D;
        int perRing = 3;
        int ring = 0;
        int placedInRing = 0;
        for (int i = 0; i < 128; i++) {
            // On ring 0 this is 128 chunks plus or minus 40, so 88 to 168. Ring 1 centers on 128 +
            // 192 = 320, with the same spread.
            double distance = 128.0D + 32.0D * ring * 6.0D + (rand.nextDouble() - 0.5D) * 32.0D * 2.5D;
            int chunkX = (int) Math.round(Math.cos(angle) * distance);
            int chunkZ = (int) Math.round(Math.sin(angle) * distance);
            // Shifting by 4 and adding 8 gives the block at the center of the chunk.
            int x = (chunkX << 4) + 8;
            int z = (chunkZ << 4) + 8;

            // The search square reaches 112 blocks each way, in 4-block cells. For x = 8 that is
            // cells -26 to 30, a width of 57.
            int cellX0 = (x - 112) >> 2;
            int cellZ0 = (z - 112) >> 2;
            int cellX1 = (x + 112) >> 2;
            int cellZ1 = (z + 112) >> 2;
            int width = cellX1 - cellX0 + 1;
            int height = cellZ1 - cellZ0 + 1;
            Biome[] biomes = world.func_72959_q().func_76937_a(null, cellX0, cellZ0, width, height);
            BlockPos found = null;
            int acceptable = 0;
            int picks = 0;
            for (int j = 0; j < width * height; j++) {
                if (allowed.contains(biomes[j])) {
                    // Each acceptable cell replaces the pick with chance 1 / (picks so far + 1), and
                    // as in the game's search only a replacement counts. The first match
                    // short-circuits and takes no draw.
                    if (found == null || rand.nextInt(picks + 1) == 0) {
                        // Cell index j becomes column j % width and row j / width, and shifting by
                        // 2 turns cell coordinates back into blocks.
                        found = new BlockPos((cellX0 + j % width) << 2, 0, (cellZ0 + j / width) << 2);
                        picks++;
                    }
                    acceptable++;
                }
            }
            // With no allowed biome in the square, the chunk stays at the ring position computed
            // above.
            if (found != null) {
                chunkX = found.func_177958_n() >> 4;
                chunkZ = found.func_177952_p() >> 4;
            }
            out.println("strongholdtrace " + i + " " + x + " " + z
                    + " " + acceptable + " " + chunkX + " " + chunkZ);

            // Consecutive attempts in a ring are spaced evenly, 2π / perRing apart.
            angle += Math.PI * 2.0D / perRing;
            if (++placedInRing == perRing) {
                ring++;
                placedInRing = 0;
                // Ring sizes grow 3, 6, 10, 15: for example 6 + 2 * 6 / 3 = 10, using integer
                // division.
                perRing += 2 * perRing / (ring + 1);
                // Caps the next ring at 128 - i, with i the attempt that just closed the ring.
                perRing = Math.min(perRing, 128 - i);
                // Every new ring also starts at a random extra angle, which takes one more draw
                // from the shared Random.
                angle += rand.nextDouble() * Math.PI * 2.0D;
            }
        }
    }

    static int[] center() {
        // The expected format is "x,z", with spaces around each number allowed. A value without a
        // comma or with a non-integer throws here, and serverStarted logs that as a failed dump.
        String value = System.getProperty(PROPERTY + ".center", "0,0");
        String[] parts = value.split(",");
        return new int[] { Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) };
    }

    /**
     * Finds the structure generators by type rather than by field name, keyed
     * by structure name.
     */
    static Map<String, MapGenStructure> generators(WorldServer world) throws Exception {
        // A LinkedHashMap keeps insertion order, so the file lists field-found generators first,
        // then ScatteredStructure kinds, then outposts.
        Map<String, MapGenStructure> found = new LinkedHashMap<>();
        IChunkGenerator source = world.func_72863_F().field_186029_c;
        // Walking up the superclasses also finds generator fields that a subclassed chunk
        // generator inherits.
        for (Class<?> type = source.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (MapGenStructure.class.isAssignableFrom(field.getType())
                        && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    MapGenStructure generator = (MapGenStructure) field.get(source);
                    // A null field falls through every instanceof and gets a null key, so it is
                    // skipped like any type not listed here.
                    String key = generator instanceof MapGenVillage ? "village"
                            : generator instanceof MapGenScatteredFeature ? "temple"
                            : generator instanceof StructureOceanMonument ? "ocean_monument"
                            : generator instanceof WoodlandMansion ? "mansion"
                            : generator instanceof MapGenStronghold ? "stronghold"
                            : null;
                    // When several fields hold the same kind, the first one found wins, and only
                    // that one is prepared.
                    if (key != null && !found.containsKey(key)) {
                        prepare(generator, world);
                        found.put(key, generator);
                    }
                }
            }
        }
        // Structures provided through ScatteredStructure; kinds that yield
        // nothing are skipped.
        for (String kind : ScatteredStructure.kinds()) {
            ScatteredStructure structure = ScatteredStructure.of(world, kind);
            if (structure != null) {
                // This put is unconditional, so a ScatteredStructure kind with an already-used
                // name replaces the earlier entry.
                found.put(kind, structure);
            }
        }
        // Optional: only present when the Village & Pillage backport is loaded.
        MapGenStructure outposts = villageAndPillageOutposts(world);
        // Outposts do not overwrite an entry already stored under "pillager_outpost".
        if (outposts != null && !found.containsKey("pillager_outpost")) {
            found.put("pillager_outpost", outposts);
        }
        return found;
    }

    /** Gives the generator the world if it has none yet. */
    private static void prepare(MapGenStructure generator, World world) throws Exception {
        // A world that is already set is left as it is; only a missing one is filled in, so the
        // reflective calls in dump have one to use.
        Field worldField = ReflectionHelper.findField(MapGenBase.class, "world", "field_75039_c");
        if (worldField.get(generator) == null) {
            worldField.set(generator, world);
        }
    }

    /**
     * Reaches Village & Pillage's outposts by reflection, without a
     * compile-time link to that mod.
     */
    private static MapGenStructure villageAndPillageOutposts(World world) {
        try {
            // A missing class means that mod is absent and quietly returns null. Any other failure
            // is logged as a warning, and a result that is not a MapGenStructure is also dropped.
            Class<?> type = Class.forName("com.midezo.villagerbackport.village.modern.MapGenOutpost");
            Method of = type.getMethod("of", World.class);
            Object instance = of.invoke(null, world);
            if (instance instanceof MapGenStructure) {
                prepare((MapGenStructure) instance, world);
                return (MapGenStructure) instance;
            }
            return null;
        } catch (ClassNotFoundException expected) {
            return null;
        } catch (Exception e) {
            BackportCore.LOGGER.warn("OverworldDump: could not reach Village & Pillage's outposts", e);
            return null;
        }
    }

    /**
     * The temple's sub-type, read from its component classes.
     */
    static String templeKind(StructureStart start) {
        // A null start is treated as having no pieces, so it yields "temple_empty".
        List<StructureComponent> components = start == null
                ? new java.util.ArrayList<>() : start.func_186161_c();
        // The first piece of a recognized type decides the result, in the order of the checks
        // below.
        for (StructureComponent component : components) {
            if (component instanceof ComponentScatteredFeaturePieces.DesertPyramid) {
                return "desert_pyramid";
            }
            if (component instanceof ComponentScatteredFeaturePieces.JunglePyramid) {
                return "jungle_pyramid";
            }
            if (component instanceof ComponentScatteredFeaturePieces.SwampHut) {
                return "swamp_hut";
            }
            if (component instanceof ComponentScatteredFeaturePieces.Igloo) {
                return "igloo";
            }
        }
        // No recognised piece, so the sub-type is unknown.
        return "temple_empty";
    }
}
