// Stand-in for net.minecraft.util.DamageSource (Minecraft): a kind of damage and its flags.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.Vec3d;

public class DamageSource {
    public static final DamageSource field_76372_a = new DamageSource("inFire").func_76361_j();
    public static final DamageSource field_76379_h = new DamageSource("fall").func_76348_h();
    public static final DamageSource field_76369_e = new DamageSource("drown").func_76348_h();

    public final String field_76373_n;
    private boolean isUnblockable;
    private boolean isFireDamage;

    public DamageSource(String damageType) {
        this.field_76373_n = damageType;
    }

    public static DamageSource func_76358_a(EntityLivingBase mob) {
        return new EntityDamageSource("mob", mob);
    }

    public DamageSource func_76348_h() {
        this.isUnblockable = true;
        return this;
    }

    public DamageSource func_76361_j() {
        this.isFireDamage = true;
        return this;
    }

    public boolean func_76363_c() {
        return isUnblockable;
    }

    // The entity that caused the damage (none for environmental damage).
    public Entity func_76346_g() {
        return null;
    }

    // Where the damage came from (none for environmental damage).
    public Vec3d func_188404_v() {
        return null;
    }
}
