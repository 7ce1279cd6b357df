// Stand-in for net.minecraftforge.common.property.IExtendedBlockState (Forge): a block state carrying extra render-only data.
package net.minecraftforge.common.property;

import net.minecraft.block.state.IBlockState;

/**
 * Declares only getClean, unlike Forge's interface, which also reads and sets the unlisted
 * properties.
 */
public interface IExtendedBlockState extends IBlockState {
    // The plain state without the extra data.
    IBlockState getClean();
}
