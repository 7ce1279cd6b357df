// Stand-in for net.minecraft.block.BlockHorizontal (net.minecraft): a block facing one of the four horizontal directions.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.util.EnumFacing;

public abstract class BlockHorizontal extends Block {
    public static final PropertyDirection field_185512_D = PropertyDirection.func_177712_a("facing", f -> f.func_176740_k() != EnumFacing.Axis.Y);

    protected BlockHorizontal(Material material) {
        super(material);
    }

    protected BlockHorizontal(Material material, MapColor color) {
        super(material, color);
    }
}
