// Stand-in for net.minecraft.village.MerchantRecipe (net.minecraft): one trade (one or two stacks for a stack) with its uses.
package net.minecraft.village;

import net.minecraft.item.ItemStack;

public class MerchantRecipe {
    private final ItemStack field_77403_a;
    private final ItemStack field_77401_b;
    private final ItemStack field_77402_c;
    private int field_77400_d;
    private int field_82786_e;

    public MerchantRecipe(ItemStack buy1, ItemStack buy2, ItemStack sell, int toolUses, int maxTradeUses) {
        this.field_77403_a = buy1;
        this.field_77401_b = buy2;
        this.field_77402_c = sell;
        this.field_77400_d = toolUses;
        this.field_82786_e = maxTradeUses;
    }

    public ItemStack func_77394_a() {
        return field_77403_a;
    }

    public ItemStack func_77396_b() {
        return field_77401_b;
    }

    public ItemStack func_77397_d() {
        return field_77402_c;
    }
}
