// Stand-in for net.minecraft.entity.passive.EntityDonkey (net.minecraft): a donkey.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.world.World;

public class EntityDonkey extends AbstractHorse {
    public EntityDonkey(World world) {
        super(world);
    }

    @Override
    public EntityAgeable func_90011_a(EntityAgeable ageable) {
        // In Minecraft, a horse partner gives a mule.
        return new EntityDonkey(this.field_70170_p);
    }
}
