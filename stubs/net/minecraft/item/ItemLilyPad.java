// Stand-in for net.minecraft.item.ItemLilyPad (net.minecraft): places its block on a still water source looked at.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class ItemLilyPad extends ItemBlock {
    public ItemLilyPad(Block block) {
        super(block);
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand,
            net.minecraft.util.EnumFacing facing, float hitX, float hitY, float hitZ) {
        return EnumActionResult.PASS;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        RayTraceResult hit = func_77621_a(world, player, true);
        // A non-block hit gives PASS here, while Minecraft gives FAIL for it and PASS only when
        // nothing is hit.
        if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK) return new ActionResult<>(EnumActionResult.PASS, stack);
        BlockPos pos = hit.func_178782_a();
        if (!player.func_175151_a(pos.func_177972_a(hit.field_178784_b), hit.field_178784_b, stack)) {
            return new ActionResult<>(EnumActionResult.FAIL, stack);
        }
        BlockPos above = pos.func_177984_a();
        IBlockState state = world.func_180495_p(pos);
        if (state.func_185904_a() == Material.field_151586_h && state.func_177229_b(BlockLiquid.field_176367_b) == 0
                && world.func_175623_d(above)) {
            // Unlike Minecraft, no Forge place event comes first, so the placement cannot be
            // cancelled, and no placing sound or statistic follows.
            world.func_180501_a(above, field_150939_a.func_176223_P(), 11);
            if (!player.field_71075_bZ.field_75098_d) stack.func_190918_g(1);
            return new ActionResult<>(EnumActionResult.SUCCESS, stack);
        }
        return new ActionResult<>(EnumActionResult.FAIL, stack);
    }
}
