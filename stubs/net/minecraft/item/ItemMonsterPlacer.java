// Stand-in for net.minecraft.item.ItemMonsterPlacer (net.minecraft): spawn eggs naming their entity in EntityTag.id, spawning it
// when used on a block.
package net.minecraft.item;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.common.util.Constants;

public class ItemMonsterPlacer extends Item {
    public ItemMonsterPlacer() {
        func_77637_a(net.minecraft.creativetab.CreativeTabs.field_78026_f);
    }

    // Spawns the egg's mob (one with an egg in EntityList) in front of the clicked face, facing a random way; the
    // egg is used up unless the player is in creative mode.
    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        ItemStack stack = player.func_184586_b(hand);
        if (world.field_72995_K) return EnumActionResult.SUCCESS;
        // Minecraft first retargets a clicked mob spawner to this entity and raises the spawn
        // height over fences and similar blocks; neither happens here.
        BlockPos at = pos.func_177972_a(facing);
        if (!player.func_175151_a(at, facing, stack)) return EnumActionResult.FAIL;
        ResourceLocation id = func_190908_h(stack);
        Entity entity = id != null && EntityList.field_75627_a.containsKey(id) ? EntityList.func_188429_b(id, world) : null;
        if (entity instanceof EntityLiving) {
            EntityLiving living = (EntityLiving) entity;
            living.func_70012_b(at.func_177958_n() + 0.5D, at.func_177956_o(), at.func_177952_p() + 0.5D,
                    MathHelper.func_76142_g(world.field_73012_v.nextFloat() * 360.0F), 0.0F);
            living.field_70759_as = living.field_70761_aq = living.field_70177_z;
            // The egg's other EntityTag data is not copied onto the mob and it makes no living
            // sound, unlike Minecraft.
            living.func_180482_a(world.func_175649_E(at), null);
            if (stack.func_82837_s()) living.func_96094_a(stack.func_82833_r());
            world.func_72838_d(living);
        }
        if (entity != null && !player.func_184812_l_()) stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }

    @Nullable
    public static ResourceLocation func_190908_h(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null || !tag.func_150297_b("EntityTag", Constants.NBT.TAG_COMPOUND)) return null;
        NBTTagCompound entity = tag.func_74775_l("EntityTag");
        if (!entity.func_150297_b("id", Constants.NBT.TAG_STRING)) return null;
        String id = entity.func_74779_i("id");
        ResourceLocation name = new ResourceLocation(id);
        if (!id.contains(":")) entity.func_74778_a("id", name.toString());
        return name;
    }

    public static void func_185078_a(ItemStack stack, ResourceLocation entityId) {
        NBTTagCompound tag = stack.func_77942_o() ? stack.func_77978_p() : new NBTTagCompound();
        NBTTagCompound entity = new NBTTagCompound();
        entity.func_74778_a("id", entityId.toString());
        tag.func_74782_a("EntityTag", entity);
        stack.func_77982_d(tag);
    }
}
