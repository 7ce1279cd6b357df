// Stand-in for net.minecraft.world.WorldEntitySpawner (Minecraft): where creatures may spawn; this stand-in spawns none
// by itself.
package net.minecraft.world;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;

public final class WorldEntitySpawner {
    private final Set<ChunkPos> field_77193_b = new HashSet<>();

    public static boolean func_180267_a(EntityLiving.SpawnPlacementType type, World world, BlockPos pos) {
        if (!world.func_175723_af().func_177746_a(pos)) return false;
        IBlockState at = world.func_180495_p(pos);
        if (type == EntityLiving.SpawnPlacementType.IN_WATER) {
            return at.func_185904_a().func_76224_d() && world.func_180495_p(pos.func_177977_b()).func_185904_a().func_76224_d()
                    && !world.func_180495_p(pos.func_177984_a()).func_185904_a().func_76230_c();
        }
        IBlockState below = world.func_180495_p(pos.func_177977_b());
        if (!below.func_185904_a().func_76230_c()) return false;
        return !at.func_185904_a().func_76230_c() && !at.func_185904_a().func_76224_d() && !world.func_180495_p(pos.func_177984_a()).func_185904_a().func_76230_c();
    }
}
