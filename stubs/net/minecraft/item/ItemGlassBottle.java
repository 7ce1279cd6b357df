// Stand-in for net.minecraft.item.ItemGlassBottle (net.minecraft): fills with water from the water looked at.
package net.minecraft.item;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class ItemGlassBottle extends Item {
    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        // Minecraft first fills the bottle from a nearby dragon's breath cloud and also checks
        // isBlockModifiable; neither happens here.
        RayTraceResult hit = func_77621_a(world, player, true);
        if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK) return new ActionResult<>(EnumActionResult.PASS, stack);
        BlockPos pos = hit.func_178782_a();
        if (!player.func_175151_a(pos.func_177972_a(hit.field_178784_b), hit.field_178784_b, stack)) {
            return new ActionResult<>(EnumActionResult.PASS, stack);
        }
        Item potion = Item.func_111206_d("minecraft:potion");
        if (potion == null || world.func_180495_p(pos).func_185904_a() != Material.field_151586_h) {
            return new ActionResult<>(EnumActionResult.PASS, stack);
        }
        ItemStack water = new ItemStack(potion);
        water.func_77983_a("Potion", new NBTTagString("minecraft:water"));
        // No fill sound or use statistic here, unlike Minecraft.
        stack.func_190918_g(1);
        if (stack.func_190926_b()) return new ActionResult<>(EnumActionResult.SUCCESS, water);
        if (!player.field_71071_by.func_70441_a(water)) player.func_71019_a(water, false);
        return new ActionResult<>(EnumActionResult.SUCCESS, stack);
    }
}
