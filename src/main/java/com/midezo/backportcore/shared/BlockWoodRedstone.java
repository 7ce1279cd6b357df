/*
 * Groups three block classes for one Wood type, each keeping that wood in a public final field.
 * Trapdoor and PressurePlate take their map colour from wood.planks, while Button keeps its
 * parent's. Only Trapdoor is marked Waterloggable. Each constructor sets its value through
 * func_149711_c: 3 for the trapdoor and 0.5 for the button and plate.
 */
package com.midezo.backportcore.shared;

import com.midezo.backportcore.waterlog.Waterloggable;

import net.minecraft.block.BlockButtonWood;
import net.minecraft.block.BlockPressurePlate;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/** Wooden trapdoor, button and pressure plate for a Wood type. */
public final class BlockWoodRedstone {
    /**
     * Holds only the nested block classes, so it is never instantiated.
     */
    private BlockWoodRedstone() {}

    public static class Trapdoor extends BlockTrapDoor implements Waterloggable {
        public final Wood wood;
        public Trapdoor(Wood wood) {
            super(Material.field_151575_d);
            this.wood = wood;
            func_149711_c(3F);
            func_149672_a(SoundType.field_185848_a);
            // func_149649_H is called only for the trapdoor of the three.
            func_149649_H();
        }
        /** map colour of the matching planks */
        @Override public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
            return wood.planks.func_181070_c();
        }
    }

    public static class Button extends BlockButtonWood {
        public final Wood wood;
        /**
         * Gets no map colour override, unlike the other two classes.
         */
        public Button(Wood wood) { this.wood = wood; func_149711_c(0.5F); func_149672_a(SoundType.field_185848_a); }
    }

    public static class PressurePlate extends BlockPressurePlate {
        public final Wood wood;
        public PressurePlate(Wood wood) {
            // EVERYTHING sensitivity, so any entity presses the plate, not only living ones.
            super(Material.field_151575_d, Sensitivity.EVERYTHING);
            this.wood = wood;
            func_149711_c(0.5F);
            func_149672_a(SoundType.field_185848_a);
        }
        /** map colour of the matching planks */
        @Override public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
            return wood.planks.func_181070_c();
        }
    }
}
