// Stand-in for net.minecraft.block.BlockAnvil (net.minecraft): the anvil (falls; FACING and DAMAGE).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

public class BlockAnvil extends BlockFalling {
    public static final PropertyDirection field_176506_a = BlockHorizontal.field_185512_D;
    public static final PropertyInteger field_176505_b = PropertyInteger.func_177719_a("damage", 0, 2);

    protected BlockAnvil() {
        super(Material.field_151574_g);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176506_a, EnumFacing.NORTH).func_177226_a(field_176505_b, 0));
        func_149713_g(0);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176505_b);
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
        return new BlockStateContainer(this, field_176506_a, field_176505_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Damage is capped at 2 in this stub, so metas 12 to 15 give damage 2, while Minecraft's
        // anvil passes (meta & 15) >> 2 straight to the property, which rejects 3.
        return func_176223_P().func_177226_a(field_176506_a, EnumFacing.func_176731_b(meta & 3)).func_177226_a(field_176505_b, Math.min(2, (meta & 15) >> 2));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176506_a).func_176736_b() | state.func_177229_b(field_176505_b) << 2;
    }
}
