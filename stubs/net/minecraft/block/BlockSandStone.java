// Stand-in for net.minecraft.block.BlockSandStone (net.minecraft): sandstone in its three TYPEs (the meta).
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;

public class BlockSandStone extends BlockMetaVariant<BlockSandStone.EnumType> {
    public static final PropertyEnum<EnumType> field_176297_a = PropertyEnum.func_177709_a("type", EnumType.class);

    public BlockSandStone() {
        super(Material.field_151576_e, MapColor.field_151658_d);
    }

    @Override
    PropertyEnum<EnumType> variant() {
        return field_176297_a;
    }

    // In meta order.
    public enum EnumType implements BlockMetaVariant.Named {
        DEFAULT("sandstone"), CHISELED("chiseled_sandstone"), SMOOTH("smooth_sandstone");

        private final String name;

        EnumType(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }
}
