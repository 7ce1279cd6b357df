// Stand-in for net.minecraft.block.BlockShulkerBox (net.minecraft): the shulker boxes (one per dye colour) with FACING.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockShulkerBox extends BlockContainer {
    public static final PropertyDirection field_190957_a = PropertyDirection.func_177714_a("facing");

    private final net.minecraft.item.EnumDyeColor color;

    public BlockShulkerBox(net.minecraft.item.EnumDyeColor color) {
        super(Material.field_151576_e, MapColor.field_151660_b);
        this.color = color;
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_190957_a, EnumFacing.UP));
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        // The real block passes its own colour to the new TileEntityShulkerBox, while this stub
        // calls the no-argument constructor, so the colour field here is not handed on.
        return new net.minecraft.tileentity.TileEntityShulkerBox();
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_190957_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_190957_a, EnumFacing.func_82600_a(meta & 7));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_190957_a).func_176745_a();
    }
}
