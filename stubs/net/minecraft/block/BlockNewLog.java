// Stand-in for net.minecraft.block.BlockNewLog (net.minecraft): acacia and dark oak logs.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockNewLog extends BlockLog {
    public static final PropertyEnum<BlockPlanks.EnumType> field_176300_b = PropertyEnum.func_177708_a("variant", BlockPlanks.EnumType.class,
            t -> t.func_176839_a() >= 4);

    public BlockNewLog() {
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176300_b, BlockPlanks.EnumType.ACACIA)
                .func_177226_a(field_176299_a, BlockLog.EnumAxis.Y));
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        BlockPlanks.EnumType type = state.func_177229_b(field_176300_b);
        if (state.func_177229_b(field_176299_a) == BlockLog.EnumAxis.Y) return type.func_181070_c();
        return type == BlockPlanks.EnumType.ACACIA ? MapColor.field_151665_m : BlockPlanks.EnumType.DARK_OAK.func_181070_c();
    }

    // Meta: bits 0-1 variant, bits 2-3 axis (0 y, 4 x, 8 z, 12 none).
    @Override
    public IBlockState func_176203_a(int meta) {
        // Only bit 0 picks the wood in this stub, so variant bits 2 and 3 read as acacia and dark
        // oak. Minecraft adds bits 0-1 to 4, and for those two values that gives no wood this
        // log's property allows.
        IBlockState s = func_176223_P().func_177226_a(field_176300_b, BlockPlanks.EnumType.func_176837_a((meta & 1) + 4));
        switch (meta & 12) {
            case 0: return s.func_177226_a(field_176299_a, BlockLog.EnumAxis.Y);
            case 4: return s.func_177226_a(field_176299_a, BlockLog.EnumAxis.X);
            case 8: return s.func_177226_a(field_176299_a, BlockLog.EnumAxis.Z);
            default: return s.func_177226_a(field_176299_a, BlockLog.EnumAxis.NONE);
        }
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = state.func_177229_b(field_176300_b).func_176839_a() - 4;
        switch (state.func_177229_b(field_176299_a)) {
            case X: return meta | 4;
            case Z: return meta | 8;
            case NONE: return meta | 12;
            default: return meta;
        }
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176300_b, field_176299_a);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176300_b).func_176839_a() - 4;
    }
}
