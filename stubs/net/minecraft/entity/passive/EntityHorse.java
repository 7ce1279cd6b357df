// Stand-in for net.minecraft.entity.passive.EntityHorse (net.minecraft): a horse (variant, armor type and stack).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.item.ItemStack;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

public class EntityHorse extends AbstractHorse {
    private static final DataParameter<Integer> HORSE_VARIANT = EntityDataManager.func_187226_a(EntityHorse.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> HORSE_ARMOR = EntityDataManager.func_187226_a(EntityHorse.class, DataSerializers.field_187192_b);
    /** Forge: the armor stack itself. */
    private static final DataParameter<ItemStack> HORSE_ARMOR_STACK = EntityDataManager.func_187226_a(EntityHorse.class, DataSerializers.field_187196_f);

    public EntityHorse(World world) {
        super(world);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(HORSE_VARIANT, 0);
        this.field_70180_af.func_187214_a(HORSE_ARMOR, HorseArmorType.NONE.ordinal());
        this.field_70180_af.func_187214_a(HORSE_ARMOR_STACK, ItemStack.field_190927_a);
    }

    /** getHorseVariant. */
    public int func_110202_bQ() {
        return this.field_70180_af.func_187225_a(HORSE_VARIANT);
    }

    /** getHorseArmorType. */
    public HorseArmorType func_184783_dl() {
        return HorseArmorType.func_188575_a(this.field_70180_af.func_187225_a(HORSE_ARMOR));
    }

    @Override
    public EntityAgeable func_90011_a(EntityAgeable ageable) {
        // Minecraft gives a mule when the partner is a donkey and otherwise mixes the parents'
        // variants, while this stub always makes a plain horse.
        return new EntityHorse(this.field_70170_p);
    }
}
