// Stand-in for net.minecraft.block.BlockPistonBase (net.minecraft): the piston and sticky piston (FACING, EXTENDED).
package net.minecraft.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityPiston;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockPistonBase extends BlockDirectional {
    public static final PropertyBool field_176320_b = PropertyBool.func_177716_a("extended");

    private final boolean isSticky;

    /**
     * Sets no sound type or creative tab, unlike Minecraft's constructor, which also gives the
     * piston stone sounds and puts it in the redstone tab.
     */
    public BlockPistonBase(boolean isSticky) {
        super(Material.field_76233_E);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176387_N, EnumFacing.NORTH).func_177226_a(field_176320_b, false));
        this.isSticky = isSticky;
        func_149711_c(0.5F);
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return !state.func_177229_b(field_176320_b);
    }

    // Placed facing away from the placer (up or down when placed from above or below).
    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ,
            int meta, EntityLivingBase placer, EnumHand hand) {
        return func_176223_P().func_177226_a(field_176387_N, EnumFacing.func_190914_a(pos, placer));
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        if (!world.field_72995_K) checkForMove(world, pos, state);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
        if (!world.field_72995_K) checkForMove(world, pos, state);
    }

    // Power from any side but the front extends it (block event 0) when the line ahead can move; no power retracts it (1).
    private void checkForMove(World world, BlockPos pos, IBlockState state) {
        EnumFacing facing = state.func_177229_b(field_176387_N);
        boolean powered = shouldBeExtended(world, pos, facing);
        if (powered && !state.func_177229_b(field_176320_b)) {
            if (line(world, pos, facing, true, new ArrayList<>(), new ArrayList<>())) world.func_175641_c(pos, this, 0, facing.func_176745_a());
        } else if (!powered && state.func_177229_b(field_176320_b)) {
            world.func_175641_c(pos, this, 1, facing.func_176745_a());
        }
    }

    /**
     * Looks only at the six neighbours of the piston itself, unlike Minecraft, which also counts
     * power reaching the block above the piston (quasi-connectivity), so a piston powered only
     * through the space above it never extends in this stub.
     */
    private boolean shouldBeExtended(World world, BlockPos pos, EnumFacing facing) {
        for (EnumFacing f : EnumFacing.field_82609_l) {
            if (f != facing && world.func_175709_b(pos.func_177972_a(f), f)) return true;
        }
        return false;
    }

    // eventReceived: 0 extends (pushing the line ahead), 1 retracts (a sticky piston pulls the block in front of its head).
    @Override
    public boolean func_189539_a(IBlockState state, World world, BlockPos pos, int id, int param) {
        EnumFacing facing = state.func_177229_b(field_176387_N);
        if (!world.field_72995_K) {
            boolean powered = shouldBeExtended(world, pos, facing);
            if (powered && id == 1) {
                world.func_180501_a(pos, state.func_177226_a(field_176320_b, true), 2);
                return false;
            }
            if (!powered && id == 0) return false;
        }
        if (id == 0) {
            if (!func_176319_a(world, pos, facing, true)) return false;
            // Plays no extend sound, unlike Minecraft, which plays one here.
            world.func_180501_a(pos, state.func_177226_a(field_176320_b, true), 3);
        } else if (id == 1) {
            TileEntity head = world.func_175625_s(pos.func_177972_a(facing));
            if (head instanceof TileEntityPiston) ((TileEntityPiston) head).func_145866_f();
            // Sets the base straight to EXTENDED false with no sound, unlike Minecraft, which
            // turns the base into a retracting moving block with its own TileEntityPiston and
            // plays the retract sound.
            world.func_180501_a(pos, state.func_177226_a(field_176320_b, false), 3);
            BlockPos front = pos.func_177967_a(facing, 2);
            IBlockState pulled = world.func_180495_p(front);
            if (isSticky && !pulled.func_177230_c().isAir(pulled, world, front)
                    && func_185646_a(pulled, world, front, facing.func_176734_d(), false, facing)) {
                func_176319_a(world, pos, facing, false);
            } else {
                world.func_175698_g(pos.func_177972_a(facing));
            }
        }
        return true;
    }

    /** canPush: whether the block may be moved (or, with destroyBlocks, broken) by a piston moving it towards facing. */
    public static boolean func_185646_a(IBlockState state, World world, BlockPos pos, EnumFacing facing, boolean destroyBlocks,
            EnumFacing pistonFacing) {
        // pistonFacing is never read in this stub, unlike Minecraft, which refuses a push-only
        // block whose move direction differs from the piston's facing.
        Block block = state.func_177230_c();
        if (block == Blocks.field_150343_Z || !world.func_175723_af().func_177746_a(pos)) return false;
        BlockPos to = pos.func_177972_a(facing);
        if (to.func_177956_o() < 0 || to.func_177956_o() >= world.func_72800_K()) return false;
        if (block == Blocks.field_150331_J || block == Blocks.field_150320_F) {
            if (state.func_177229_b(field_176320_b)) return false;
        } else {
            if (state.func_185887_b(world, pos) == -1.0F) return false;
            int mobility = state.func_185904_a().func_186274_m();
            if (mobility == 2) return false;
            if (mobility == 1) return destroyBlocks;
        }
        return !block.hasTileEntity(state);
    }

    /**
     * The line a piston at pos moves: extending, the blocks ahead of it (at most 12; the first block that breaks under a
     * piston ends the line and is destroyed); retracting, the one block in front of the head. False when it cannot move.
     */
    private static boolean line(World world, BlockPos pos, EnumFacing facing, boolean extending, List<BlockPos> toMove,
            List<BlockPos> toDestroy) {
        // Follows one straight row only, unlike Minecraft's structure helper, where slime blocks
        // also drag along the blocks stuck to their sides.
        EnumFacing move = extending ? facing : facing.func_176734_d();
        BlockPos at = extending ? pos.func_177972_a(facing) : pos.func_177967_a(facing, 2);
        IBlockState first = world.func_180495_p(at);
        if (!func_185646_a(first, world, at, move, false, facing)) {
            if (!extending || first.func_185904_a().func_186274_m() != 1) return false;
            toDestroy.add(at);
            return true;
        }
        while (true) {
            IBlockState state = world.func_180495_p(at);
            if (state.func_177230_c().isAir(state, world, at)) return true;
            if (!func_185646_a(state, world, at, move, true, move)) return false;
            if (state.func_185904_a().func_186274_m() == 1) {
                toDestroy.add(at);
                return true;
            }
            if (toMove.size() >= 12) return false;
            toMove.add(at);
            at = at.func_177972_a(move);
        }
    }

    /**
     * doMove: breaks the blocks the line destroys, turns each moved block into a moving block (piston_extension with a
     * TileEntityPiston carrying its state) one step on, and, extending, puts a moving piston head in front.
     */
    private boolean func_176319_a(World world, BlockPos pos, EnumFacing direction, boolean extending) {
        if (!extending) world.func_175698_g(pos.func_177972_a(direction));
        List<BlockPos> toMove = new ArrayList<>();
        List<BlockPos> toDestroy = new ArrayList<>();
        if (!line(world, pos, direction, extending, toMove, toDestroy)) return false;
        EnumFacing move = extending ? direction : direction.func_176734_d();
        IBlockState moving = Blocks.field_180384_M.func_176223_P().func_177226_a(BlockPistonMoving.field_176387_N, move);
        for (int i = toDestroy.size() - 1; i >= 0; i--) {
            BlockPos at = toDestroy.get(i);
            IBlockState state = world.func_180495_p(at);
            state.func_177230_c().func_176226_b(world, at, state, 0);
            world.func_180501_a(at, Blocks.field_150350_a.func_176223_P(), 4);
        }
        for (int i = toMove.size() - 1; i >= 0; i--) {
            BlockPos at = toMove.get(i);
            IBlockState state = world.func_180495_p(at);
            world.func_180501_a(at, Blocks.field_150350_a.func_176223_P(), 2);
            at = at.func_177972_a(move);
            world.func_180501_a(at, moving, 4);
            world.func_175690_a(at, new TileEntityPiston(state, move, extending, false));
        }
        if (extending) {
            BlockPos head = pos.func_177972_a(direction);
            IBlockState headState = Blocks.field_150332_K.func_176223_P().func_177226_a(BlockPistonExtension.field_176387_N, direction)
                    .func_177226_a(BlockPistonExtension.field_176325_b, isSticky ? BlockPistonExtension.EnumPistonType.STICKY
                            : BlockPistonExtension.EnumPistonType.DEFAULT);
            world.func_180501_a(head, moving, 4);
            world.func_175690_a(head, new TileEntityPiston(headState, direction, true, true));
        }
        for (BlockPos at : toDestroy) world.func_175685_c(at, Blocks.field_150350_a, false);
        for (BlockPos at : toMove) world.func_175685_c(at, Blocks.field_150350_a, false);
        return true;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176387_N, field_176320_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176387_N, EnumFacing.func_82600_a(meta & 7)).func_177226_a(field_176320_b, (meta & 8) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176387_N).func_176745_a() | (state.func_177229_b(field_176320_b) ? 8 : 0);
    }
}
