// Stand-in for net.minecraft.item.ItemBucket (net.minecraft): an empty bucket, or one holding a liquid. Used, it first asks
// Forge's FillBucketEvent about the block looked at (cancelled: nothing; ALLOW: the event's bucket takes the place of one
// of these); otherwise an empty bucket takes the liquid source looked at and a full one pours its liquid against the face.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ItemBucket extends Item {
    private final Block containedBlock;

    public ItemBucket(Block containedBlock) {
        this.containedBlock = containedBlock;
        func_77625_d(containedBlock == Blocks.field_150350_a ? 16 : 1);
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        boolean empty = containedBlock == Blocks.field_150350_a;
        ItemStack stack = player.func_184586_b(hand);
        RayTraceResult hit = func_77621_a(world, player, empty);
        FillBucketEvent event = new FillBucketEvent(player, stack, world, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return new ActionResult<>(EnumActionResult.FAIL, stack);
        if (event.getResult() == Event.Result.ALLOW) return new ActionResult<>(EnumActionResult.SUCCESS, swap(player, stack, event.getFilledBucket()));
        if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK) return new ActionResult<>(EnumActionResult.PASS, stack);
        BlockPos pos = hit.func_178782_a();
        EnumFacing side = hit.field_178784_b;
        IBlockState state = world.func_180495_p(pos);
        if (empty) {
            Material liquid = state.func_185904_a();
            Item filled = liquid == Material.field_151586_h ? Items.field_151131_as : liquid == Material.field_151587_i ? Item.func_111206_d("minecraft:lava_bucket") : null;
            if (filled == null || state.func_177229_b(BlockLiquid.field_176367_b) != 0 || !world.func_175660_a(player, pos)
                    || !player.func_175151_a(pos.func_177972_a(side), side, stack)) {
                return new ActionResult<>(EnumActionResult.FAIL, stack);
            }
            // No fill sound or use statistic follows here, unlike Minecraft, which plays the water
            // or lava fill sound.
            world.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 11);
            return new ActionResult<>(EnumActionResult.SUCCESS, swap(player, stack, new ItemStack(filled)));
        }
        // Onto a replaceable block's top the liquid takes its place; otherwise it goes beside the face.
        BlockPos at = state.func_177230_c().func_176200_f(world, pos) && side == EnumFacing.UP ? pos : pos.func_177972_a(side);
        IBlockState there = world.func_180495_p(at);
        if (!world.func_175660_a(player, at) || !player.func_175151_a(at, side, stack)
                || there.func_185904_a().func_76220_a() && !there.func_177230_c().func_176200_f(world, at)) {
            return new ActionResult<>(EnumActionResult.FAIL, stack);
        }
        // Water poured where it vaporizes (the nether) is gone.
        if (!(world.field_73011_w.func_177500_n() && containedBlock.func_176223_P().func_185904_a() == Material.field_151586_h)) {
            // Minecraft also breaks a replaceable non-liquid block here so it drops, plays the
            // empty sound, and in the nether plays a fizz with smoke; this stub only sets the
            // block.
            world.func_180501_a(at, containedBlock.func_176223_P(), 11);
        }
        return new ActionResult<>(EnumActionResult.SUCCESS, player.field_71075_bZ.field_75098_d ? stack : new ItemStack(Items.field_151133_ar));
    }

    // One of the held buckets gives way to the other (not in creative): it takes the hand when it was the last, else
    // goes into the inventory or drops.
    private static ItemStack swap(EntityPlayer player, ItemStack stack, ItemStack other) {
        if (player.field_71075_bZ.field_75098_d) return stack;
        stack.func_190918_g(1);
        if (stack.func_190926_b()) return other;
        if (!player.field_71071_by.func_70441_a(other)) player.func_71019_a(other, false);
        return stack;
    }
}
