// Stand-in for net.minecraft.item.ItemDoor (net.minecraft): places the two halves of its door block.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemDoor extends Item {
    private final Block block;

    public ItemDoor(Block block) {
        this.block = block;
    }

    // Placed on a top face, facing the player's horizontal direction.
    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        if (facing != EnumFacing.UP) return EnumActionResult.FAIL;
        if (!world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos)) pos = pos.func_177972_a(facing);
        ItemStack stack = player.func_184586_b(hand);
        if (!player.func_175151_a(pos, facing, stack) || !block.func_176196_c(world, pos)) return EnumActionResult.FAIL;
        // Minecraft chooses the hinge side from the hit point and the facing here; this stub
        // always passes false.
        func_179235_a(world, pos, player.func_174811_aO(), block, false);
        IBlockState placed = world.func_180495_p(pos);
        SoundType sound = placed.func_177230_c().getSoundType(placed, world, pos, player);
        world.func_184133_a(player, pos, sound.func_185841_e(), SoundCategory.BLOCKS,
                (sound.func_185843_a() + 1.0F) / 2.0F, sound.func_185847_b() * 0.8F);
        stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }

    /**
     * isRightHinge is ignored and no HINGE or POWERED value is set, nor are neighbours notified,
     * unlike the game's placeDoor, which does all three.
     */
    public static void func_179235_a(World world, BlockPos pos, EnumFacing facing, Block door, boolean isRightHinge) {
        IBlockState lower = door.func_176223_P().func_177226_a(BlockHorizontal.field_185512_D, facing)
                .func_177226_a(BlockDoor.field_176523_O, BlockDoor.EnumDoorHalf.LOWER);
        world.func_180501_a(pos, lower, 2);
        world.func_180501_a(pos.func_177984_a(), lower.func_177226_a(BlockDoor.field_176523_O, BlockDoor.EnumDoorHalf.UPPER), 2);
    }
}
