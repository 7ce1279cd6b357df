// Stand-in for vazkii.quark.oddities.tile.TileMatrixEnchanter (Quark): the matrix enchanting table's tile, with the
// enchantments its surroundings influence and the enchanting power of a block around it.
package vazkii.quark.oddities.tile;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class TileMatrixEnchanter extends TileEntity {
    /** Enchantment to how strongly the blocks around the table favour it. */
    public final Map<Enchantment, Integer> influences = new HashMap<>();

    /** The enchanting power the block at pos gives the table: 1 for a bookshelf, else 0. */
    public float getEnchantPowerAt(World world, BlockPos pos) {
        // Only a bookshelf counts here, unlike Quark, which asks each block for its Forge enchant
        // power, so candles add nothing.
        return world.func_180495_p(pos).func_177230_c() == Blocks.field_150342_X ? 1 : 0;
    }
}
