// Stand-in for net.minecraft.entity.ai.EntityAIBreakDoor (net.minecraft): a mob bumping into a closed wooden door knocks on it
// and breaks it after 240 ticks (mobGriefing on): playEvent 1019 (knock), then 1021 (break) and 2001 (debris, the door's block id).
package net.minecraft.entity.ai;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EntityAIBreakDoor extends EntityAIBase {
    private final EntityLiving entity;
    private int breakingTime;
    private BlockPos doorPosition = BlockPos.field_177992_a;

    public EntityAIBreakDoor(EntityLiving entity) {
        this.entity = entity;
    }

    @Override
    public boolean func_75250_a() {
        World world = entity.field_70170_p;
        if (!entity.field_70123_F || !world.func_82736_K().func_82766_b("mobGriefing")) return false;
        // Only the block directly ahead is checked, while vanilla takes the door from the mob's
        // current path.
        BlockPos ahead = new BlockPos(entity).func_177972_a(entity.func_174811_aO());
        IBlockState state = world.func_180495_p(ahead);
        if (!(state.func_177230_c() instanceof BlockDoor) || state.func_185904_a() != Material.field_151575_d) return false;
        doorPosition = ahead;
        return !state.func_177230_c().func_176205_b(world, ahead);
    }

    @Override
    public boolean func_75253_b() {
        IBlockState state = entity.field_70170_p.func_180495_p(doorPosition);
        return breakingTime <= 240 && state.func_177230_c() instanceof BlockDoor && !state.func_177230_c().func_176205_b(entity.field_70170_p, doorPosition);
    }

    @Override
    public void func_75249_e() {
        breakingTime = 0;
    }

    @Override
    public void func_75246_d() {
        World world = entity.field_70170_p;
        if (entity.func_70681_au().nextInt(20) == 0) world.func_175718_b(1019, doorPosition, 0);
        // The door breaks on any difficulty here, while vanilla breaks it only on Hard.
        if (++breakingTime == 240) {
            Block door = world.func_180495_p(doorPosition).func_177230_c();
            world.func_175698_g(doorPosition);
            world.func_175718_b(1021, doorPosition, 0);
            world.func_175718_b(2001, doorPosition, Block.func_149682_b(door));
        }
    }
}
