// Stand-in for net.minecraft.item.ItemSword (net.minecraft): a sword of a tool material.
package net.minecraft.item;

public class ItemSword extends Item {
    private final float attackDamage;
    private final Item.ToolMaterial material;

    /**
     * Sets no creative tab; Minecraft's sword joins the combat tab.
     */
    public ItemSword(Item.ToolMaterial material) {
        this.material = material;
        this.field_77777_bU = 1;
        func_77656_e(material.func_77997_a());
        this.attackDamage = 3.0F + material.func_78000_c();
    }

    public String func_150932_j() {
        return material.toString();
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.BLOCK;
    }
}
