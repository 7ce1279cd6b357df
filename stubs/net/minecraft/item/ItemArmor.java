// Stand-in for net.minecraft.item.ItemArmor (net.minecraft): an armour piece of a material for one equipment slot.
package net.minecraft.item;

import javax.annotation.Nullable;

import net.minecraft.inventory.EntityEquipmentSlot;

public class ItemArmor extends Item {
    private static final int[] MAX_DAMAGE_ARRAY = new int[] {13, 15, 16, 11};

    public final EntityEquipmentSlot field_77881_a;
    public final int field_77879_b;
    public final float field_189415_e;
    public final int field_77880_c;
    private final ArmorMaterial material;

    public ItemArmor(ArmorMaterial material, int renderIndex, EntityEquipmentSlot slot) {
        this.material = material;
        this.field_77881_a = slot;
        this.field_77880_c = renderIndex;
        this.field_77879_b = material.func_78044_b(slot);
        this.field_189415_e = material.func_189416_e();
        func_77656_e(material.func_78046_a(slot));
        // This stub leaves the creative tab null, whereas Minecraft's ItemArmor constructor also
        // puts the item in the combat tab and registers a dispenser behaviour for it.
        this.field_77777_bU = 1;
    }

    public ArmorMaterial func_82812_d() {
        return material;
    }

    public EntityEquipmentSlot func_185083_B_() {
        return field_77881_a;
    }

    @Override
    @Nullable
    public EntityEquipmentSlot getEquipmentSlot(ItemStack stack) {
        return field_77881_a;
    }

    public static enum ArmorMaterial {
        LEATHER("leather", 5, new int[] {1, 2, 3, 1}, 0.0F),
        CHAIN("chainmail", 15, new int[] {1, 4, 5, 2}, 0.0F),
        IRON("iron", 15, new int[] {2, 5, 6, 2}, 0.0F),
        GOLD("gold", 7, new int[] {1, 3, 5, 2}, 0.0F),
        DIAMOND("diamond", 33, new int[] {3, 6, 8, 3}, 2.0F);

        private final String name;
        private final int maxDamageFactor;
        private final int[] damageReductionAmountArray;
        private final float toughness;

        ArmorMaterial(String name, int maxDamageFactor, int[] damageReduction, float toughness) {
            this.name = name;
            this.maxDamageFactor = maxDamageFactor;
            this.damageReductionAmountArray = damageReduction;
            this.toughness = toughness;
        }

        public int func_78046_a(EntityEquipmentSlot slot) {
            return MAX_DAMAGE_ARRAY[slot.func_188454_b()] * maxDamageFactor;
        }

        public int func_78044_b(EntityEquipmentSlot slot) {
            return damageReductionAmountArray[slot.func_188454_b()];
        }

        public String func_179242_c() {
            return name;
        }

        public float func_189416_e() {
            return toughness;
        }
    }
}
