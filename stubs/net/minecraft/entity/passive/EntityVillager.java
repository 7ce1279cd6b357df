// Stand-in for net.minecraft.entity.passive.EntityVillager (net.minecraft): a villager.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

public class EntityVillager extends EntityAgeable {
    public EntityVillager(World world) {
        super(world);
    }

    /**
     * Minecraft's villager also runs onInitialSpawn on the child before returning it; this stub
     * does not.
     */
    @Override
    public EntityVillager func_90011_a(EntityAgeable ageable) {
        return new EntityVillager(this.field_70170_p);
    }
}
