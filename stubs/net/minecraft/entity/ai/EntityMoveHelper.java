// Stand-in for net.minecraft.entity.ai.EntityMoveHelper (net.minecraft): walks a mob toward a wanted position (through move, so blocks stop it).
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.SharedMonsterAttributes;

public class EntityMoveHelper {
    protected final EntityLiving field_75648_a;
    protected double field_75646_b, field_75647_c, field_75644_d;
    protected double field_75645_e;
    private boolean wanted;

    public EntityMoveHelper(EntityLiving entity) {
        this.field_75648_a = entity;
    }

    /** setMoveTo. */
    public void func_75642_a(double x, double y, double z, double speed) {
        this.field_75646_b = x;
        this.field_75647_c = y;
        this.field_75644_d = z;
        this.field_75645_e = speed;
        this.wanted = true;
    }

    /** onUpdateMoveHelper: faces the target and sets the forward speed. */
    public void func_75641_c() {
        if (!wanted) {
            field_75648_a.field_191988_bg = 0.0F;
            return;
        }
        wanted = false;
        double dx = field_75646_b - field_75648_a.field_70165_t;
        double dz = field_75644_d - field_75648_a.field_70161_v;
        if (dx * dx + dz * dz < 2.5E-7D) {
            field_75648_a.field_191988_bg = 0.0F;
            return;
        }
        // Minecraft turns the yaw at most 90 degrees a tick; this stub snaps it.
        field_75648_a.field_70177_z = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
        float speed = (float) (field_75645_e * field_75648_a.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e());
        field_75648_a.func_70659_e(speed);
        field_75648_a.field_191988_bg = speed;
        double len = Math.sqrt(dx * dx + dz * dz);
        double step = Math.min(len, speed);
        // Minecraft leaves moving to the mob's travel code; this stub moves the mob itself.
        field_75648_a.func_70091_d(MoverType.SELF, dx / len * step, 0.0D, dz / len * step);
        if (field_75648_a.field_70123_F && field_75648_a.field_70122_E) {
            field_75648_a.func_70683_ar().func_75660_a();
        }
    }
}
