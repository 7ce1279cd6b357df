// Stand-in for net.minecraft.block.BlockBrewingStand (net.minecraft): the brewing stand block.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Unlike the game's brewing stand, using it opens no screen, and no override makes it non-opaque
 * or gives it the stand's narrow boxes.
 */
public class BlockBrewingStand extends BlockContainer {
    public static final PropertyBool[] field_176451_a = {PropertyBool.func_177716_a("has_bottle_0"),
        PropertyBool.func_177716_a("has_bottle_1"), PropertyBool.func_177716_a("has_bottle_2")};

    public BlockBrewingStand() {
        super(Material.field_151573_f);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176451_a[0], false)
                .func_177226_a(field_176451_a[1], false).func_177226_a(field_176451_a[2], false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176451_a[0], field_176451_a[1], field_176451_a[2]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = 0;
        for (int i = 0; i < 3; i++) if (state.func_177229_b(field_176451_a[i])) meta |= 1 << i;
        return meta;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        IBlockState s = func_176223_P();
        for (int i = 0; i < 3; i++) s = s.func_177226_a(field_176451_a[i], (meta & 1 << i) > 0);
        return s;
    }


    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityBrewingStand();
    }
}
