package com.midezo.backportcore.worldgen;

import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.structure.ScatteredPlacement;
import com.midezo.backportcore.terrain.RtgBiomes;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Where registered versions put their scattered structures, and how the
 * biome for a chunk is read back.
 *
 * <p>Each version registers its grids, biome point and biome tables; the
 * lookups answer with the newest registered entry.
 */
public final class StructurePlacements {

    static final Logger LOG = LogManager.getLogger("Backport Core");

    public static final String DESERT_PYRAMID = "desert_pyramid";
    public static final String JUNGLE_PYRAMID = "jungle_pyramid";
    public static final String SWAMP_HUT = "swamp_hut";
    public static final String IGLOO = "igloo";
    public static final String OCEAN_MONUMENT = "ocean_monument";
    public static final String MANSION = "mansion";

    /**
     * Where in a chunk a scattered structure asks what the biome is.
     */
    public enum BiomePoint {
        LEGACY,
        BLOCK_9_9,
        QUART_CENTER;

        public int blockOffset() {
            switch (this) {
                case QUART_CENTER:
                    // The centre of the cell QUART_CENTER reads. The world lookup passes this
                    // offset to RTG so both paths sample the same column.
                    return 10;
                case BLOCK_9_9:
                    return 9;
                default:
                    return 8;
            }
        }

        /**
         * Reads the biome the generator sees for a chunk. Null only if the
         * generator claims not to have one.
         */
        @Nullable
        public Biome read(BiomeProvider provider, int chunkX, int chunkZ) {
            switch (this) {
                case QUART_CENTER:
                    // chunkX << 2 is the chunk's first 4x4 cell and +2 picks its third. For chunk
                    // 3 that is cell 14, covering blocks 56..59, whose centre 58 is block 48 + 10.
                    Biome[] cell = provider.func_76937_a(null, (chunkX << 2) + 2, (chunkZ << 2) + 2, 1, 1);
                    // An empty or null result means no biome, not an error.
                    return cell == null || cell.length == 0 ? null : cell[0];
                case BLOCK_9_9:
                    // chunk << 4 is the chunk's first block. Chunk -1 gives -16 + 9 = -7.
                    return provider.func_180631_a(new BlockPos((chunkX << 4) + 9, 0, (chunkZ << 4) + 9));
                default:
                    return provider.func_180631_a(new BlockPos((chunkX << 4) + 8, 0, (chunkZ << 4) + 8));
            }
        }
    }

    /** One scattered structure's placement, for the version that ships it. */
    public static final class Grid {
        public final String kind;
        public final GameVersion version;
        public final ScatteredPlacement placement;

        Grid(String kind, GameVersion version, ScatteredPlacement placement) {
            this.kind = kind;
            this.version = version;
            this.placement = placement;
        }

        @Override
        public String toString() {
            return kind + " " + placement.spacing() + "/" + placement.separation()
                    + " salt " + placement.salt() + " (" + version + ")";
        }
    }

    /**
     * Everything one version contributes; each call records its entry
     * under that version.
     */
    public static final class Version {
        private final GameVersion version;

        Version(GameVersion version) {
            this.version = version;
        }

        public GameVersion version() {
            return version;
        }

        /** Where this version asks what the biome is. */
        public Version biomePoint(BiomePoint point) {
            // Locks the same monitor as the static synchronized methods, because these maps are
            // not thread-safe.
            synchronized (StructurePlacements.class) {
                POINTS.put(version, point);
            }
            return this;
        }

        /**
         * Where this version places a scattered structure.
         *
         * @param kind one of the structure constants on this class
         * @param salt the per-structure salt of the version's generator
         */
        public Version grid(String kind, int spacing, int separation, int salt) {
            return grid(kind, spacing, separation, salt, false);
        }

        /** As {@link #grid(String, int, int, int)} for a triangular grid. */
        public Version grid(String kind, int spacing, int separation, int salt, boolean triangular) {
            Grid g = new Grid(kind, version, new ScatteredPlacement(spacing, separation, salt, triangular));
            synchronized (StructurePlacements.class) {
                TreeMap<GameVersion, Grid> byVersion = GRIDS.get(kind);
                if (byVersion == null) {
                    byVersion = new TreeMap<>();
                    GRIDS.put(kind, byVersion);
                }
                // Registering the same kind again for the same version replaces the earlier grid.
                byVersion.put(version, g);
            }
            return this;
        }

        /** Whether this version spawns its strongholds in this biome. */
        public Version strongholdBiome(String biome, boolean allowed) {
            synchronized (StructurePlacements.class) {
                TreeMap<GameVersion, Boolean> byVersion = STRONGHOLD.get(biome);
                if (byVersion == null) {
                    byVersion = new TreeMap<>();
                    STRONGHOLD.put(biome, byVersion);
                }
                // Registering the same biome again for the same version replaces the earlier
                // answer.
                byVersion.put(version, allowed);
            }
            return this;
        }

        /**
         * Credits a biome for one structure kind, keeping the earliest
         * version that credited it.
         */
        public Version structureBiome(String kind, String biome) {
            synchronized (StructurePlacements.class) {
                Map<String, GameVersion> names = EXTRA_BIOMES.get(kind);
                if (names == null) {
                    names = new HashMap<>();
                    EXTRA_BIOMES.put(kind, names);
                }
                GameVersion old = names.get(biome);
                // A later version crediting the same biome leaves the stored version unchanged.
                if (old == null || version.compareTo(old) < 0) {
                    names.put(biome, version);
                }
            }
            return this;
        }
    }

    private static final TreeSet<GameVersion> VERSIONS = new TreeSet<>();
    private static final TreeMap<GameVersion, BiomePoint> POINTS = new TreeMap<>();
    private static final Map<String, TreeMap<GameVersion, Grid>> GRIDS = new HashMap<>();
    private static final Map<String, TreeMap<GameVersion, Boolean>> STRONGHOLD = new HashMap<>();
    private static final Map<String, Map<String, GameVersion>> EXTRA_BIOMES = new HashMap<>();

    private StructurePlacements() {
    }

    /**
     * Opens one version, which must be 1.13 or later.
     */
    public static synchronized Version version(String version) {
        GameVersion v = GameVersion.parse(version);
        // Anything older than 1.13 is rejected before it is recorded.
        if (!v.isAtLeast("1.13")) {
            throw new IllegalArgumentException("a backport brings 1.13 or later, not " + version);
        }
        // The log line appears only the first time. Repeat calls still return a fresh handle that
        // writes into the same maps.
        if (VERSIONS.add(v)) {
            ModContainer mod = Loader.instance().activeModContainer();
            LOG.info("Structure placement: {} registered by {}", v, mod == null ? "unknown" : mod.getModId());
        }
        return new Version(v);
    }

    /**
     * The newest registered version, or the installed newest version when
     * that is not older.
     */
    public static GameVersion newest() {
        GameVersion p = Presentation.installedNewest();
        synchronized (StructurePlacements.class) {
            // Strictly newer is required, so on a tie the installed version is returned.
            if (!VERSIONS.isEmpty() && VERSIONS.last().compareTo(p) > 0) {
                return VERSIONS.last();
            }
            return p;
        }
    }

    public static boolean isAtLeast(String version) {
        return newest().isAtLeast(version);
    }

    /**
     * The newest registered grid for this kind, or null when none is
     * registered.
     */
    @Nullable
    public static synchronized Grid grid(String kind) {
        TreeMap<GameVersion, Grid> byVersion = GRIDS.get(kind);
        // The last TreeMap entry is the highest GameVersion, not the latest registration.
        return byVersion == null || byVersion.isEmpty() ? null : byVersion.lastEntry().getValue();
    }

    /** The grid for this kind, or the caller's own when none is registered. */
    public static ScatteredPlacement placement(String kind, ScatteredPlacement fallback) {
        Grid g = grid(kind);
        return g == null ? fallback : g.placement;
    }

    /**
     * The newest registered biome point when it is registered for the
     * newest version. Otherwise the point follows that version: 1.16 and
     * later use the 4x4 cell centre, 1.13 and later block 9,9, older the
     * legacy point.
     */
    public static BiomePoint biomePoint() {
        GameVersion newest = newest();
        synchronized (StructurePlacements.class) {
            // POINTS keys come only from version(), so they never exceed newest(). This test
            // therefore passes only when a point was registered for exactly the newest version. If
            // the installed version is newer, the fallback below applies instead.
            if (!POINTS.isEmpty() && POINTS.lastKey().compareTo(newest) >= 0) {
                return POINTS.lastEntry().getValue();
            }
        }
        // The fallback picks by version: 1.16 and later use the cell centre, 1.13 to 1.15 use
        // block 9,9, and older versions use the legacy 8,8.
        return newest.isAtLeast("1.16") ? BiomePoint.QUART_CENTER
                : newest.isAtLeast("1.13") ? BiomePoint.BLOCK_9_9 : BiomePoint.LEGACY;
    }

    /** The biome the selected version's generator reports for a chunk. */
    @Nullable
    public static Biome biomeAt(BiomeProvider provider, int chunkX, int chunkZ) {
        return biomePoint().read(provider, chunkX, chunkZ);
    }

    /**
     * The biome the generator behind this world reports for a chunk. When
     * RTG handles the world and has a biome there, it answers; otherwise
     * this is the world's biome provider's answer.
     */
    @Nullable
    public static Biome biomeAt(World world, int chunkX, int chunkZ) {
        BiomePoint point = biomePoint();
        if (RtgBiomes.handles(world)) {
            // RTG takes block coordinates, so the point is converted with the same offset the
            // provider read uses.
            int offset = point.blockOffset();
            Biome biome = RtgBiomes.biomeAt(world, (chunkX << 4) + offset, (chunkZ << 4) + offset);
            if (biome != null) {
                return biome;
            }
        }
        // Also used when RTG handles the world but has no biome at that spot.
        return point.read(world.func_72959_q(), chunkX, chunkZ);
    }

    /**
     * Whether the newest registered entry spawns strongholds in this biome,
     * looked up by full name, then by path. Null means nothing is
     * registered for it.
     */
    @Nullable
    public static synchronized Boolean strongholdBiome(Biome biome) {
        // A biome with no registry name matches nothing and yields null, not false.
        ResourceLocation name = biome.getRegistryName();
        if (name == null) {
            return null;
        }
        // A full-name entry always wins over a path entry. A path key matches that path under any
        // namespace.
        TreeMap<GameVersion, Boolean> exact = STRONGHOLD.get(name.toString());
        if (exact != null && !exact.isEmpty()) {
            return exact.lastEntry().getValue();
        }
        TreeMap<GameVersion, Boolean> path = STRONGHOLD.get(name.func_110623_a());
        return path == null || path.isEmpty() ? null : path.lastEntry().getValue();
    }

    /** Whether a biome, by full name or path, is credited to this kind. */
    public static synchronized boolean isExtraBiome(String kind, @Nullable Biome biome) {
        ResourceLocation name = biome == null ? null : biome.getRegistryName();
        Map<String, GameVersion> names = EXTRA_BIOMES.get(kind);
        if (name == null || names == null) {
            return false;
        }
        // Either form counts here. A path-only credit applies to every namespace.
        return names.containsKey(name.toString()) || names.containsKey(name.func_110623_a());
    }

    public static synchronized String describe() {
        StringBuilder s = new StringBuilder("newest ").append(newest())
                .append(", biome point ").append(biomePoint());
        // A sorted copy keeps the output order stable from call to call.
        for (String kind : new TreeSet<>(GRIDS.keySet())) {
            s.append("; ").append(grid(kind));
        }
        return s.toString();
    }
}
