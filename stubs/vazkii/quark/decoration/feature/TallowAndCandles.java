// Stand-in for vazkii.quark.decoration.feature.TallowAndCandles (Quark): the candle options read by others.
package vazkii.quark.decoration.feature;

public class TallowAndCandles {
    /** The enchanting power of one candle. */
    public static float enchantPower = 0.25F;
    /** Whether candles are crafted from tallow. */
    public static boolean enableTallow = true;
    /** How many candles one tallow recipe makes. */
    public static int candlesCrafted = 2;
}
