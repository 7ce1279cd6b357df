// Stand-in for net.minecraft.block.BlockCarrot (net.minecraft): carrots.
package net.minecraft.block;

/**
 * Unlike the game's carrots, it overrides neither seed nor crop.
 */
public class BlockCarrot extends BlockCrops {
    public BlockCarrot() {
    }
}
