// Stand-in for net.minecraft.entity.effect.EntityWeatherEffect (net.minecraft): a weather entity.
package net.minecraft.entity.effect;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public abstract class EntityWeatherEffect extends Entity {
    public EntityWeatherEffect(World world) {
        super(world);
    }
}
