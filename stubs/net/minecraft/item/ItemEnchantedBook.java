// Stand-in for net.minecraft.item.ItemEnchantedBook (net.minecraft): books holding StoredEnchantments.
package net.minecraft.item;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * There is no rarity or isEnchantable override here; the game's book is uncommon when it holds an
 * enchantment and cannot be enchanted.
 */
public class ItemEnchantedBook extends Item {
    public ItemEnchantedBook() {
        this.field_77777_bU = 1;
    }

    public static ItemStack func_92111_a(EnchantmentData data) {
        ItemStack book = new ItemStack(Items.field_151134_bR);
        NBTTagList list = new NBTTagList();
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74777_a("id", (short) Enchantment.func_185258_b(data.field_76302_b));
        entry.func_74777_a("lvl", (short) data.field_76303_c);
        list.func_74742_a(entry);
        book.func_77983_a("StoredEnchantments", list);
        return book;
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }
}
