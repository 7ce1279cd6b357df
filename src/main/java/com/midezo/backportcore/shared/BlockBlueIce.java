/*
 * Plain block on Material.field_151598_x whose constructor sets 2.8 through func_149711_c and
 * 0.989 in field_149765_K, and whose func_149745_a always returns 0.
 */
package com.midezo.backportcore.shared;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;

public class BlockBlueIce extends Block {
    public BlockBlueIce() {
        super(Material.field_151598_x, MapColor.field_151657_g);
        func_149711_c(2.8F);
        func_149672_a(SoundType.field_185853_f);
        field_149765_K = 0.989F;
    }

    @Override public int func_149745_a(Random random) { return 0; }
}
