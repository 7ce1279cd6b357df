// Stand-in for net.minecraft.dispenser.BehaviorDefaultDispenseItem (net.minecraft): drops one item out of the dispenser's face.
package net.minecraft.dispenser;

import net.minecraft.block.BlockDispenser;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;

public class BehaviorDefaultDispenseItem implements IBehaviorDispenseItem {
    @Override
    public final ItemStack func_82482_a(IBlockSource source, ItemStack stack) {
        ItemStack rest = dispenseStack(source, stack);
        playDispenseSound(source);
        spawnDispenseParticles(source, source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a));
        return rest;
    }

    protected ItemStack dispenseStack(IBlockSource source, ItemStack stack) {
        EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
        ItemStack one = stack.func_77979_a(1);
        double x = source.func_82615_a() + 0.7D * facing.func_82601_c();
        double y = source.func_82617_b() + 0.7D * facing.func_96559_d();
        double z = source.func_82616_c() + 0.7D * facing.func_82599_e();
        // Passes the spawn point as three coordinates, where Minecraft's doDispense takes an
        // IPosition from BlockDispenser.getDispensePosition.
        doDispense(source.func_82618_k(), one, 6, facing, x, y, z);
        return stack;
    }

    // Spawns the item a little in front of the face, moving outwards with some spread.
    public static void doDispense(World world, ItemStack stack, int speed, EnumFacing facing, double x, double y, double z) {
        if (facing.func_176740_k() == EnumFacing.Axis.Y) y = y - 0.125D;
        else y = y - 0.15625D;
        EntityItem item = new EntityItem(world, x, y, z, stack);
        double d = world.field_73012_v.nextDouble() * 0.1D + 0.2D;
        item.field_70159_w = facing.func_82601_c() * d + world.field_73012_v.nextGaussian() * 0.0075D * speed;
        item.field_70181_x = 0.2D + world.field_73012_v.nextGaussian() * 0.0075D * speed;
        item.field_70179_y = facing.func_82599_e() * d + world.field_73012_v.nextGaussian() * 0.0075D * speed;
        world.func_72838_d(item);
    }

    protected void playDispenseSound(IBlockSource source) {
        source.func_82618_k().func_175718_b(1000, source.func_180699_d(), 0);
    }

    protected void spawnDispenseParticles(IBlockSource source, EnumFacing facing) {
        source.func_82618_k().func_175718_b(2000, source.func_180699_d(), facing.func_176745_a());
    }
}
