// Stand-in for net.minecraft.block.BlockQuartz (net.minecraft): quartz_block in its VARIANTs: plain, chiseled and pillars along y, x or z (the meta).
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class BlockQuartz extends BlockMetaVariant<BlockQuartz.EnumType> {
    public static final PropertyEnum<EnumType> field_176335_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockQuartz() {
        super(Material.field_151576_e, MapColor.field_151677_p);
    }

    @Override
    PropertyEnum<EnumType> variant() {
        return field_176335_a;
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return Math.min(super.func_180651_a(state), 2); // pillars drop as the upright one
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (EnumType t : EnumType.values()) if (t.ordinal() <= 2) items.add(new ItemStack(this, 1, t.ordinal()));
    }

    // In meta order.
    public enum EnumType implements BlockMetaVariant.Named {
        DEFAULT("default"), CHISELED("chiseled"), LINES_Y("lines_y"), LINES_X("lines_x"), LINES_Z("lines_z");

        private final String name;

        EnumType(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }
}
