// Stand-in for net.minecraft.block.BlockButtonWood (net.minecraft): the wooden button with its click sounds.
package net.minecraft.block;

import javax.annotation.Nullable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockButtonWood extends BlockButton {
    protected BlockButtonWood() {
        super(true);
    }

    @Override
    protected void func_185615_a(@Nullable EntityPlayer player, World world, BlockPos pos) {
        world.func_184133_a(player, pos, SoundEvents.field_187885_gS, SoundCategory.BLOCKS, 0.3F, 0.6F);
    }

    @Override
    protected void func_185617_b(World world, BlockPos pos) {
        world.func_184133_a(null, pos, SoundEvents.field_187883_gR, SoundCategory.BLOCKS, 0.3F, 0.5F);
    }
}
