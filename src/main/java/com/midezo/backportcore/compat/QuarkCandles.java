package com.midezo.backportcore.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Soft compat with Quark's matrix enchanting and candles.
 *
 * Everything is read reflectively and fails silent to no influence, no
 * bonus and no tallow product.
 */
public final class QuarkCandles {

    /**
     * Set once and never cleared, so a missing Quark is probed only on the first call, even when
     * the lookups throw.
     */
    private static boolean looked;
    @Nullable private static Field allowInfluencing;   // boolean
    @Nullable private static Field influenceMax;       // int
    @Nullable private static Field candleInfluences;   // Map<EnumDyeColor, List<Enchantment>>
    @Nullable private static Field enchantPower;       // float
    @Nullable private static Method featureEnabled;    // ModuleLoader.isFeatureEnabled(Class)
    @Nullable private static Class<?> candleFeature;

    private static final Map<Block, Object> COLORS = new IdentityHashMap<>();
    private static final Object NONE = new Object();

    private QuarkCandles() {
    }

    private static synchronized void look() {
        if (looked) return;
        // Set before the lookups so a failed lookup is never retried.
        looked = true;
        try {
            Class<?> matrix =
                    Class.forName("vazkii.quark.oddities.feature.MatrixEnchanting");
            allowInfluencing = matrix.getField("allowInfluencing");
            influenceMax = matrix.getField("influenceMax");
            candleInfluences = matrix.getField("candleInfluences");
        } catch (Throwable t) {
            // Only this field is cleared because influence() checks only it. Fields found before
            // the failure may stay set.
            allowInfluencing = null;
        }
        try {
            candleFeature =
                    Class.forName("vazkii.quark.decoration.feature.TallowAndCandles");
            enchantPower = candleFeature.getField("enchantPower");
            Class<?> loader = Class.forName("vazkii.quark.base.module.ModuleLoader");
            featureEnabled = loader.getMethod("isFeatureEnabled", Class.class);
        } catch (Throwable t) {
            // enchantPower is the gate for enchantPower() and tallowCandles(), so featureEnabled
            // may be non-null or null after a partial lookup.
            enchantPower = null;
        }
    }

    /** Raises, up to Quark's influenceMax, the influence of the enchantments
     *  Quark ties to the colour of the candle at {@code pos}. */
    public static void influence(Map<Enchantment, Integer> influences,
                                 World world, BlockPos pos) {
        look();
        if (allowInfluencing == null) return;
        try {
            if (!allowInfluencing.getBoolean(null)) return;
            EnumDyeColor color = color(world.func_180495_p(pos).func_177230_c());
            if (color == null) return;
            @SuppressWarnings("unchecked")
            List<Enchantment> list = ((Map<EnumDyeColor, List<Enchantment>>)
                    candleInfluences.get(null)).get(color);
            if (list == null) return;
            int max = influenceMax.getInt(null);
            for (Enchantment e : list) {
                // Each call adds at most 1 per enchantment, capped at max. With max 2, a value of
                // 1 becomes 2 and a value of 2 stays 2. A value already above max is left as it
                // is.
                int value = influences.getOrDefault(e, 0);
                if (value < max) influences.put(e, value + 1);
            }
        } catch (Throwable t) {
            // A failure turns influencing off for the rest of the run, since look() never searches
            // again.
            allowInfluencing = null;
        }
    }

    /** Quark's candle enchanting power, 0 when Quark or its candle feature
     *  is absent or off. */
    public static float enchantPower() {
        look();
        if (enchantPower == null) return 0;
        try {
            if (!(Boolean) featureEnabled.invoke(null, candleFeature)) return 0;
            return enchantPower.getFloat(null);
        } catch (Throwable t) {
            // As in influence(), a failure turns the bonus off for good, and tallowCandles() with
            // it.
            enchantPower = null;
            return 0;
        }
    }

    /** Number of candles crafted from tallow when that Quark option is on,
     *  0 when it is off and therefore nothing should appear. */
    public static int tallowCandles() {
        look();
        if (enchantPower == null) return 0; // candles are off as a system
        try {
            if (!(Boolean) featureEnabled.invoke(null, candleFeature)) return 0;
            Field enable = candleFeature.getField("enableTallow");
            if (!enable.getBoolean(null)) return 0;
            Field count = candleFeature.getField("candlesCrafted");
            // When the option is on, a configured count of 0 or below still yields 1 candle.
            return Math.max(1, count.getInt(null));
        } catch (Throwable t) {
            // No field is cleared here, so a failure only affects this call and later calls try
            // again.
            return 0;
        }
    }

    /** The dye colour of a non-Quark block named {@code <colour>_candle},
     *  null for anything else; cached per block. */
    @Nullable
    static EnumDyeColor color(Block block) {
        Object known;
        synchronized (COLORS) {
            known = COLORS.get(block);
        }
        // A miss is cached as NONE, since a null from get() means the block has not been checked
        // yet.
        if (known == null) {
            known = NONE;
            ResourceLocation name = block.getRegistryName();
            // Quark's own blocks are excluded by namespace, whatever their path.
            if (name != null && !"quark".equals(name.func_110624_b())) {
                for (EnumDyeColor dye : EnumDyeColor.values()) {
                    String path = name.func_110623_a();
                    // SILVER also matches light_gray_candle besides its own name plus "_candle".
                    if (path.equals(dye.func_176610_l() + "_candle")
                            || dye == EnumDyeColor.SILVER
                            && path.equals("light_gray_candle")) {
                        known = dye;
                        break;
                    }
                }
            }
            // Two threads may compute the same block at once. Both store the same result.
            synchronized (COLORS) {
                COLORS.put(block, known);
            }
        }
        return known == NONE ? null : (EnumDyeColor) known;
    }
}
