// Stand-in for net.minecraft.item.ItemChorusFruit (net.minecraft): food that teleports the eater nearby.
package net.minecraft.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemChorusFruit extends ItemFood {
    private static final SoundEvent TELEPORT = new SoundEvent(new ResourceLocation("item.chorus_fruit.teleport"));

    public ItemChorusFruit(int amount, float saturation) {
        super(amount, saturation, false);
        func_77848_i();
    }

    // Eats, then moves the eater to a free spot within 8 blocks (up to 16 tries) with the teleport sound.
    @Override
    public ItemStack func_77654_b(ItemStack stack, World world, EntityLivingBase entity) {
        ItemStack left = super.func_77654_b(stack, world, entity);
        if (!world.field_72995_K) {
            double x = entity.field_70165_t;
            double y = entity.field_70163_u;
            double z = entity.field_70161_v;
            // Minecraft uses attemptTeleport, which lowers the target to the ground, and also caps
            // y below the world height, dismounts a rider and sets a 20-tick cooldown; none of
            // that happens here.
            for (int i = 0; i < 16; ++i) {
                double tx = x + (entity.func_70681_au().nextDouble() - 0.5D) * 16.0D;
                double ty = Math.max(0.0D, y + (entity.func_70681_au().nextInt(16) - 8));
                double tz = z + (entity.func_70681_au().nextDouble() - 0.5D) * 16.0D;
                BlockPos target = new BlockPos(tx, ty, tz);
                if (world.func_175623_d(target) && world.func_175623_d(target.func_177984_a())
                        && !world.func_175623_d(target.func_177977_b())) {
                    world.func_184148_a((EntityPlayer) null, x, y, z, TELEPORT, SoundCategory.PLAYERS, 1.0F, 1.0F);
                    entity.func_70012_b(tx, ty, tz, entity.field_70177_z, entity.field_70125_A);
                    break;
                }
            }
        }
        return left;
    }
}
