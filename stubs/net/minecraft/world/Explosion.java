// Stand-in for net.minecraft.world.Explosion (Minecraft + Forge): an explosion of a size at a point: the blocks within
// its radius are affected (and removed when it damages terrain); handlers see it through ExplosionEvent.Detonate.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

public class Explosion {
    private final World field_77287_j;
    private final double field_77284_b;
    private final double field_77285_c;
    private final double field_77282_d;
    private final Entity field_77283_e;
    private final float field_77280_f;
    private final boolean field_77286_a;
    private final boolean field_82755_b;
    private final List<BlockPos> field_77281_g = new ArrayList<>();

    public Explosion(World world, @Nullable Entity exploder, double x, double y, double z, float size, boolean causesFire,
                     boolean damagesTerrain) {
        this.field_77287_j = world;
        this.field_77283_e = exploder;
        this.field_77280_f = size;
        this.field_77284_b = x;
        this.field_77285_c = y;
        this.field_77282_d = z;
        this.field_77286_a = causesFire;
        this.field_82755_b = damagesTerrain;
    }

    @Nullable
    public EntityLivingBase func_94613_c() {
        // Primed TNT gives null here, where Minecraft returns the entity that placed it.
        return field_77283_e instanceof EntityLivingBase ? (EntityLivingBase) field_77283_e : null;
    }

    public Vec3d getPosition() {
        return new Vec3d(field_77284_b, field_77285_c, field_77282_d);
    }
}
