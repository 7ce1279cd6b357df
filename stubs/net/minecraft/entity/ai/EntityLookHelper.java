// Stand-in for net.minecraft.entity.ai.EntityLookHelper (net.minecraft): turns a mob's head toward a point.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;

public class EntityLookHelper {
    private final EntityLiving entity;
    private float deltaLookYaw;
    private float deltaLookPitch;
    private boolean isLooking;
    private double posX, posY, posZ;

    public EntityLookHelper(EntityLiving entity) {
        this.entity = entity;
    }

    /** setLookPositionWithEntity. */
    public void func_75651_a(Entity target, float deltaYaw, float deltaPitch) {
        double y = target instanceof EntityLivingBase ? target.field_70163_u + target.func_70047_e()
                : (target.func_174813_aQ().field_72338_b + target.func_174813_aQ().field_72337_e) / 2.0D;
        func_75650_a(target.field_70165_t, y, target.field_70161_v, deltaYaw, deltaPitch);
    }

    /** setLookPosition. */
    public void func_75650_a(double x, double y, double z, float deltaYaw, float deltaPitch) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.deltaLookYaw = deltaYaw;
        this.deltaLookPitch = deltaPitch;
        this.isLooking = true;
    }

    /** onUpdateLook. */
    public void func_75649_a() {
        entity.field_70125_A = 0.0F;
        // Minecraft's helper then keeps the head within 75 degrees of the body while the mob
        // follows a path; this stub has no such limit.
        if (isLooking) {
            isLooking = false;
            double dx = posX - entity.field_70165_t;
            double dy = posY - (entity.field_70163_u + entity.func_70047_e());
            double dz = posZ - entity.field_70161_v;
            double flat = Math.sqrt(dx * dx + dz * dz);
            float yaw = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
            float pitch = (float) -(Math.atan2(dy, flat) * (180D / Math.PI));
            entity.field_70125_A = turn(entity.field_70125_A, pitch, deltaLookPitch);
            entity.field_70759_as = turn(entity.field_70759_as, yaw, deltaLookYaw);
        } else {
            entity.field_70759_as = turn(entity.field_70759_as, entity.field_70761_aq, 10.0F);
        }
    }

    private static float turn(float from, float to, float max) {
        float d = (to - from) % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return from + Math.max(-max, Math.min(max, d));
    }
}
