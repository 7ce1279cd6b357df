// Stand-in for net.minecraft.entity.item.EntityMinecart (net.minecraft): a minecart.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public abstract class EntityMinecart extends Entity {
    public EntityMinecart(World world) {
        super(world);
        this.field_70156_m = true;
        // Minecraft also registers shaking and damage data parameters, which this stub does not.
        func_70105_a(0.98F, 0.7F);
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    public boolean func_70067_L() {
        return !this.field_70128_L;
    }
}
