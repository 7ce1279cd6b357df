/*
 * Restricts placing the jigsaw to players allowed to use command blocks, and otherwise defers to
 * ItemBlock's normal placement.
 */
package com.midezo.backportcore.block;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * The jigsaw's item: like any block item, but only players allowed to use command blocks place it.
 */
public class ItemJigsaw extends ItemBlock {
    public ItemJigsaw(BlockJigsaw block) {
        super(block);
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand,
                                          EnumFacing facing, float hitX, float hitY, float hitZ) {
        // FAIL returns before ItemBlock runs, so no block is placed and the stack is not used up;
        // the same check guards BlockJigsaw's right-click.
        if (!player.func_189808_dh()) {
            return EnumActionResult.FAIL;
        }
        return super.func_180614_a(player, world, pos, hand, facing, hitX, hitY, hitZ);
    }
}
