// Stand-in for net.minecraft.block.BlockPrismarine (net.minecraft): prismarine in its three VARIANTs (the meta).
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;

public class BlockPrismarine extends BlockMetaVariant<BlockPrismarine.EnumType> {
    public static final PropertyEnum<EnumType> field_176332_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockPrismarine() {
        super(Material.field_151576_e, MapColor.field_151679_y);
    }

    @Override
    PropertyEnum<EnumType> variant() {
        return field_176332_a;
    }

    // In meta order.
    public enum EnumType implements BlockMetaVariant.Named {
        /**
         * Keeps only the state name, unlike Minecraft's enum, which also holds each variant's meta
         * and unlocalized name.
         */
        ROUGH("prismarine"), BRICKS("prismarine_bricks"), DARK("dark_prismarine");

        private final String name;

        EnumType(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }
}
