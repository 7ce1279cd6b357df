// Stand-in for net.minecraft.entity.boss.EntityWither (net.minecraft): the wither boss.
package net.minecraft.entity.boss;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EntityWither extends EntityMob {
    /** Ticks until the wither, once hurt, breaks the breakable blocks around it (3x4x3 from its feet). */
    private int blockBreakCounter;

    public EntityWither(World world) {
        super(world);
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (blockBreakCounter <= 0) blockBreakCounter = 20;
        // Unlike Minecraft's wither, no damage is refused here, such as drowning, hits from
        // another wither, or arrows once it is armored.
        return super.func_70097_a(source, amount);
    }

    /** updateAITasks: the block breaking, with level event 1022 when any block broke (mobGriefing on). */
    @Override
    protected void func_70619_bc() {
        super.func_70619_bc();
        if (blockBreakCounter > 0 && --blockBreakCounter == 0 && this.field_70170_p.func_82736_K().func_82766_b("mobGriefing")) {
            BlockPos feet = new BlockPos(this);
            boolean broke = false;
            for (BlockPos pos : BlockPos.func_177980_a(feet.func_177982_a(-1, 0, -1), feet.func_177982_a(1, 3, 1))) {
                IBlockState state = this.field_70170_p.func_180495_p(pos);
                if (!state.func_177230_c().isAir(state, this.field_70170_p, pos) && state.func_185887_b(this.field_70170_p, pos) >= 0.0F) {
                    broke |= this.field_70170_p.func_175655_b(pos, true);
                }
            }
            if (broke) this.field_70170_p.func_180498_a(null, 1022, feet, 0);
        }
    }
}
