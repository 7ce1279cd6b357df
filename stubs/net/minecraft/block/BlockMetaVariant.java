// Stand-in for what Minecraft's BlockPrismarine, BlockQuartz, BlockRedSandstone, BlockSandStone and BlockSilverfish
// (net.minecraft) each do alike: one enum property whose value is the meta, in the order of the enum's constants.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.NonNullList;

abstract class BlockMetaVariant<E extends Enum<E> & IStringSerializable> extends Block {
    BlockMetaVariant(Material material, MapColor mapColor) {
        super(material, mapColor);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(variant(), byMeta(0)));
    }

    // The block's property (a static field of the block, so that it is there while Block's constructor runs).
    abstract PropertyEnum<E> variant();

    // The value with that meta (the first for an unknown one).
    private E byMeta(int meta) {
        E[] values = variant().func_177699_b().getEnumConstants();
        return values[meta >= 0 && meta < values.length ? meta : 0];
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(variant()).ordinal();
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (E e : variant().func_177700_c()) items.add(new ItemStack(this, 1, e.ordinal()));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, variant());
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(variant(), byMeta(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(variant()).ordinal();
    }

    // The values of these blocks' property, each named by its toString.
    interface Named extends IStringSerializable {
        @Override
        default String func_176610_l() {
            return toString();
        }
    }
}
