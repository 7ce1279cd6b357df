// Stand-in for net.minecraft.enchantment.EnchantmentHelper (net.minecraft): enchantment levels read from item stacks' NBT.
package net.minecraft.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Enchantments;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.util.Constants;

public class EnchantmentHelper {
    private static NBTTagList enchantments(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        return tag != null && tag.func_150297_b("ench", Constants.NBT.TAG_LIST) ? tag.func_150295_c("ench", Constants.NBT.TAG_COMPOUND) : new NBTTagList();
    }

    // Level of the enchantment on the stack (the "ench" list), 0 when absent.
    public static int func_77506_a(Enchantment enchantment, ItemStack stack) {
        if (stack.func_190926_b()) return 0;
        NBTTagList list = enchantments(stack);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound e = list.func_150305_b(i);
            if (Enchantment.func_185262_c(e.func_74765_d("id")) == enchantment) return e.func_74765_d("lvl");
        }
        return 0;
    }

    public static Map<Enchantment, Integer> func_82781_a(ItemStack stack) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        // Every stack, enchanted books included, is read from its "ench" list here, while
        // Minecraft reads an enchanted book's "StoredEnchantments" list instead.
        NBTTagList list = enchantments(stack);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound e = list.func_150305_b(i);
            Enchantment ench = Enchantment.func_185262_c(e.func_74765_d("id"));
            if (ench != null) map.put(ench, (int) e.func_74765_d("lvl"));
        }
        return map;
    }

    // Sum of the protection points of every enchantment on the stacks against the source.
    public static int func_77508_a(Iterable<ItemStack> stacks, DamageSource source) {
        int total = 0;
        for (ItemStack stack : stacks) {
            if (stack.func_190926_b()) continue;
            // A repeated id on one stack counts once here, because the map keeps only the last
            // level; Minecraft adds every list entry.
            for (Map.Entry<Enchantment, Integer> e : func_82781_a(stack).entrySet())
                total += e.getKey().func_77318_a(e.getValue(), source);
        }
        return total;
    }

    // Highest level of the enchantment over the entity's items in the enchantment's slots.
    public static int func_185284_a(Enchantment enchantment, EntityLivingBase entity) {
        int max = 0;
        for (ItemStack stack : enchantment.func_185260_a(entity).values())
            max = Math.max(max, func_77506_a(enchantment, stack));
        return max;
    }

    public static int func_185292_c(EntityLivingBase entity) {
        return func_185284_a(Enchantments.field_185298_f, entity);
    }

    public static int func_185294_d(EntityLivingBase entity) {
        return func_185284_a(Enchantments.field_185300_i, entity);
    }

    public static boolean func_185287_i(EntityLivingBase entity) {
        return func_185284_a(Enchantments.field_185299_g, entity) > 0;
    }

    public static boolean func_189869_j(EntityLivingBase entity) {
        return func_185284_a(Enchantments.field_185301_j, entity) > 0;
    }
}
