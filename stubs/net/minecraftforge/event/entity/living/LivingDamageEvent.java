// Stand-in for net.minecraftforge.event.entity.living.LivingDamageEvent (Forge): damage after armor is about to be applied; the amount can change.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

@Cancelable
public class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;
    /**
     * The amount cannot change here, unlike Forge's event, which has setAmount.
     */
    private float amount;

    public LivingDamageEvent(EntityLivingBase entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }
}
