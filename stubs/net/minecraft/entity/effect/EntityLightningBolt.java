// Stand-in for net.minecraft.entity.effect.EntityLightningBolt (net.minecraft): a lightning bolt (gone after two ticks; it sets nothing on fire).
package net.minecraft.entity.effect;

import net.minecraft.world.World;

public class EntityLightningBolt extends EntityWeatherEffect {
    public EntityLightningBolt(World world) {
        super(world);
    }

    /** onUpdate: the flash lasts two ticks. */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Unlike Minecraft's bolt, it strikes no nearby entities.
        if (field_70173_aa >= 2) func_70106_y();
    }
}
