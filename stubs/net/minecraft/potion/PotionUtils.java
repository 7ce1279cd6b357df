// Stand-in for net.minecraft.potion.PotionUtils (net.minecraft): reads and writes a stack's potion type and effects in its NBT.
package net.minecraft.potion;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.init.PotionTypes;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.util.Constants;

public class PotionUtils {
    // Effects of the stack's potion type plus its custom effects.
    public static List<PotionEffect> func_185189_a(ItemStack stack) {
        return func_185185_a(stack.func_77978_p());
    }

    public static List<PotionEffect> func_185185_a(@Nullable NBTTagCompound tag) {
        List<PotionEffect> list = new ArrayList<>(func_185187_c(tag).func_185170_a());
        func_185193_a(tag, list);
        return list;
    }

    public static void func_185193_a(@Nullable NBTTagCompound tag, List<PotionEffect> out) {
        if (tag != null && tag.func_150297_b("CustomPotionEffects", Constants.NBT.TAG_LIST)) {
            NBTTagList list = tag.func_150295_c("CustomPotionEffects", Constants.NBT.TAG_COMPOUND);
            for (int i = 0; i < list.func_74745_c(); i++) {
                PotionEffect e = PotionEffect.func_82722_b(list.func_150305_b(i));
                if (e != null) out.add(e);
            }
        }
    }

    public static PotionType func_185191_c(ItemStack stack) {
        return func_185187_c(stack.func_77978_p());
    }

    public static PotionType func_185187_c(@Nullable NBTTagCompound tag) {
        return tag == null ? PotionTypes.field_185229_a : PotionType.func_185168_a(tag.func_74779_i("Potion"));
    }

    public static ItemStack func_185188_a(ItemStack stack, PotionType type) {
        ResourceLocation name = PotionType.field_185176_a.func_177774_c(type);
        if (type == PotionTypes.field_185229_a) {
            if (stack.func_77942_o()) {
                NBTTagCompound tag = stack.func_77978_p();
                tag.func_82580_o("Potion");
                if (tag.func_82582_d()) stack.func_77982_d(null);
            }
        } else {
            NBTTagCompound tag = stack.func_77942_o() ? stack.func_77978_p() : new NBTTagCompound();
            // An unregistered type is saved as the text "null" here, while the game's toString
            // call on the missing name throws.
            tag.func_74778_a("Potion", String.valueOf(name));
            stack.func_77982_d(tag);
        }
        return stack;
    }
}
