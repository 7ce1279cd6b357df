// Stand-in for net.minecraft.world.Explosion (Minecraft + Forge): an explosion of a size at a point: the blocks within
// its radius are affected (and removed when it damages terrain); handlers see it through ExplosionEvent.Detonate.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ExplosionEvent;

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

    /** doExplosionA: collects the non-air blocks within the radius and posts ExplosionEvent.Detonate. */
    public void func_77278_a() {
        int r = MathHelper.func_76123_f(field_77280_f);
        BlockPos center = new BlockPos(field_77284_b, field_77285_c, field_77282_d);
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > field_77280_f * field_77280_f) continue;
                    BlockPos p = center.func_177982_a(dx, dy, dz);
                    if (field_77287_j.func_189509_E(p)) continue;
                    if (field_77287_j.func_180495_p(p).func_185904_a() != Material.field_151579_a) field_77281_g.add(p);
                }
        double reach = field_77280_f * 2.0D;
        List<Entity> entities = field_77287_j.func_72839_b(field_77283_e, new AxisAlignedBB(field_77284_b - reach,
                field_77285_c - reach, field_77282_d - reach, field_77284_b + reach, field_77285_c + reach, field_77282_d + reach));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(field_77287_j, this, entities));
    }

    /** doExplosionB: removes the affected blocks when the explosion damages terrain. */
    public void func_77279_a(boolean spawnParticles) {
        if (!field_82755_b) return;
        for (BlockPos p : field_77281_g) field_77287_j.func_180501_a(p, Blocks.field_150350_a.func_176223_P(), 3);
    }

    public List<BlockPos> func_180343_e() {
        return field_77281_g;
    }

    @Nullable
    public EntityLivingBase func_94613_c() {
        return field_77283_e instanceof EntityLivingBase ? (EntityLivingBase) field_77283_e : null;
    }

    public Vec3d getPosition() {
        return new Vec3d(field_77284_b, field_77285_c, field_77282_d);
    }
}
