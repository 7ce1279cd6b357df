/*
 * Registers each requested biome with RTG as a RealisticBiomeBase subclass whose terrain, surface
 * and decorations come from RTG's vanilla biome classes, chosen by the biome's template. register
 * stores each template in the shared TEMPLATES identity map before building that biome's
 * Realistic. Realistic reads it back through baseBiome() and falls back to PLAINS when nothing is
 * stored. register also adds each new namespace to RTG's mod enum by reflection, then passes every
 * built biome to RTG in one array, either through addRTGBiomes or through the RTG_BIOMES object's
 * addBiomes.
 */
package com.midezo.backportcore.terrain.rtg;

import com.midezo.backportcore.terrain.RtgBiomes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.util.EnumHelper;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

import rtg.api.RTGAPI;
import rtg.api.world.biome.IRealisticBiome;
import rtg.api.world.biome.RealisticBiomeBase;
import rtg.api.world.deco.collection.DecoCollectionOcean;
import rtg.api.world.surface.SurfaceBase;
import rtg.api.world.surface.SurfaceGeneric;
import rtg.api.world.terrain.TerrainBase;
import rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaBirchForest;
import rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaDeepOcean;
import rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaForest;
import rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaForestHills;
import rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaJungle;
import rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaJungleHills;
import rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaOcean;
import rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaPlains;
import rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaRoofedForest;
import rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaSwampland;

/**
 * Creates an {@link IRealisticBiome} for each requested biome and hands them to RTG.
 *
 * <p>Each biome's terrain, surface and decorations are taken from RTG's own vanilla biomes,
 * picked by its {@link RtgBiomes.Template}.
 */
public final class RtgRealisticBiomes {

    /** The template of every biome handed to RTG, filled in before the biomes are created. */
    private static final Map<Biome, RtgBiomes.Template> TEMPLATES = new IdentityHashMap<>();

    private RtgRealisticBiomes() {}

    /**
     * Hands every requested biome with a registry name over to RTG.
     *
     * @return how many were handed over
     */
    public static int register(Map<Biome, RtgBiomes.Template> requested) throws ReflectiveOperationException {
        // Each namespace is added to RTG's mod enum once.
        Set<String> mods = new HashSet<>();
        // Collects one Realistic per accepted biome, so the returned count equals the number of
        // requested biomes that have a registry name.
        List<IRealisticBiome> made = new ArrayList<>();

        for (Map.Entry<Biome, RtgBiomes.Template> entry : requested.entrySet()) {
            ResourceLocation name = entry.getKey().getRegistryName();
            // A biome without a registry name is skipped entirely: it gets no template entry, no
            // mod enum entry and no RTG biome.
            if (name == null) continue;
            // Set.add returns true only the first time a namespace appears in this call, so
            // knownMod runs once per namespace; knownMod also checks the enum itself, which covers
            // repeated register calls.
            if (mods.add(name.func_110624_b())) knownMod(name.func_110624_b());

            // The map is keyed by identity, so a biome registered twice keeps only its latest
            // template, and every Realistic built on that biome sees the latest one.
            TEMPLATES.put(entry.getKey(), entry.getValue());
            made.add(new Realistic(entry.getKey()));
        }

        IRealisticBiome[] all = made.toArray(new IRealisticBiome[0]);
        // Falls back to the biome map where addRTGBiomes is missing.
        try {
            // The array is cast to Object so reflection passes it as the one IRealisticBiome[]
            // argument instead of spreading it as varargs; the null receiver is used because the
            // method is static.
            RTGAPI.class.getMethod("addRTGBiomes", IRealisticBiome[].class).invoke(null, (Object) all);
        } catch (NoSuchMethodException missing) {
            // Read as a static field, then addBiomes is looked up on its runtime class, because
            // its type is not named here.
            Object map = RTGAPI.class.getField("RTG_BIOMES").get(null);
            map.getClass().getMethod("addBiomes", IRealisticBiome[].class).invoke(map, (Object) all);
        }
        return all.length;
    }

    /** Adds a mod to RTG's mod enum unless it is already there, with its display name as the folder. */
    private static void knownMod(String modid) throws ClassNotFoundException {
        Class mods;
        try {
            // Tries one package for the enum, then the other; if neither class exists, the second
            // ClassNotFoundException reaches the caller.
            mods = Class.forName("rtg.compat.ModCompat$Mods");
        } catch (ClassNotFoundException older) {
            mods = Class.forName("rtg.util.ModCompat$Mods");
        }

        for (Object constant : mods.getEnumConstants()) {
            // Matching is exact and case-sensitive on the constant name, so a mod already in the
            // enum is never added twice.
            if (((Enum<?>) constant).name().equals(modid)) return;
        }

        ModContainer container = Loader.instance().getIndexedModList().get(modid);
        // Uses the mod's display name when the loader knows the id, and otherwise the id itself.
        // Spaces are dropped and each "&" becomes "And", so "Foo & Bar Mod" gives "FooAndBarMod".
        String folder = (container == null ? modid : container.getName()).replace(" ", "").replace("&", "And");
        // Adds a constant named after the mod id, built through the enum's constructor that takes
        // a single String, with the folder text as that argument.
        EnumHelper.addEnum(mods, modid, new Class[] { String.class }, new Object[] { folder });
    }

    /** The RTG biome for one requested biome, built from RTG's vanilla pieces for its template. */
    static final class Realistic extends RealisticBiomeBase {

        Realistic(Biome biome) {
            super(biome);
        }

        private RtgBiomes.Template template() {
            RtgBiomes.Template template = TEMPLATES.get(baseBiome());
            // A biome missing from TEMPLATES is treated as plains, so every switch below always
            // has a template to work with.
            return template == null ? RtgBiomes.Template.PLAINS : template;
        }

        private boolean ocean() {
            return template() == RtgBiomes.Template.OCEAN || template() == RtgBiomes.Template.DEEP_OCEAN;
        }

        @Override
        public void initConfig() {
            // Ocean and deep ocean templates both turn off surface lakes, rivers and scenic lakes,
            // and turn sponges on.
            if (ocean()) {
                // Oceans get no lakes or rivers, and may hold sponges.
                getConfig().SURFACE_WATER_LAKE_MULT.set(0f);
                getConfig().ALLOW_RIVERS.set(false);
                getConfig().ALLOW_SCENIC_LAKES.set(false);
                getConfig().addProperty(getConfig().ALLOW_SPONGE).set(true);
            }
            // No mix block on the surface.
            getConfig().addProperty(getConfig().SURFACE_MIX_BLOCK).set("");
        }

        @Override
        public TerrainBase initTerrain() {
            switch (template()) {
                case OCEAN:        return new RealisticBiomeVanillaOcean.TerrainVanillaOcean();
                case DEEP_OCEAN:   return new RealisticBiomeVanillaDeepOcean.TerrainVanillaDeepOcean();
                case FOREST:       return new RealisticBiomeVanillaForest.TerrainVanillaForest();
                case FOREST_HILLS: return new RealisticBiomeVanillaForestHills.TerrainVanillaForestHills();
                case BIRCH_FOREST: return new RealisticBiomeVanillaBirchForest.TerrainVanillaBirchForest();
                case JUNGLE:       return new RealisticBiomeVanillaJungle.TerrainVanillaJungle();
                case JUNGLE_HILLS: return new RealisticBiomeVanillaJungleHills.TerrainVanillaJungleHills(72f, 40f);
                case SWAMP:        return new RealisticBiomeVanillaSwampland.TerrainVanillaSwampland();
                case ROOFED_FOREST: return new RealisticBiomeVanillaRoofedForest.TerrainVanillaRoofedForest();
                // Plains and any template without its own case get plains terrain.
                default:           return new RealisticBiomeVanillaPlains.TerrainVanillaPlains();
            }
        }

        @Override
        public SurfaceBase initSurface() {
            Biome biome = baseBiome();
            switch (template()) {
                case OCEAN:
                    return new RealisticBiomeVanillaOcean.SurfaceVanillaOcean(getConfig(),
                            biome.field_76752_A, biome.field_76753_B, Blocks.field_150351_n.func_176223_P(), 20f, 0.2f);
                case DEEP_OCEAN:
                    return new RealisticBiomeVanillaDeepOcean.SurfaceVanillaDeepOcean(getConfig(),
                            biome.field_76752_A, biome.field_76753_B, Blocks.field_150435_aG.func_176223_P(), 20f, 0.1f);
                case SWAMP:
                    return new RealisticBiomeVanillaSwampland.SurfaceVanillaSwampland(getConfig(),
                            biome.field_76752_A, biome.field_76753_B);
                // Every template other than the two oceans and swamp, forests and jungles
                // included, gets RTG's generic surface built from the biome's own two blocks.
                default:
                    return new SurfaceGeneric(getConfig(), biome.field_76752_A, biome.field_76753_B);
            }
        }

        @Override
        public void initDecos() {
            // RTG's ocean decorations.
            if (ocean()) addDecoCollection(new DecoCollectionOcean(getConfig()));
        }
    }
}
