package com.midezo.backportcore.settings;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.worldgen.BiomeWeights;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;
import net.minecraftforge.fml.common.Loader;

/**
 * Derived page listing the weight of every registered biome, one group per dimension and
 * mod. All entries read and write the core config's single biome weight list.
 */
public final class BiomeWeightsPage {

    /** The page model id, the handle under which the navigation addresses this page. */
    public static final String ID = "backportcore:biomeweights";

    /** Category path of the group inside the core page. */
    static final String CATEGORY = "general.biomes";

    /** Property key of the weight list. */
    static final String KEY = "weights";

    /** Upper end of the slider; typed values may go up to {@link #MAX}. */
    public static final double SLIDER_MAX = 5.0;

    /**
     * Four knots (0, 0.25, 1 and SLIDER_MAX) with one count for each of the three spans between
     * them.
     */
    public static final double[] STOPS = SliderStops.of(
            new double[] {0.0, 0.25, 1.0, SLIDER_MAX}, new int[] {100, 20, 4});

    /** Upper bound of a typed weight. */
    static final double MAX = 1000.0;

    private BiomeWeightsPage() {
    }

    /**
     * Builds this page from the registered biomes and removes the biome group from the core
     * page. Returns {@code null} if the weight list is missing or no biome is shown.
     */
    @Nullable
    static SettingsModel.Page build(@Nullable SettingsModel.Page core) {
        Configuration cfg = SettingsModel.configurationOf("backportcore", CoreConfig.class);
        // Without the shared list property there is nothing to read or write, so no page is built.
        if (cfg == null || !cfg.hasCategory(CATEGORY)
                || !cfg.getCategory(CATEGORY).containsKey(KEY)) {
            return null;
        }
        Property list = cfg.getCategory(CATEGORY).get(KEY);

        SettingsModel.Page page = new SettingsModel.Page(ID);
        Map<String, SettingsModel.Group> groups = new LinkedHashMap<>();
        // Per dimension: family members in family order first, then all other mods.
        for (BiomeWeights.Dimension d : BiomeWeights.Dimension.values()) {
            // Groups end up ordered by dimension. Within a dimension, family mods come in family
            // order, then other mods in registration order.
            for (Family.Member m : Family.MEMBERS) {
                for (BiomeWeights.Registered r : BiomeWeights.registered()) {
                    if (r.modid.equals(m.modid) && r.dimension() == d) {
                        add(page, groups, list, r);
                    }
                }
            }
            for (BiomeWeights.Registered r : BiomeWeights.registered()) {
                if (Family.get(r.modid) == null && r.dimension() == d) {
                    add(page, groups, list, r);
                }
            }
        }
        // Happens when every registered biome belongs to a mod that is not loaded.
        if (page.groups.isEmpty()) {
            return null;
        }
        // The page's flat entry list is filled from the groups, so BackportSettings indexes every
        // biome entry.
        for (SettingsModel.Group g : page.groups) {
            page.entries.addAll(g.all());
        }

        // The core group is removed only once this page is known to exist; a null return leaves it
        // on the core page.
        if (core != null) {
            for (Iterator<SettingsModel.Group> it = core.groups.iterator(); it.hasNext();) {
                SettingsModel.Group g = it.next();
                if (CATEGORY.equals(g.path)) {
                    // The entries leave the core page's flat list too, so they are not indexed
                    // under both pages.
                    core.entries.removeAll(g.all());
                    it.remove();
                }
            }
        }
        return page;
    }

    private static void add(SettingsModel.Page page, Map<String, SettingsModel.Group> groups,
            Property list, BiomeWeights.Registered r) {
        // Biomes of mods that are not loaded are skipped.
        if (!Loader.isModLoaded(r.modid)) {
            return;
        }
        // For example "biomes.overworld.backportcore". dimension() reads the second segment of
        // this path back.
        String path = "biomes." + r.dimension().name().toLowerCase(Locale.ENGLISH)
                + "." + r.modid;
        SettingsModel.Group g = groups.get(path);
        if (g == null) {
            Family.Member m = Family.get(r.modid);
            // Mods outside the family get a lang key generated from their modid.
            String key = m != null ? m.nameKey() : "backportcore.settings.biomes.mod." + r.modid;
            g = new SettingsModel.Group(page, path, key, "", null, r.icon);
            groups.put(path, g);
            page.groups.add(g);
        }
        g.entries.add(entry(g, list, r));
    }

    private static SettingsModel.Entry entry(SettingsModel.Group g, Property list,
            BiomeWeights.Registered r) {
        // Standalone property carrying default and range; the value itself travels through
        // the Line.
        Property p = new Property(r.modid + ":" + r.biome, BiomeWeights.format(r.defaultWeight),
                Property.Type.DOUBLE);
        p.setDefaultValue(BiomeWeights.format(r.defaultWeight));
        // A typed weight may range from 0 to MAX, well beyond the slider's SLIDER_MAX.
        p.setMinValue(0.0D);
        p.setMaxValue(MAX);
        // Restart flag and comment come from the shared list property.
        p.setRequiresWorldRestart(list.requiresWorldRestart());
        p.setComment(list.getComment());
        SettingsModel.Hints hints = new SettingsModel.Hints();
        hints.newChunks = true;
        return new SettingsModel.Entry(g, p, hints, langKey(r), new Line(list, r));
    }

    /** Translation key of a biome's entry. */
    public static String langKey(BiomeWeights.Registered r) {
        return "backportcore.settings.biomes." + r.modid + "." + r.biome;
    }

    /** Dimension of a biome group, decoded from its path. */
    public static BiomeWeights.Dimension dimension(SettingsModel.Group g) {
        String[] parts = g.path.split("\\.");
        try {
            // A path without a second segment, or with an unknown name, throws and falls back to
            // OVERWORLD.
            return BiomeWeights.Dimension.valueOf(parts[1].toUpperCase(Locale.ENGLISH));
        } catch (RuntimeException e) {
            return BiomeWeights.Dimension.OVERWORLD;
        }
    }

    /** The dimensions present on the page, in group order. */
    public static List<BiomeWeights.Dimension> dimensions(SettingsModel.Page page) {
        List<BiomeWeights.Dimension> out = new ArrayList<BiomeWeights.Dimension>();
        for (SettingsModel.Group g : page.groups) {
            // Keeps the first occurrence of each dimension, so the result follows group order.
            if (!out.contains(dimension(g))) {
                out.add(dimension(g));
            }
        }
        return out;
    }

    /** The biome behind an entry of this page. */
    @Nullable
    public static BiomeWeights.Registered biome(SettingsModel.Entry e) {
        return e.bound instanceof Line ? ((Line) e.bound).biome : null;
    }

    /** A single biome line of the shared list property. */
    static final class Line implements SettingsModel.Bound {
        final Property list;
        final BiomeWeights.Registered biome;

        Line(Property list, BiomeWeights.Registered r) {
            this.list = list;
            this.biome = r;
        }

        /** Current weight of this biome in the list, or its default. */
        @Override
        public String get() {
            // A biome missing from the list reports its default weight.
            return BiomeWeights.format(BiomeWeights.parse(
                    list.getStringList(), biome.modid, biome.biome, biome.defaultWeight, null));
        }

        @Override
        public void set(String value) {
            // Rewrites the whole list with only this biome's line replaced. The value passes
            // through parse and format, so the stored text matches what get() returns. Non-numeric
            // input throws NumberFormatException.
            list.set(BiomeWeights.with(list.getStringList(), biome.modid, biome.biome,
                    BiomeWeights.format(Double.parseDouble(value))));
        }

        /** Changes are saved with the core mod's config. */
        @Override
        public String owner() {
            return "backportcore";
        }

        /** Upper end of the slider. */
        @Override
        public double sliderMax() {
            return SLIDER_MAX;
        }

        /** Non linear slider axis, see {@link #STOPS}. */
        @Override
        public double[] sliderStops() {
            return STOPS;
        }

    }
}
