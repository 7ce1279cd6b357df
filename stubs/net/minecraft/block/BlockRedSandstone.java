// Stand-in for net.minecraft.block.BlockRedSandstone (net.minecraft): red sandstone in its three TYPEs (the meta).
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;

public class BlockRedSandstone extends BlockMetaVariant<BlockRedSandstone.EnumType> {
    public static final PropertyEnum<EnumType> field_176336_a = PropertyEnum.func_177709_a("type", EnumType.class);

    public BlockRedSandstone() {
        super(Material.field_151576_e, MapColor.field_151676_q);
    }

    @Override
    PropertyEnum<EnumType> variant() {
        return field_176336_a;
    }

    // In meta order.
    public enum EnumType implements BlockMetaVariant.Named {
        DEFAULT("red_sandstone"), CHISELED("chiseled_red_sandstone"), SMOOTH("smooth_red_sandstone");

        private final String name;

        EnumType(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }
}
