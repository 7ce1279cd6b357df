// Stand-in for net.minecraft.entity.effect.EntityLightningBolt (net.minecraft): a lightning bolt.
package net.minecraft.entity.effect;

import net.minecraft.world.World;

public class EntityLightningBolt extends EntityWeatherEffect {
    public EntityLightningBolt(World world) {
        super(world);
    }
}
