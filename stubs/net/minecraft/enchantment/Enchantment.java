// Stand-in for net.minecraft.enchantment.Enchantment (net.minecraft): an enchantment kind: type, slots, levels, registry.
package net.minecraft.enchantment;

import javax.annotation.Nullable;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.registries.IForgeRegistryEntry;

public abstract class Enchantment extends IForgeRegistryEntry.Impl<Enchantment> {
    public static final RegistryNamespaced<ResourceLocation, Enchantment> field_185264_b = new RegistryNamespaced<>();

    private final EntityEquipmentSlot[] applicableEquipmentTypes;
    private final Rarity rarity;
    @Nullable
    public EnumEnchantmentType field_77351_y;
    protected String field_77350_z;

    protected Enchantment(Rarity rarity, EnumEnchantmentType type, EntityEquipmentSlot[] slots) {
        this.rarity = rarity;
        this.field_77351_y = type;
        this.applicableEquipmentTypes = slots;
    }

    @Nullable
    public static Enchantment func_185262_c(int id) {
        return field_185264_b.func_148754_a(id);
    }

    public static int func_185258_b(Enchantment enchantment) {
        return field_185264_b.func_148757_b(enchantment);
    }

    @Nullable
    public static Enchantment func_180305_b(String location) {
        return field_185264_b.func_82594_a(new ResourceLocation(location));
    }

    // The entity's items in the slots this enchantment applies to.
    public java.util.Map<EntityEquipmentSlot, net.minecraft.item.ItemStack> func_185260_a(net.minecraft.entity.EntityLivingBase entity) {
        // Builds a slot-to-stack map, where Minecraft's version returns a plain list of the
        // non-empty stacks.
        java.util.Map<EntityEquipmentSlot, net.minecraft.item.ItemStack> map = new java.util.EnumMap<>(EntityEquipmentSlot.class);
        for (EntityEquipmentSlot slot : applicableEquipmentTypes) {
            net.minecraft.item.ItemStack stack = entity.func_184582_a(slot);
            if (!stack.func_190926_b()) map.put(slot, stack);
        }
        return map;
    }

    public int func_77325_b() {
        return 1;
    }

    // Protection points this enchantment gives against the damage source.
    public int func_77318_a(int level, DamageSource source) {
        return 0;
    }

    public Enchantment func_77322_b(String name) {
        this.field_77350_z = name;
        return this;
    }

    @Override
    public String toString() {
        return "Enchantment{" + getRegistryName() + "}";
    }

    public enum Rarity {
        COMMON(10),
        UNCOMMON(5),
        RARE(2),
        VERY_RARE(1);

        /**
         * No getter reads this weight in this stub, unlike Minecraft's Rarity, which exposes it
         * through getWeight.
         */
        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }
    }
}
