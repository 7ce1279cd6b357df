// Stand-in for net.minecraft.block.BlockDirectional (net.minecraft): a block facing one of the six directions.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;

public abstract class BlockDirectional extends Block {
    public static final PropertyDirection field_176387_N = PropertyDirection.func_177714_a("facing");

    protected BlockDirectional(Material material) {
        super(material);
    }

    protected BlockDirectional(Material material, MapColor color) {
        super(material, color);
    }
}
