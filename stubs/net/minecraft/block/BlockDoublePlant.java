// Stand-in for net.minecraft.block.BlockDoublePlant (net.minecraft): two-block plants (sunflower, lilac, tall grass...) with VARIANT, HALF and FACING.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.world.World;

public class BlockDoublePlant extends BlockBush implements IGrowable {
    public static final PropertyEnum<EnumPlantType> field_176493_a = PropertyEnum.func_177709_a("variant", EnumPlantType.class);
    public static final PropertyEnum<EnumBlockHalf> field_176492_b = PropertyEnum.func_177709_a("half", EnumBlockHalf.class);
    public static final PropertyDirection field_181084_N = BlockHorizontal.field_185512_D;

    public BlockDoublePlant() {
        super(Material.field_151582_l);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176493_a, EnumPlantType.SUNFLOWER)
                .func_177226_a(field_176492_b, EnumBlockHalf.LOWER).func_177226_a(field_181084_N, EnumFacing.NORTH));
    }

    /**
     * Always false in this stub, while Minecraft's double plant reports it can grow for every
     * variant except double grass and large fern.
     */
    @Override
    public boolean func_176473_a(World world, net.minecraft.util.math.BlockPos pos, IBlockState state, boolean isClient) {
        return false;
    }

    /**
     * Always false here, so bone meal never takes; Minecraft's double plant always accepts bone
     * meal.
     */
    @Override
    public boolean func_180670_a(World world, java.util.Random rand, net.minecraft.util.math.BlockPos pos, IBlockState state) {
        return false;
    }

    /**
     * Does nothing in this stub, where Minecraft drops one more item of the plant's variant.
     */
    @Override
    public void func_176474_b(World world, java.util.Random rand, net.minecraft.util.math.BlockPos pos, IBlockState state) {
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176492_b) != EnumBlockHalf.UPPER ? state.func_177229_b(field_176493_a).func_176936_a() : 0;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176493_a, field_176492_b, field_181084_N);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return (meta & 8) > 0 ? func_176223_P().func_177226_a(field_176492_b, EnumBlockHalf.UPPER).func_177226_a(field_181084_N, EnumFacing.func_176731_b(meta & 3))
                : func_176223_P().func_177226_a(field_176492_b, EnumBlockHalf.LOWER).func_177226_a(field_176493_a, EnumPlantType.func_176938_a(meta & 7));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176492_b) == EnumBlockHalf.UPPER ? 8 | state.func_177229_b(field_181084_N).func_176736_b()
                : state.func_177229_b(field_176493_a).func_176936_a();
    }

    public enum EnumBlockHalf implements IStringSerializable {
        UPPER("upper"),
        LOWER("lower");

        private final String name;

        EnumBlockHalf(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }

    public enum EnumPlantType implements IStringSerializable {
        SUNFLOWER(0, "sunflower"),
        SYRINGA(1, "syringa"),
        GRASS(2, "double_grass"),
        FERN(3, "double_fern"),
        ROSE(4, "double_rose"),
        PAEONIA(5, "paeonia");

        private final int meta;
        private final String name;

        EnumPlantType(int meta, String name) {
            this.meta = meta;
            this.name = name;
        }

        public int func_176936_a() {
            return meta;
        }

        public static EnumPlantType func_176938_a(int meta) {
            return meta >= 0 && meta < values().length ? values()[meta] : SUNFLOWER;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }
}
