// Stand-in for net.minecraft.block.BlockJukebox (net.minecraft): the jukebox (HAS_RECORD) and its tile entity holding the record.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.Constants;

/**
 * This stub has no right-click or break handling, so the block never takes in, ejects or drops a
 * record as the game's jukebox does.
 */
public class BlockJukebox extends BlockContainer {
    public static final PropertyBool field_176432_a = PropertyBool.func_177716_a("has_record");

    protected BlockJukebox() {
        super(Material.field_151575_d, MapColor.field_151664_l);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176432_a, false));
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityJukebox();
    }

    // Comparator signal: the record's place among the records (1-15), 0 when empty.
    @Override
    public int func_180641_l(IBlockState state, World world, net.minecraft.util.math.BlockPos pos) {
        TileEntity te = world.func_175625_s(pos);
        if (te instanceof TileEntityJukebox jukebox) {
            net.minecraft.item.ItemStack record = jukebox.func_145856_a();
            if (!record.func_190926_b()) {
                int n = net.minecraft.item.Item.func_150891_b(record.func_77973_b()) + 1 - 2256;
                // Results outside 1-15 become 15 here, while the game's jukebox returns the
                // difference without clamping.
                return n < 1 || n > 15 ? 15 : n;
            }
        }
        return 0;
    }

    @Override
    public net.minecraft.util.EnumBlockRenderType func_149645_b(IBlockState state) {
        return net.minecraft.util.EnumBlockRenderType.MODEL;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176432_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176432_a, meta > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176432_a) ? 1 : 0;
    }

    // The jukebox's tile entity: the record it holds, saved as "RecordItem".
    public static class TileEntityJukebox extends TileEntity {
        private net.minecraft.item.ItemStack record = net.minecraft.item.ItemStack.field_190927_a;

        @Override
        public void func_145839_a(net.minecraft.nbt.NBTTagCompound compound) {
            super.func_145839_a(compound);
            if (compound.func_150297_b("RecordItem", Constants.NBT.TAG_COMPOUND))
                func_145857_a(new net.minecraft.item.ItemStack(compound.func_74775_l("RecordItem")));
        }

        @Override
        public net.minecraft.nbt.NBTTagCompound func_189515_b(net.minecraft.nbt.NBTTagCompound compound) {
            super.func_189515_b(compound);
            if (!func_145856_a().func_190926_b()) compound.func_74782_a("RecordItem", func_145856_a().func_77955_b(new net.minecraft.nbt.NBTTagCompound()));
            return compound;
        }

        public net.minecraft.item.ItemStack func_145856_a() {
            return record;
        }

        public void func_145857_a(net.minecraft.item.ItemStack stack) {
            this.record = stack;
            func_70296_d();
        }
    }
}
