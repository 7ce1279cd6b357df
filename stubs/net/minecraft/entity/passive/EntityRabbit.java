// Stand-in for net.minecraft.entity.passive.EntityRabbit (net.minecraft): a rabbit (carrot ticks).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

public class EntityRabbit extends EntityAnimal {
    private int field_175541_bs;

    public EntityRabbit(World world) {
        super(world);
    }

    /**
     * Ignores the partner and sets no coat type; Minecraft's rabbit gives the kit a parent's or a
     * random type.
     */
    @Override
    public EntityRabbit func_90011_a(EntityAgeable ageable) {
        return new EntityRabbit(this.field_70170_p);
    }
}
