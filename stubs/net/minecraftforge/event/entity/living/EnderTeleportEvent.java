// Stand-in for net.minecraftforge.event.entity.living.EnderTeleportEvent (Forge): an entity teleports like an enderman or pearl.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

@Cancelable
public class EnderTeleportEvent extends LivingEvent {
    /**
     * Target and damage have no getters or setters here, unlike Forge, where handlers can read and
     * change them.
     */
    private double targetX;
    private double targetY;
    private double targetZ;
    private float attackDamage;

    public EnderTeleportEvent(EntityLivingBase entity, double targetX, double targetY, double targetZ, float attackDamage) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.attackDamage = attackDamage;
    }
}
