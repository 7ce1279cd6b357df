// Stand-in for net.minecraft.block.BlockBanner (net.minecraft): standing and wall banners.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Banner blocks that keep their data in a TileEntityBanner. No override in this stub breaks a
 * banner when its floor or wall goes, which Minecraft's standing and wall banners do.
 */
public abstract class BlockBanner extends BlockContainer {
    protected BlockBanner() {
        super(Material.field_151575_d);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityBanner();
    }

    @Override
    public boolean func_176205_b(net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos) {
        return true;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public static final PropertyDirection field_176448_b = BlockHorizontal.field_185512_D;
    public static final PropertyInteger field_176449_a = PropertyInteger.func_177719_a("rotation", 0, 15);

    // The banner on a post, with 16 rotations.
    public static class BlockBannerStanding extends BlockBanner {
        public BlockBannerStanding() {
            func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176449_a, 0));
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, field_176449_a);
        }

        @Override
        public IBlockState func_176203_a(int meta) {
            return func_176223_P().func_177226_a(field_176449_a, meta);
        }

        @Override
        public int func_176201_c(IBlockState state) {
            return state.func_177229_b(field_176449_a);
        }
    }

    // The banner hung on a wall, with a horizontal facing.
    public static class BlockBannerHanging extends BlockBanner {
        public BlockBannerHanging() {
            func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176448_b, EnumFacing.NORTH));
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return new BlockStateContainer(this, field_176448_b);
        }

        @Override
        public IBlockState func_176203_a(int meta) {
            EnumFacing facing = EnumFacing.func_82600_a(meta);
            if (facing.func_176740_k() == EnumFacing.Axis.Y) facing = EnumFacing.NORTH;
            return func_176223_P().func_177226_a(field_176448_b, facing);
        }

        @Override
        public int func_176201_c(IBlockState state) {
            return state.func_177229_b(field_176448_b).func_176745_a();
        }
    }
}
