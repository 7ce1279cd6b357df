// Stand-in for net.minecraft.entity.EntityCreature (net.minecraft): a mob that walks about, preferring some blocks.
package net.minecraft.entity;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Unlike the real class, this stub has no leash-following or home-range logic.
 */
public abstract class EntityCreature extends EntityLiving {
    private BlockPos homePosition = new BlockPos(0, 0, 0);
    private float maximumHomeDistance = -1.0F;

    public EntityCreature(World world) {
        super(world);
    }

    /** getBlockPathWeight. */
    public float func_180484_a(BlockPos pos) {
        return 0.0F;
    }

    @Override
    public boolean func_70601_bi() {
        return super.func_70601_bi() && func_180484_a(func_180425_c()) >= 0.0F;
    }
}
