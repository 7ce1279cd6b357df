/*
 * Supplies the sign blocks, the shared sign tile base and the sign item used by every wood set.
 * Standing and Wall blocks create tiles through a factory supplied by the set and drop whatever
 * item a SignItem wires into them, so a SignItem must be built for a pair before they drop
 * anything. WetStanding and WetWall add only the Waterloggable marker. registerTile guards a
 * static set so each tile class is registered once across all sets, and kindOf maps any of these
 * blocks back to its WoodKind.
 */
package com.midezo.backportcore.wood;

import com.midezo.backportcore.waterlog.Waterloggable;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.block.Block;
import net.minecraft.block.BlockStandingSign;
import net.minecraft.block.BlockWallSign;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.GameRegistry;

/**
 * Sign blocks, sign tile and sign item shared by every wood set.
 */
public final class WoodSign {

    /**
     * Shared by all sets, and touched only inside the synchronized registerTile.
     */
    private static final Set<Class<? extends Tile>> REGISTERED = new HashSet<>();

    private WoodSign() {}

    /**
     * Register {@code tile} once, as {@code namespace:sign}; later calls with the
     * same class do nothing.
     */
    public static synchronized void registerTile(Class<? extends Tile> tile, String namespace) {
        // add returns false for a class already present, so the registry call happens only on the
        // first request. The namespace passed in any later call is ignored.
        if (REGISTERED.add(tile)) {
            GameRegistry.registerTileEntity(tile, new ResourceLocation(namespace, "sign"));
        }
    }

    /** The kind of a sign block, or {@code null} if it is not a wood sign. */
    @Nullable
    public static WoodKind kindOf(Block block) {
        // WetStanding and WetWall extend Standing and Wall, so they pass these checks too.
        if (block instanceof Standing) return ((Standing) block).kind;
        if (block instanceof Wall) return ((Wall) block).kind;
        return null;
    }

    public static class Standing extends BlockStandingSign {
        final WoodKind kind;
        private final Supplier<? extends Tile> tile;
        /** The item this sign drops, set by {@link SignItem}. */
        Item item;

        public Standing(WoodKind kind, Supplier<? extends Tile> tile) {
            this.kind = kind;
            this.tile = tile;
            func_149711_c(1.0F);
            func_149672_a(kind.sound);
            func_149649_H();
        }

        /**
         * Calls the set's factory each time this block creates a tile.
         */
        @Override public TileEntity func_149915_a(World world, int meta) { return tile.get(); }
        /**
         * Both the drop and the picked stack use item, which stays null until a SignItem is
         * constructed with this block.
         */
        @Override public Item func_180660_a(IBlockState state, Random rand, int fortune) { return item; }
        @Override public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
            return new ItemStack(item);
        }
    }

    public static class Wall extends BlockWallSign {
        final WoodKind kind;
        private final Supplier<? extends Tile> tile;
        /**
         * Set by SignItem, like Standing.item, and read the same way by the drop and pick
         * overrides below.
         */
        Item item;

        public Wall(WoodKind kind, Supplier<? extends Tile> tile) {
            this.kind = kind;
            this.tile = tile;
            func_149711_c(1.0F);
            func_149672_a(kind.sound);
            func_149649_H();
        }

        @Override public TileEntity func_149915_a(World world, int meta) { return tile.get(); }
        @Override public Item func_180660_a(IBlockState state, Random rand, int fortune) { return item; }
        @Override public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
            return new ItemStack(item);
        }
    }

    /** A standing sign that can hold water. */
    public static final class WetStanding extends Standing implements Waterloggable {
        public WetStanding(WoodKind kind, Supplier<? extends Tile> tile) {
            super(kind, tile);
        }
    }

    /** A wall sign that can hold water. */
    public static final class WetWall extends Wall implements Waterloggable {
        public WetWall(WoodKind kind, Supplier<? extends Tile> tile) {
            super(kind, tile);
        }
    }

    /** Base sign tile-entity for wood signs. */
    public abstract static class Tile extends TileEntitySign {}

    /**
     * Sign item: places the standing sign on a top face and the wall sign on a side
     * face, then opens the sign editor.
     */
    public static final class SignItem extends Item {
        private final Standing standing;
        private final Wall wall;
        private final int burn;

        public SignItem(Standing standing, Wall wall, int burn) {
            this.standing = standing;
            this.wall = wall;
            this.burn = burn;
            field_77777_bU = 16;
            // Wires this item into both blocks so they drop it. If several SignItems are built for
            // the same blocks, the last one wins.
            standing.item = this;
            wall.item = this;
        }

        @Override public int getItemBurnTime(ItemStack stack) { return burn; }

        @Override
        public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos,
                                              EnumHand hand, EnumFacing facing,
                                              float hitX, float hitY, float hitZ) {
            IBlockState clicked = world.func_180495_p(pos);
            boolean replaceable = clicked.func_177230_c().func_176200_f(world, pos);

            // Three cases are rejected: clicking a bottom face, clicking a block that is neither
            // replaceable nor passes the material test, and clicking any face of a replaceable
            // block other than its top.
            if (facing == EnumFacing.DOWN
                    || (!clicked.func_185904_a().func_76220_a() && !replaceable)
                    || (replaceable && facing != EnumFacing.UP)) {
                return EnumActionResult.FAIL;
            }

            // The target moves one block out along the clicked face. The permission and placement
            // checks below test that neighbouring position.
            pos = pos.func_177972_a(facing);
            ItemStack stack = player.func_184586_b(hand);

            if (!player.func_175151_a(pos, facing, stack) || !standing.func_176196_c(world, pos)) {
                return EnumActionResult.FAIL;
            }
            // When this world flag is set, the method returns success without placing anything.
            // Placement, the editor and item use run only when the flag is clear.
            if (world.field_72995_K) return EnumActionResult.SUCCESS;

            // A replaceable block only reaches here when its top was clicked. Stepping back down
            // puts the sign into the clicked block itself rather than above it.
            pos = replaceable ? pos.func_177977_b() : pos;
            // Top faces get a standing sign with a rotation from 0 to 15, and side faces get a
            // wall sign turned to the clicked face.
            if (facing == EnumFacing.UP) {
                // Maps the angle into sixteenths. An angle of 0 gives (0+180)*16/360 = 8, plus 0.5
                // floored stays 8. An angle of 180 gives 16, and the & 15 wraps that to 0.
                int rotation = MathHelper.func_76128_c(
                        (double) ((player.field_70177_z + 180.0F) * 16.0F / 360.0F) + 0.5) & 15;
                world.func_180501_a(pos, standing.func_176223_P()
                        .func_177226_a(BlockStandingSign.field_176413_a, rotation), 11);
            } else {
                world.func_180501_a(pos, wall.func_176223_P()
                        .func_177226_a(BlockWallSign.field_176412_a, facing), 11);
            }

            TileEntity tile = world.func_175625_s(pos);
            // The editor opens only when the new tile is a sign tile and the stack-data call
            // returns false.
            if (tile instanceof TileEntitySign && !ItemBlock.func_179224_a(world, player, pos, stack)) {
                player.func_175141_a((TileEntitySign) tile);
            }
            if (player instanceof EntityPlayerMP) {
                CriteriaTriggers.field_193137_x.func_193173_a((EntityPlayerMP) player, pos, stack);
            }
            // One item is used up per placement that gets past the flag check above.
            stack.func_190918_g(1);
            return EnumActionResult.SUCCESS;
        }
    }
}
