// Stand-in for vazkii.quark.oddities.feature.MatrixEnchanting (Quark): the matrix enchanting options read by others.
package vazkii.quark.oddities.feature;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.EnumDyeColor;

public class MatrixEnchanting {
    /** Whether coloured candles near the table influence its enchantments. */
    public static boolean allowInfluencing = true;
    /** The most a single enchantment can be influenced. */
    public static int influenceMax = 4;
    /** Per candle colour, the enchantments it influences (filled from Quark's config; empty until then). */
    public static Map<EnumDyeColor, List<Enchantment>> candleInfluences = new EnumMap<>(EnumDyeColor.class);
}
