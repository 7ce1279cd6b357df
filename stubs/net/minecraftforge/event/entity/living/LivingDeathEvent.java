// Stand-in for net.minecraftforge.event.entity.living.LivingDeathEvent (Forge): an entity dies; cancel keeps it alive.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

@Cancelable
public class LivingDeathEvent extends LivingEvent {
    /**
     * This field has no getter, unlike Forge's getSource.
     */
    private final DamageSource source;

    public LivingDeathEvent(EntityLivingBase entity, DamageSource source) {
        super(entity);
        this.source = source;
    }
}
