package com.midezo.backportcore.worldgen;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.Logger;

/**
 * Per-biome weights read from the {@code biomes.weights} config lines, written as {@code modid:biome=number}.
 * A weight of 1 keeps a biome's normal chance, more raises it, less lowers it, and 0 leaves it out.
 */
public final class BiomeWeights {

    /** The dimension a registered biome belongs to. */
    public enum Dimension {
        OVERWORLD,
        NETHER,
        END;

        /** Translation key for this dimension's name. */
        public String langKey() {
            // Locale.ENGLISH keeps the key the same under any default locale, e.g. NETHER gives
            // "backportcore.settings.biomes.dimension.nether".
            return "backportcore.settings.biomes.dimension." + name().toLowerCase(Locale.ENGLISH);
        }
    }

    /** A biome registered for weighting, with its default weight. */
    public static final class Registered {
        public final String modid;
        public final String biome;
        public final double defaultWeight;
        /** Empty when no icon was given. */
        public final String icon;

        /** Null when the dimension should be read from the biome. */
        @Nullable private final Dimension dimension;

        Registered(String modid, String biome, double defaultWeight, String icon,
                @Nullable Dimension dimension) {
            this.modid = modid;
            this.biome = biome;
            this.defaultWeight = defaultWeight;
            // A null icon is stored as "", so readers of icon never see null.
            this.icon = icon == null ? "" : icon;
            this.dimension = dimension;
        }

        /** The given dimension, or the one read from the biome where none was given. */
        public Dimension dimension() {
            // Read again on every call, so the result follows the biome registry and dictionary as
            // they stand at that moment.
            return dimension != null ? dimension : BiomeWeights.dimensionOf(modid, biome);
        }

        public String key() {
            return modid + ":" + biome;
        }
    }

    /**
     * Reads the dimension from the biome's dictionary types; unknown biomes and biomes typed neither nether
     * nor end count as overworld.
     */
    public static Dimension dimensionOf(String modid, String biome) {
        Biome b = ForgeRegistries.BIOMES.getValue(new ResourceLocation(modid, biome));
        if (b != null) {
            // Nether is checked first, so a biome typed both nether and end counts as nether.
            if (BiomeDictionary.hasType(b, BiomeDictionary.Type.NETHER)) return Dimension.NETHER;
            if (BiomeDictionary.hasType(b, BiomeDictionary.Type.END)) return Dimension.END;
        }
        return Dimension.OVERWORLD;
    }

    /** Every registered biome, by {@code modid:biome} key, in registration order. */
    private static final Map<String, Registered> REGISTERED =
            new LinkedHashMap<>();

    /** One instance per modid. */
    private static final Map<String, BiomeWeights> BY_MOD = new HashMap<>();

    private final String modid;

    /** The lines array last parsed; the cache is dropped when it changes. */
    private String[] read;
    private Map<String, Double> cache = new HashMap<>();

    private BiomeWeights(String modid) {
        this.modid = modid;
    }

    /**
     * The shared instance for a modid, created on first use.
     *
     * @param modid the namespace of the biomes
     * @return that namespace's instance
     */
    public static synchronized BiomeWeights of(String modid) {
        BiomeWeights w = BY_MOD.get(modid);
        // Runs under the class lock, so one modid never gets two instances.
        if (w == null) BY_MOD.put(modid, w = new BiomeWeights(modid));
        return w;
    }

    /**
     * Registers a biome with a default weight and no icon.
     *
     * @return the registration
     */
    public static synchronized Registered register(String modid, String biome,
            double defaultWeight) {
        return register(modid, biome, defaultWeight, "");
    }

    /** As {@link #register(String, String, double)}, with an icon. */
    public static synchronized Registered register(String modid, String biome,
            double defaultWeight, String icon) {
        return register(modid, biome, defaultWeight, icon, null);
    }

    /**
     * As {@link #register(String, String, double, String)}, with the dimension the biome belongs to, or null
     * to read it from the biome. Drops the modid's cached weights.
     */
    public static synchronized Registered register(String modid, String biome,
            double defaultWeight, String icon, @Nullable Dimension dimension) {
        String key = modid + ":" + biome;
        Registered r = new Registered(modid, biome, defaultWeight, icon, dimension);
        // Registering the same key again replaces the earlier registration but keeps its first
        // place in the order, since a LinkedHashMap keeps insertion order on re-put.
        REGISTERED.put(key, r);
        // Cached weights may hold the old default for a biome with no line, so the modid's cache
        // must go.
        of(modid).clear();
        return r;
    }

    /**
     * Registers a biome under this instance's modid.
     *
     * @return this instance, for chaining
     */
    public BiomeWeights register(String biome, double defaultWeight, String icon) {
        // The dimension is left null, so it is read from the biome each time it is asked for.
        register(modid, biome, defaultWeight, icon, null);
        return this;
    }

    /** As {@link #register(String, double, String)}, with the dimension the biome belongs to. */
    public BiomeWeights register(String biome, double defaultWeight, String icon,
            Dimension dimension) {
        register(modid, biome, defaultWeight, icon, dimension);
        return this;
    }

    /**
     * The text of the last valid weight line for a biome of this modid.
     *
     * @param name the biome's name within the modid
     * @return the value text, or null where no valid line names the biome
     */
    @Nullable
    public String text(String name) {
        String out = null;
        String[] current = lines();
        if (current == null) {
            return null;
        } else {
            // Negative, NaN, infinite or unparsable values are skipped and leave an earlier valid
            // value in place. The text is returned as written, so "2.50" stays "2.50".
            for (String line : current) {
                String value = valueFor(line, modid, name);
                if (value != null) {
                    // the last valid line wins
                    try {
                        double w = Double.parseDouble(value);
                        if (w >= 0 && !Double.isNaN(w) && !Double.isInfinite(w)) out = value;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return out;
    }

    /** Every registered biome, in registration order. */
    public static synchronized List<Registered> registered() {
        // A copy, so registrations made later do not show up in a list already handed out.
        return Collections.unmodifiableList(new ArrayList<>(REGISTERED.values()));
    }

    /** The registration for a biome, or null. */
    @Nullable
    public static synchronized Registered registered(String modid, String biome) {
        return REGISTERED.get(modid + ":" + biome);
    }

    /** The registered default weight for a biome, or 1 when it is not registered. */
    public static double defaultWeight(String modid, String biome) {
        Registered r = registered(modid, biome);
        // 1 means the biome keeps its normal chance.
        return r != null ? r.defaultWeight : 1.0;
    }

    /** The configured weight lines. */
    public static String[] lines() {
        return CoreConfig.biomes.weights;
    }

    /** The weight of a biome of this modid, cached until the config lines change. */
    public double get(String name) {
        // The lines are fetched outside the lock. The cache follows the array's identity, so
        // changed lines only show once the config holds a new array.
        String[] current = lines();
        double missing = defaultWeight(modid, name);
        synchronized (this) {
            if (current != read) {
                read = current;
                cache = new HashMap<>();
            }
            Double w = cache.get(name);
            if (w == null) {
                // Defaults for biomes without a line are cached too. Warnings for bad lines appear
                // once per biome for each set of lines.
                w = BiomeWeights.parse(current, modid, name, missing,
                        BackportCore.LOGGER);
                cache.put(name, w);
            }
            return w;
        }
    }

    /** Drops the cache so the next lookup parses the lines again. */
    private synchronized void clear() {
        // Setting read to null makes the next get see a different array and start a fresh cache.
        read = null;
    }

    /**
     * The weight of a biome of a modid.
     *
     * @return the biome's weight
     */
    public static double weight(String modid, String biome) {
        return of(modid).get(biome);
    }

    /**
     * Reads a biome's weight from the lines; the last valid line wins.
     *
     * @param lines   the lines as {@link #lines} gives them
     * @param modid   the namespace a line's key must carry, or null for any
     * @param name    the biome's name
     * @param missing the weight when no valid line names the biome
     * @param log     where invalid lines are reported, or null
     * @return its weight
     */
    public static double parse(@Nullable String[] lines, @Nullable String modid, String name,
            double missing, @Nullable Logger log) {
        // Stays at missing when no line names the biome or every such line is invalid.
        double out = missing;
        if (lines != null) {
            for (String line : lines) {
                String value = valueFor(line, modid, name);
                if (value != null) {
                    try {
                        double w = Double.parseDouble(value);
                        // A later valid line overrides an earlier one, and an invalid line does
                        // not undo it: ["a:b=2", "a:b=x"] gives 2 and one warning.
                        if (w >= 0 && !Double.isNaN(w) && !Double.isInfinite(w)) out = w;
                        else {
                            if (log != null) log.warn(
                                "biomes.weights: '{}' is not a number 0 or more", line);
                        }
                    } catch (NumberFormatException e) {
                        if (log != null) log.warn("biomes.weights: '{}' is not 'modid:biome=number'",
                            line);
                    }
                }
            }
        }
        return out;
    }

    /** As the five-argument form, for any namespace and with a default of 1. */
    public static double parse(@Nullable String[] lines, String name, Logger log) {
        // A null modid lets keys with any namespace, or none, match.
        return parse(lines, null, name, 1.0, log);
    }

    /**
     * The value text of a line whose key names the biome, or null. A namespace in the key must match the
     * modid unless the modid is null.
     */
    @Nullable
    static String valueFor(@Nullable String line, @Nullable String modid, String name) {
        if (line == null) {
            return null;
        }
        // Only the first '=' splits, so anything after it, including another '=', belongs to the
        // value.
        int eq = line.indexOf('=');
        if (eq < 0) {
            return null;
        }
        String key = line.substring(0, eq).trim();
        int colon = key.indexOf(':');
        // A key with no namespace matches every modid.
        if (colon >= 0) {
            // The namespace is trimmed and lower-cased before comparing, so "Foo : plains=2"
            // matches modid "foo". The modid itself is compared as given.
            if (modid != null && !key.substring(0, colon).trim().toLowerCase(Locale.ENGLISH).equals(modid)) {
                return null;
            }
            key = key.substring(colon + 1).trim();
        }
        // The biome name is compared exactly, case included.
        return key.equals(name) ? line.substring(eq + 1).trim() : null;
    }

    /**
     * The lines with the biome's first line replaced by {@code modid:name=value} and its other lines dropped,
     * or with that line appended when none names the biome.
     *
     * @param lines the current lines
     * @param modid the biome's namespace
     * @param name  the biome's name
     * @param value the new value
     * @return the new lines
     */
    public static String[] with(@Nullable String[] lines, String modid, String name, String value) {
        List<String> out = new ArrayList<>();
        boolean placed = false;
        String line = modid + ":" + name + "=" + value;
        if (lines != null) {
            for (String l : lines) {
                // Keys without a namespace match as well. With modid "mod", name "plains" and
                // value "4", ["plains=2", "x:y=1", "mod:plains=3"] becomes ["mod:plains=4",
                // "x:y=1"].
                if (valueFor(l, modid, name) != null) {
                    if (!placed) {
                        out.add(line);
                        placed = true;
                    }
                } else {
                    out.add(l);
                }
            }
        }
        if (!placed) {
            out.add(line);
        }
        // Always a new array, so once stored in the config, get sees a different array and drops
        // its cache.
        return out.toArray(new String[0]);
    }

    /** Formats a weight, whole numbers without a fraction and never in exponent notation. */
    public static String format(double w) {
        // Whole numbers print as integers, e.g. 3.0 gives "3". The 1e9 bound keeps the long cast
        // in range.
        if (w == Math.rint(w) && Math.abs(w) < 1e9) return Long.toString((long) w);
        String s = Double.toString(w);
        // Double.toString switches to exponent form for large and small values. BigDecimal writes
        // those out in full, e.g. 1e10 gives "10000000000".
        return s.contains("E") ? new BigDecimal(w).stripTrailingZeros().toPlainString() : s;
    }

    /**
     * Applies a weight to a roll made at one in {@code chance}: below 1 it keeps only part of the hits, above
     * 1 it adds extra hits.
     *
     * @param rolled whether the unweighted roll hit
     * @param chance the roll's one-in chance
     * @param w      the weight
     * @param u      a uniform value in [0, 1)
     * @return whether the weighted roll hits
     */
    public static boolean hit(boolean rolled, int chance, double w, double u) {
        if (w == 1) return rolled;
        if (w < 1) {
            // Keeps a fraction w of the hits. A weight of 0 never hits, because u < 0 is never
            // true.
            return rolled && u < w;
        } else {
            // A miss gets a second chance of (w-1)/(chance-1). That brings the overall rate to
            // w/chance: at chance 10 and w 3, 0.1 + 0.9 × 2/9 = 0.3. Once w reaches chance, every
            // roll hits.
            return rolled || u < (w - 1) / (chance - 1);
        }
    }

    /**
     * Maps a hash to a uniform value in [0, 1) from its top 53 bits.
     *
     * @param v the hash
     * @return the value
     */
    public static double unit(long v) {
        // Keeps the top 53 bits and scales by 2^-53. The largest result is (2^53-1)/2^53, so 1 is
        // never reached.
        return (v >>> 11) * 0x1.0p-53;
    }
}
