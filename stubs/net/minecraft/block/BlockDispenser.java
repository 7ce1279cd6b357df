// Stand-in for net.minecraft.block.BlockDispenser (net.minecraft): the dispenser (FACING, TRIGGERED) and the dispense behaviour of each item.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Unlike the real class, this stub opens no GUI on use, drops no contents when broken and gives no
 * comparator output.
 */
public class BlockDispenser extends BlockContainer {
    /**
     * The real class reuses BlockDirectional's facing property; this stub builds a separate
     * property object with the same name.
     */
    public static final PropertyDirection field_176441_a = PropertyDirection.func_177714_a("facing");
    public static final PropertyDirection FACING = field_176441_a;
    public static final PropertyBool field_176440_b = PropertyBool.func_177716_a("triggered");

    public static final BehaviorRegistry DISPENSE_BEHAVIOR_REGISTRY = new BehaviorRegistry();
    public static final BehaviorRegistry field_149943_a = DISPENSE_BEHAVIOR_REGISTRY;

    protected BlockDispenser() {
        super(Material.field_151576_e);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176441_a, EnumFacing.NORTH).func_177226_a(field_176440_b, false));
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityDispenser();
    }

    @Override
    public IBlockState func_180642_a(World world, net.minecraft.util.math.BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ,
            int meta, net.minecraft.entity.EntityLivingBase placer) {
        return func_176223_P().func_177226_a(field_176441_a, EnumFacing.func_190914_a(pos, placer)).func_177226_a(field_176440_b, false);
    }

    @Override
    public int func_149738_a(World world) {
        return 4;
    }

    // A rising redstone signal schedules a dispense; TRIGGERED remembers the signal.
    @Override
    public void func_189540_a(IBlockState state, World world, net.minecraft.util.math.BlockPos pos, Block block,
            net.minecraft.util.math.BlockPos from) {
        boolean powered = world.func_175640_z(pos) || world.func_175640_z(pos.func_177984_a());
        boolean triggered = state.func_177229_b(field_176440_b);
        if (powered && !triggered) {
            world.func_175684_a(pos, this, func_149738_a(world));
            world.func_180501_a(pos, state.func_177226_a(field_176440_b, true), 4);
        } else if (!powered && triggered) {
            world.func_180501_a(pos, state.func_177226_a(field_176440_b, false), 4);
        }
    }

    @Override
    public void func_180650_b(World world, net.minecraft.util.math.BlockPos pos, IBlockState state, java.util.Random rand) {
        if (!world.field_72995_K) func_176439_d(world, pos);
    }

    // Dispenses one random non-empty slot through the behaviour registered for its item.
    protected void func_176439_d(World world, net.minecraft.util.math.BlockPos pos) {
        TileEntity te = world.func_175625_s(pos);
        if (!(te instanceof net.minecraft.tileentity.TileEntityDispenser dispenser)) return;
        int slot = -1;
        int seen = 0;
        for (int i = 0; i < dispenser.func_70302_i_(); i++) {
            if (!dispenser.func_70301_a(i).func_190926_b() && world.field_73012_v.nextInt(++seen) == 0) slot = i;
        }
        if (slot < 0) {
            world.func_175718_b(1001, pos, 0);
            return;
        }
        net.minecraft.item.ItemStack stack = dispenser.func_70301_a(slot);
        net.minecraft.dispenser.IBehaviorDispenseItem behavior = DISPENSE_BEHAVIOR_REGISTRY.getObject(stack.func_77973_b());
        dispenser.func_70299_a(slot, behavior.func_82482_a(new net.minecraft.dispenser.BlockSourceImpl(world, pos), stack));
    }

    @Override
    public net.minecraft.util.EnumBlockRenderType func_149645_b(IBlockState state) {
        return net.minecraft.util.EnumBlockRenderType.MODEL;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176441_a, field_176440_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176441_a, EnumFacing.func_82600_a(meta & 7)).func_177226_a(field_176440_b, (meta & 8) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176441_a).func_176745_a() | (state.func_177229_b(field_176440_b) ? 8 : 0);
    }

    // Dispense behaviours by item; items without one use the default behaviour (drop the item in front).
    public static class BehaviorRegistry {
        private final java.util.Map<net.minecraft.item.Item, net.minecraft.dispenser.IBehaviorDispenseItem> map = new java.util.HashMap<>();
        private final net.minecraft.dispenser.IBehaviorDispenseItem defaultBehavior = new net.minecraft.dispenser.BehaviorDefaultDispenseItem();

        public net.minecraft.dispenser.IBehaviorDispenseItem getObject(net.minecraft.item.Item item) {
            net.minecraft.dispenser.IBehaviorDispenseItem b = map.get(item);
            return b != null ? b : defaultBehavior;
        }

        public void putObject(net.minecraft.item.Item item, net.minecraft.dispenser.IBehaviorDispenseItem behavior) {
            map.put(item, behavior);
        }

        public net.minecraft.dispenser.IBehaviorDispenseItem func_82594_a(net.minecraft.item.Item item) {
            return getObject(item);
        }

        public void func_82595_a(net.minecraft.item.Item item, net.minecraft.dispenser.IBehaviorDispenseItem behavior) {
            putObject(item, behavior);
        }
    }
}
