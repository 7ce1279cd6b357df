// Stand-in for net.minecraft.util.EntityDamageSource (Minecraft): damage caused by an entity.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.Vec3d;

public class EntityDamageSource extends DamageSource {
    protected Entity field_76386_o;

    public EntityDamageSource(String damageType, Entity source) {
        super(damageType);
        this.field_76386_o = source;
    }

    @Override
    public Entity func_76346_g() {
        return field_76386_o;
    }

    @Override
    public Vec3d func_188404_v() {
        return new Vec3d(field_76386_o.field_70165_t, field_76386_o.field_70163_u, field_76386_o.field_70161_v);
    }
}
