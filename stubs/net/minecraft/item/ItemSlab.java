// Stand-in for net.minecraft.item.ItemSlab (net.minecraft): places a half slab, or completes one into its double slab.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.BlockSlab;
import net.minecraft.block.SoundType;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemSlab extends ItemBlock {
    private final BlockSlab singleSlab;
    private final BlockSlab doubleSlab;

    public ItemSlab(Block block, BlockSlab singleSlab, BlockSlab doubleSlab) {
        super(block);
        this.singleSlab = singleSlab;
        this.doubleSlab = doubleSlab;
        func_77656_e(0);
        func_77627_a(true);
    }

    @Override
    public int func_77647_b(int damage) {
        return damage;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return singleSlab.func_150002_b(stack.func_77960_j());
    }

    // Clicking the open face of a matching half slab turns it into the double slab.
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_190926_b() || !player.func_175151_a(pos.func_177972_a(facing), facing, stack)) return EnumActionResult.FAIL;
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() == singleSlab) {
            IProperty variantProperty = singleSlab.func_176551_l();
            Comparable variant = state.func_177229_b(variantProperty);
            BlockSlab.EnumBlockHalf half = state.func_177229_b(BlockSlab.field_176554_a);
            boolean openFace = facing == EnumFacing.UP && half == BlockSlab.EnumBlockHalf.BOTTOM
                    || facing == EnumFacing.DOWN && half == BlockSlab.EnumBlockHalf.TOP;
            if (openFace && variant == singleSlab.func_185674_a(stack)) {
                IBlockState full = doubleSlab.func_176223_P().func_177226_a(variantProperty, variant);
                // Minecraft also requires that no entity stands in the double slab's box before
                // setting it; there is no such check here.
                if (world.func_180501_a(pos, full, 11)) {
                    SoundType sound = doubleSlab.getSoundType(full, world, pos, player);
                    world.func_184133_a(player, pos, sound.func_185841_e(), SoundCategory.BLOCKS,
                            (sound.func_185843_a() + 1.0F) / 2.0F, sound.func_185847_b() * 0.8F);
                    stack.func_190918_g(1);
                }
                return EnumActionResult.SUCCESS;
            }
        }
        // Minecraft first tries to merge with a matching half slab in the block beside the clicked
        // face before falling back to plain placement; this stub skips that.
        return super.func_180614_a(player, world, pos, hand, facing, hitX, hitY, hitZ);
    }
}
