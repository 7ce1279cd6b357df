// Stand-in for net.minecraft.entity.EntityLeashKnot (net.minecraft): the knot of a lead tied to a fence.
package net.minecraft.entity;

import javax.annotation.Nullable;

import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Unlike the real knot, this stub has no interaction for tying or untying leads and never checks
 * that the fence remains.
 */
public class EntityLeashKnot extends EntityHanging {
    public EntityLeashKnot(World world) {
        super(world);
    }

    public EntityLeashKnot(World world, BlockPos pos) {
        super(world, pos);
        func_70105_a(0.375F, 0.5F);
        func_70107_b(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D);
    }

    /** createKnot: a new knot on the fence at pos, spawned and sounding. */
    public static EntityLeashKnot func_174862_a(World world, BlockPos pos) {
        EntityLeashKnot knot = new EntityLeashKnot(world, pos);
        world.func_72838_d(knot);
        // This inherits the empty sound method, so nothing plays here, unlike the real knot.
        knot.func_184523_o();
        return knot;
    }

    /** getKnotForPosition: the knot already on the fence at pos, or null. */
    @Nullable
    public static EntityLeashKnot func_174863_b(World world, BlockPos pos) {
        int x = pos.func_177958_n();
        int y = pos.func_177956_o();
        int z = pos.func_177952_p();
        for (EntityLeashKnot knot : world.func_72872_a(EntityLeashKnot.class,
                new AxisAlignedBB(x - 1.0D, y - 1.0D, z - 1.0D, x + 1.0D, y + 1.0D, z + 1.0D))) {
            if (knot.func_174857_n().equals(pos)) {
                return knot;
            }
        }
        return null;
    }
}
