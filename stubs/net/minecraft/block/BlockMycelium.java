// Stand-in for net.minecraft.block.BlockMycelium (net.minecraft): mycelium; SNOWY (actual state) when snow lies on it.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockMycelium extends Block {
    public static final PropertyBool field_176384_a = PropertyBool.func_177716_a("snowy");

    public BlockMycelium() {
        super(Material.field_151577_b, MapColor.field_151678_z);
        // Minecraft's mycelium also ticks randomly to spread onto nearby dirt, and it drops dirt
        // when broken; this stub does neither.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176384_a, false));
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177226_a(field_176384_a, BlockGrass.snowOnTop(world, pos));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176384_a);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return 0;
    }
}
