// Stand-in for net.minecraft.pathfinding.PathNavigateGround (net.minecraft): navigation for walking mobs.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class PathNavigateGround extends PathNavigate {
    public PathNavigateGround(EntityLiving entity, World world) {
        super(entity, world);
    }

    @Override
    protected NodeProcessor func_179679_a() {
        // Minecraft also lets this processor enter doors; the stub does not.
        return new WalkNodeProcessor();
    }

    /** setCanSwim. */
    public void func_179693_d(boolean canSwim) {
        ((WalkNodeProcessor) field_179695_a).func_186316_c(canSwim);
    }
}
