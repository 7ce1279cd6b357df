// Stand-in for net.minecraft.item.ItemFood (net.minecraft): an item eaten over 32 ticks.
package net.minecraft.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class ItemFood extends Item {
    private final int healAmount;
    private final float saturationModifier;
    private final boolean isWolfsFavoriteMeat;
    private boolean alwaysEdible;

    public ItemFood(int amount, float saturation, boolean isWolfFood) {
        this.healAmount = amount;
        this.saturationModifier = saturation;
        this.isWolfsFavoriteMeat = isWolfFood;
    }

    public ItemFood(int amount, boolean isWolfFood) {
        this(amount, 0.6F, isWolfFood);
    }

    public ItemFood func_77848_i() {
        this.alwaysEdible = true;
        return this;
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.EAT;
    }

    // Starts eating when the player can eat.
    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (player.func_71043_e(alwaysEdible)) {
            player.func_184598_c(hand);
            return new ActionResult<>(EnumActionResult.SUCCESS, stack);
        }
        return new ActionResult<>(EnumActionResult.FAIL, stack);
    }

    // One item is eaten (food stats are not modelled by the stand-in).
    @Override
    public ItemStack func_77654_b(ItemStack stack, World world, EntityLivingBase entity) {
        // Nor does it play the burp sound or apply a potion effect carried by the food, both of
        // which Minecraft does here.
        stack.func_190918_g(1);
        return stack;
    }
}
