package com.midezo.backportcore.ownership;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Who a block id belongs to — order-independent because every answer comes from here, not
 * from whichever mod registered first.
 */
public final class BlockOwnership {

    /**
     * Insertion order is kept so that table() lists paths in declaration order.
     */
    private static final Map<String, String> OWNERS = new LinkedHashMap<>();
    private static final Map<String, BooleanSupplier> PROVIDES = new HashMap<>();
    private static final Map<String, BooleanSupplier> PROVIDES_NAME = new HashMap<>();

    static {
        String bc = "backportcore";

        /* Wood blocks are core's to register. */
        for (String type : new String[] { "oak", "spruce", "birch", "jungle", "acacia", "dark_oak" }) {
            own(bc, "stripped_" + type + "_log", "stripped_" + type + "_wood");
            if (!"oak".equals(type)) {
                own(bc, type + "_trapdoor", type + "_button", type + "_pressure_plate");
            }
        }

        own(bc, "blue_ice", "sea_pickle");

        own("villagerbackport", "smithing_table");

        /* Copper lines: every oxidation stage, waxed and unwaxed. */
        String corb = "cavesandcliffsbackport";
        own(corb, "tuff");
        own(corb, "copper_ore", "raw_copper_block");
        for (String oxidation : new String[] { "", "exposed_", "weathered_", "oxidized_" }) {
            // The unwaxed, unoxidised base is "copper_block"; other stages are "exposed_copper"
            // and the like. Waxed names prefix the whole thing, e.g.
            // "waxed_exposed_cut_copper_slab".
            String base = oxidation.isEmpty() ? "copper_block" : oxidation + "copper";
            for (String waxed : new String[] { "", "waxed_" }) {
                own(corb, waxed + base,
                        waxed + oxidation + "cut_copper",
                        waxed + oxidation + "cut_copper_stairs",
                        waxed + oxidation + "cut_copper_slab",
                        waxed + oxidation + "cut_copper_double_slab");
            }
        }

        own("wildupdatebackport", "sculk_sensor");

        own(corb, "amethyst_block", "budding_amethyst",
                "small_amethyst_bud", "medium_amethyst_bud", "large_amethyst_bud",
                "amethyst_cluster", "calcite", "smooth_basalt");

        own("trickytrialsbackport", "leaf_litter");
    }

    private BlockOwnership() {
    }

    private static void own(String modId, String... paths) {
        for (String path : paths) {
            // A later own() of the same path overwrites the earlier owner.
            OWNERS.put(path, modId);
        }
    }

    /**
     * Declare ownership of paths. A path is taken when it has no owner yet or when
     * {@code ownerModId} starts with the current owner followed by {@code ':'}. False when
     * some path stays with a different owner.
     */
    public static synchronized boolean declare(String ownerModId, String... paths) {
        boolean placed = true;
        for (String path : paths) {
            String current = OWNERS.get(path);
            // If the current owner is "corb", then "corb:x" takes the path, "corb" returns true
            // with nothing changed, and any other id leaves the owner as it is and returns false.
            if (current == null || ownerModId.startsWith(current + ":")) {
                OWNERS.put(path, ownerModId);
            } else if (!current.equals(ownerModId)) {
                placed = false;
            }
        }
        return placed;
    }

    /** Move ownership of the paths unconditionally. */
    public static synchronized void reassign(String ownerModId, String... paths) {
        for (String path : paths) {
            OWNERS.put(path, ownerModId);
        }
    }

    /** Whether a mod registers its owned blocks at all. */
    public static synchronized void provides(String ownerModId, BooleanSupplier registering) {
        PROVIDES.put(ownerModId, registering);
    }

    /** Whether the given blocks are registered; takes precedence over the mod-wide answer. */
    public static synchronized void provides(String ownerModId, BooleanSupplier registering, String... paths) {
        for (String path : paths) {
            PROVIDES_NAME.put(path, registering);
        }
    }

    @Nullable
    public static synchronized String owner(String path) {
        return OWNERS.get(path);
    }

    /**
     * True when the path has an owner, that owner is loaded, and it registers the block —
     * per-path answer first, then the mod-wide one, true when neither is declared.
     */
    public static synchronized boolean ownerProvides(String path) {
        String owner = OWNERS.get(path);
        // An owner that is not loaded never provides, whatever its suppliers say.
        if (owner == null || !Loader.isModLoaded(owner.split(":", 2)[0])) {
            return false;
        }
        BooleanSupplier specific = PROVIDES_NAME.get(path);
        if (specific != null) {
            return specific.getAsBoolean();
        }
        BooleanSupplier providing = PROVIDES.get(owner);
        // When no supplier is declared, the owner is taken to register its blocks.
        return providing == null || providing.getAsBoolean();
    }

    /** False when another mod owns this path and provides it — do not shadow it. */
    public static boolean shouldRegister(String modId, String path) {
        // The path owner always registers. Paths with no owner, or whose owner does not provide
        // them, are open to any mod.
        return modId.equals(owner(path)) || !ownerProvides(path);
    }

    /** Live block under the owned id, or null when nothing is owned or the owner is absent. */
    @Nullable
    public static Block block(String path) {
        if (!ownerProvides(path)) {
            return null;
        }
        // ownerProvides has just found an owner, so owner(path) is not null here.
        ResourceLocation id = new ResourceLocation(owner(path), path);
        // containsKey comes first so that a registry default is never taken for a match; air
        // counts as absent.
        Block block = ForgeRegistries.BLOCKS.containsKey(id) ? ForgeRegistries.BLOCKS.getValue(id) : null;
        return block != null && block != Blocks.field_150350_a ? block : null;
    }

    /** Owned block when its owner provides it, otherwise the fallback mod's block of that path. */
    @Nullable
    public static Block resolve(String path, String fallbackModId) {
        Block owned = block(path);
        if (owned != null) {
            return owned;
        }
        ResourceLocation id = new ResourceLocation(fallbackModId, path);
        Block block = ForgeRegistries.BLOCKS.containsKey(id) ? ForgeRegistries.BLOCKS.getValue(id) : null;
        return block != null && block != Blocks.field_150350_a ? block : null;
    }

    public static synchronized Map<String, String> table() {
        // A snapshot, so later declarations do not show through to the caller.
        return Collections.unmodifiableMap(new LinkedHashMap<>(OWNERS));
    }
}
