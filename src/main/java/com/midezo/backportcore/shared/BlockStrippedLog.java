/*
 * Block for one Wood type that keeps only the log axis property, with bark marking the stripped
 * wood variant rather than the log. The state starts on axis Y and meta keeps the axis in bits
 * 2-3, so each wood needs its own block. The map colour comes from that wood's planks.
 */
package com.midezo.backportcore.shared;

import net.minecraft.block.BlockLog;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/** A stripped log, or stripped wood when bark is set. */
public class BlockStrippedLog extends BlockLog {
    public final Wood wood;
    /**
     * Only stored here; stripped wood and stripped log are separate instances that SharedBlocks
     * hands out.
     */
    public final boolean bark;

    public BlockStrippedLog(Wood wood, boolean bark) {
        this.wood = wood;
        this.bark = bark;
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176299_a, EnumAxis.Y));
    }

    /**
     * No variant property, so every wood needs its own block instance.
     */
    @Override protected BlockStateContainer func_180661_e() { return new BlockStateContainer(this, new IProperty[]{field_176299_a}); }

    /** meta bits 2-3 hold the axis: 0 Y, 4 X, 8 Z, 12 NONE */
    @Override public IBlockState func_176203_a(int meta) {
        EnumAxis axis;
        // meta & 12 drops the low two bits; for example, meta 5 reads as X and meta 1 as Y.
        switch (meta & 12) {
            case 4: axis = EnumAxis.X; break;
            case 8: axis = EnumAxis.Z; break;
            case 12: axis = EnumAxis.NONE; break;
            default: axis = EnumAxis.Y; break;
        }
        return func_176223_P().func_177226_a(field_176299_a, axis);
    }
    @Override public int func_176201_c(IBlockState state) {
        // The inverse of func_176203_a, so meta is always 0, 4, 8 or 12.
        switch (state.func_177229_b(field_176299_a)) {
            case X: return 4;
            case Z: return 8;
            case NONE: return 12;
            default: return 0;
        }
    }

    /** map colour of the matching planks */
    @Override public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return wood.planks.func_181070_c();
    }
}
