// Stand-in for net.minecraft.block.BlockLeaves (net.minecraft): leaves with DECAYABLE and CHECK_DECAY; decaying leaves with no log
// within four leaf steps break (dropping saplings now and then), breaking leaves makes their neighbours check.
package net.minecraft.block;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

public abstract class BlockLeaves extends Block implements IShearable {
    public static final PropertyBool field_176237_a = PropertyBool.func_177716_a("decayable");
    public static final PropertyBool field_176236_b = PropertyBool.func_177716_a("check_decay");
    /**
     * This stub has no setter for it, unlike the game's setGraphicsLevel, so unless a subclass
     * sets it, leaves count as opaque and render in the SOLID layer.
     */
    protected boolean field_185686_c;

    /**
     * No creative tab is set here, unlike the game's leaves, which go in the decorations tab.
     */
    public BlockLeaves() {
        super(Material.field_151584_j);
        func_149675_a(true);
        func_149711_c(0.2F);
        func_149713_g(1);
        func_149672_a(SoundType.field_185850_c);
    }

    // Leaves around a broken leaf block look again whether a log still holds them.
    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        super.func_180663_b(world, pos, state);
        beginDecayAround(world, pos, 1);
    }

    // Makes every leaf block within radius of pos check for decay (logs use 4, leaves 1).
    static void beginDecayAround(World world, BlockPos pos, int radius) {
        if (!world.func_175648_a(pos, radius + 1, true)) return;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos at = pos.func_177982_a(x, y, z);
                    IBlockState there = world.func_180495_p(at);
                    if (there.func_177230_c().isLeaves(there, world, at)) there.func_177230_c().beginLeavesDecay(there, world, at);
                }
            }
        }
    }

    // A decayable leaf block asked to check stays (check cleared) when a log is at most four steps away through
    // leaves, and breaks otherwise.
    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        if (world.field_72995_K || !state.func_177229_b(field_176236_b) || !state.func_177229_b(field_176237_a)) return;
        if (!world.func_175648_a(pos, 5, true)) return;
        if (heldByLog(world, pos)) {
            world.func_180501_a(pos, state.func_177226_a(field_176236_b, false), 4);
        } else {
            func_176226_b(world, pos, state, 0);
            world.func_175698_g(pos);
        }
    }

    private static boolean heldByLog(World world, BlockPos start) {
        Deque<BlockPos> queue = new ArrayDeque<>();
        Map<BlockPos, Integer> steps = new HashMap<>();
        queue.add(start);
        steps.put(start, 0);
        while (!queue.isEmpty()) {
            BlockPos at = queue.poll();
            int step = steps.get(at);
            for (EnumFacing facing : EnumFacing.values()) {
                BlockPos next = at.func_177972_a(facing);
                if (steps.containsKey(next)) continue;
                IBlockState there = world.func_180495_p(next);
                Block block = there.func_177230_c();
                if (block.canSustainLeaves(there, world, next)) return true;
                if (step + 1 < 4 && block.isLeaves(there, world, next)) {
                    steps.put(next, step + 1);
                    queue.add(next);
                }
            }
        }
        return false;
    }

    @Override
    public int func_149745_a(Random random) {
        return random.nextInt(20) == 0 ? 1 : 0;
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(Block.func_149684_b("minecraft:sapling"));
    }

    // A sapling one time in 20 (40 for jungle), better with fortune; then maybe an apple (oak and dark oak).
    @Override
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        Random rand = world instanceof World w ? w.field_73012_v : new Random();
        int chance = func_176232_d(state);
        if (fortune > 0) chance = Math.max(10, chance - (2 << fortune));
        if (rand.nextInt(chance) == 0) {
            ItemStack sapling = new ItemStack(func_180660_a(state, rand, fortune), 1, func_180651_a(state));
            if (!sapling.func_190926_b()) drops.add(sapling);
        }
        chance = 200;
        if (fortune > 0) chance = Math.max(40, chance - (10 << fortune));
        if (world instanceof World w) func_176234_a(w, pos, state, chance);
    }

    // dropApple: oak and dark oak leaves drop an apple one time in chance.
    protected void func_176234_a(World world, BlockPos pos, IBlockState state, int chance) {
    }

    // getSaplingDropChance
    protected int func_176232_d(IBlockState state) {
        return 20;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return !field_185686_c;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return field_185686_c ? BlockRenderLayer.CUTOUT_MIPPED : BlockRenderLayer.SOLID;
    }

    @Override
    public boolean isLeaves(IBlockState state, IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public boolean isShearable(ItemStack item, IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public void beginLeavesDecay(IBlockState state, net.minecraft.world.World world, BlockPos pos) {
        if (!state.func_177229_b(field_176236_b)) world.func_180501_a(pos, state.func_177226_a(field_176236_b, true), 4);
    }

    public abstract BlockPlanks.EnumType func_176233_b(int meta);
}
