// Stand-in for net.minecraftforge.common.ForgeHooks (Forge): helper hooks the mod calls.
package net.minecraftforge.common;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;

public class ForgeHooks {
    // The block hit along the entity's look, from its eyes, up to length blocks.
    public static RayTraceResult rayTraceEyes(EntityLivingBase entity, double length) {
        Vec3d start = entity.func_174824_e(1.0F);
        Vec3d end = start.func_178787_e(entity.func_70040_Z().func_186678_a(length));
        return entity.field_70170_p.func_72933_a(start, end);
    }
}
