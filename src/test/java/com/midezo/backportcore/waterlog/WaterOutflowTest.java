/*
 * Both tests build a fence that already keeps water through fenceWithWater and then run 10 ticks.
 * sideways places it on the ground and expects flowing water of level 1 beside it on every side.
 * down raises it by 3 and expects falling water directly below.
 */
package com.midezo.backportcore.waterlog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** Water kept in a fence flows out of it a few ticks later (WaterTicks): sideways on the ground, down first over air. */
class WaterOutflowTest {

    @Test
    void keptWaterFlowsOutSideways() throws Throwable {
        InGame.run(getClass(), "sideways");
    }

    @Test
    void keptWaterOverAirFallsFirst() throws Throwable {
        InGame.run(getClass(), "down");
    }

    static void sideways() throws Exception {
        WorldServer w = InGame.server().func_71218_a(0);
        BlockPos fence = fenceWithWater(w, w.func_175672_r(new BlockPos(3420, 0, -3420)));
        InGame.tick(10);
        // Each side in EnumFacing.field_176754_o must read level 1, one step weaker than the kept
        // water.
        for (EnumFacing side : EnumFacing.field_176754_o) {
            assertEquals(1, (int) w.func_180495_p(fence.func_177972_a(side)).func_177229_b(BlockLiquid.field_176367_b), side + " of the fence: flowing water, level 1");
        }
    }

    static void down() throws Exception {
        WorldServer w = InGame.server().func_71218_a(0);
        // The offset of 3 leaves open space under the fence, so the kept water has somewhere to
        // fall.
        BlockPos fence = fenceWithWater(w, w.func_175672_r(new BlockPos(3460, 0, -3460)).func_177981_b(3));
        InGame.tick(10);
        // Level 8 is the falling-water value in BlockLiquid's level property; water spreading
        // sideways would read 1 here instead.
        assertEquals(8, (int) w.func_180495_p(fence.func_177977_b()).func_177229_b(BlockLiquid.field_176367_b), "falling water below");
    }

    private static BlockPos fenceWithWater(WorldServer w, BlockPos at) {
        w.func_175656_a(at, Block.func_149684_b("minecraft:fence").func_176223_P());
        // The water is set directly, and the call must report that it took effect, or both outflow
        // checks would test nothing.
        assertEquals(true, Waterlogging.setWater(w, at, true, 3));
        return at;
    }
}
