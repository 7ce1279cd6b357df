// Stand-in for net.minecraft.block.BlockBed (net.minecraft): the bed: a head and a foot part, facing and occupied.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Unlike the game's bed, using it sleeps no player, a half left without its partner is not broken,
 * and the foot does not read the occupied flag from its head.
 */
public class BlockBed extends BlockHorizontal implements ITileEntityProvider {
    public static final PropertyEnum<EnumPartType> field_176472_a = PropertyEnum.func_177709_a("part", EnumPartType.class);
    public static final PropertyBool field_176471_b = PropertyBool.func_177716_a("occupied");

    public BlockBed() {
        super(Material.field_151580_n);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176472_a, EnumPartType.FOOT).func_177226_a(field_176471_b, false));
        this.field_149758_A = true;
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityBed();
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
        return new BlockStateContainer(this, field_185512_D, field_176472_a, field_176471_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        EnumFacing facing = EnumFacing.func_176731_b(meta);
        return (meta & 8) > 0 ? func_176223_P().func_177226_a(field_176472_a, EnumPartType.HEAD).func_177226_a(field_185512_D, facing)
                .func_177226_a(field_176471_b, (meta & 4) > 0)
                : func_176223_P().func_177226_a(field_176472_a, EnumPartType.FOOT).func_177226_a(field_185512_D, facing);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = state.func_177229_b(field_185512_D).func_176736_b();
        if (state.func_177229_b(field_176472_a) == EnumPartType.HEAD) {
            meta |= 8;
            if (state.func_177229_b(field_176471_b)) meta |= 4;
        }
        return meta;
    }

    public enum EnumPartType implements IStringSerializable {
        HEAD("head"),
        FOOT("foot");

        private final String name;

        EnumPartType(String name) {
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
}
