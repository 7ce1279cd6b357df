// Stand-in for net.minecraft.block.BlockEnderChest (net.minecraft): the ender chest block.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;

/**
 * Unlike Minecraft's ender chest, this stub overrides neither the chest-sized shape nor the
 * opening of the shared inventory on use.
 */
public class BlockEnderChest extends BlockContainer {
    public static final PropertyDirection field_176437_a = BlockHorizontal.field_185512_D;

    protected BlockEnderChest(Material material) {
        super(material);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176437_a, EnumFacing.NORTH));
    }

    public BlockEnderChest() {
        this(Material.field_151576_e);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176437_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        EnumFacing f = EnumFacing.func_82600_a(meta);
        if (f.func_176740_k() == EnumFacing.Axis.Y) f = EnumFacing.NORTH;
        return func_176223_P().func_177226_a(field_176437_a, f);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176437_a).func_176745_a();
    }


    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityEnderChest();
    }
}
