// Stand-in for net.minecraft.block.BlockPlanks (net.minecraft): planks with the six wood VARIANTs.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.IStringSerializable;
import net.minecraft.world.IBlockAccess;
import net.minecraft.util.math.BlockPos;

/**
 * Has no getSubBlocks override, unlike Minecraft's planks, which list all six wood types in the
 * creative tab.
 */
public class BlockPlanks extends Block {
    public static final PropertyEnum<EnumType> field_176383_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockPlanks() {
        super(Material.field_151575_d);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176383_a, EnumType.OAK));
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78030_b);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176383_a).func_176839_a();
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176383_a, EnumType.func_176837_a(meta));
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177229_b(field_176383_a).func_181070_c();
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176383_a).func_176839_a();
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176383_a);
    }

    public enum EnumType implements IStringSerializable {
        OAK(0, "oak", MapColor.field_151663_o),
        SPRUCE(1, "spruce", MapColor.field_151654_J),
        BIRCH(2, "birch", MapColor.field_151658_d),
        JUNGLE(3, "jungle", "jungle", MapColor.field_151664_l),
        ACACIA(4, "acacia", MapColor.field_151676_q),
        DARK_OAK(5, "dark_oak", "big_oak", MapColor.field_151650_B);

        private static final EnumType[] META_LOOKUP = new EnumType[values().length];
        private final int meta;
        private final String name;
        private final String unlocalizedName;
        private final MapColor mapColor;

        EnumType(int meta, String name, MapColor color) {
            this(meta, name, name, color);
        }

        EnumType(int meta, String name, String unlocalizedName, MapColor color) {
            this.meta = meta;
            this.name = name;
            this.unlocalizedName = unlocalizedName;
            this.mapColor = color;
        }

        public int func_176839_a() {
            return meta;
        }

        public MapColor func_181070_c() {
            return mapColor;
        }

        @Override
        public String toString() {
            return name;
        }

        public static EnumType func_176837_a(int meta) {
            if (meta < 0 || meta >= META_LOOKUP.length) meta = 0;
            return META_LOOKUP[meta];
        }

        @Override
        public String func_176610_l() {
            return name;
        }

        public String func_176840_c() {
            return unlocalizedName;
        }

        static {
            for (EnumType t : values()) META_LOOKUP[t.func_176839_a()] = t;
        }
    }
}
