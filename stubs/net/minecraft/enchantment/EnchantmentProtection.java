// Stand-in for net.minecraft.enchantment.EnchantmentProtection (net.minecraft): the protection enchantments and their damage reduction.
package net.minecraft.enchantment;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.DamageSource;

public class EnchantmentProtection extends Enchantment {
    public final Type field_77356_a;

    public EnchantmentProtection(Rarity rarity, Type type, EntityEquipmentSlot... slots) {
        super(rarity, EnumEnchantmentType.ARMOR, slots);
        this.field_77356_a = type;
        if (type == Type.FALL) this.field_77351_y = EnumEnchantmentType.ARMOR_FEET;
    }

    @Override
    public int func_77325_b() {
        return 4;
    }

    // Protection points: all damage for ALL; falls count three per level for FALL. The other kinds
    // need damage-source kinds that this stand-in does not read and give none.
    @Override
    public int func_77318_a(int level, DamageSource source) {
        // Minecraft instead uses floor((6 + level²) / 3 × 0.75) for ALL and × 2.5 for falls, so
        // level 4 gives 5 and 18 rather than 4 and 12.
        if (field_77356_a == Type.ALL) return level;
        if (field_77356_a == Type.FALL && source == DamageSource.field_76379_h) return level * 3;
        return 0;
    }

    // Fire time left after the wearer's fire protection (15% less per level).
    public static int func_92093_a(net.minecraft.entity.EntityLivingBase entity, int fireTime) {
        int level = EnchantmentHelper.func_185284_a(net.minecraft.init.Enchantments.field_77329_d, entity);
        if (level > 0) fireTime -= net.minecraft.util.math.MathHelper.func_76141_d(fireTime * level * 0.15F);
        return fireTime;
    }

    public enum Type {
        ALL("all"),
        FIRE("fire"),
        FALL("fall"),
        EXPLOSION("explosion"),
        PROJECTILE("projectile");

        private final String typeName;

        Type(String name) {
            this.typeName = name;
        }
    }
}
