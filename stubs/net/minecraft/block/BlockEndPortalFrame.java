// Stand-in for net.minecraft.block.BlockEndPortalFrame (net.minecraft): the end portal frame with FACING and EYE.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/**
 * Unlike Minecraft's end portal frame, this stub keeps a full-height box, takes no facing from the
 * placer, drops no item override and gives no comparator output.
 */
public class BlockEndPortalFrame extends Block {
    public static final PropertyDirection field_176508_a = BlockHorizontal.field_185512_D;
    public static final PropertyBool field_176507_b = PropertyBool.func_177716_a("eye");

    public BlockEndPortalFrame() {
        super(Material.field_151576_e, MapColor.field_151651_C);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176508_a, EnumFacing.NORTH).func_177226_a(field_176507_b, false));
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176508_a, field_176507_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176507_b, (meta & 4) != 0).func_177226_a(field_176508_a, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176508_a).func_176736_b() | (state.func_177229_b(field_176507_b) ? 4 : 0);
    }
}
