/*
 * Defines the jigsaw block. It is unbreakable like a command block, stores its orientation as one
 * of twelve FrontAndTop values in block metadata, and owns a TileEntityJigsaw. Placement picks the
 * orientation from the clicked face and the placer's facing, while rotation and mirroring delegate
 * to FrontAndTop. A right-click opens the client screen through JigsawClient, but only for players
 * allowed to use command blocks. isValidId is a standalone check on resource id strings.
 */
package com.midezo.backportcore.block;

import com.midezo.backportcore.block.client.JigsawClient;

import net.minecraft.block.Block;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * The jigsaw block: an unbreakable block whose {@link TileEntityJigsaw} names how structure pieces
 * join, facing one of the twelve {@link FrontAndTop} pairs.
 */
public class BlockJigsaw extends Block implements ITileEntityProvider {
    /**
     * The only property of the block: metadata holds just its ordinal, so adding another property
     * would need new meta handling.
     */
    public static final PropertyEnum<FrontAndTop> ORIENTATION = PropertyEnum.func_177709_a("orientation", FrontAndTop.class);

    /**
     * Unbreakable and blast proof, like the command block; only players allowed to use command
     * blocks break it (see {@link CoreBlocks#onBreak}).
     */
    public BlockJigsaw() {
        super(Material.field_151573_f, MapColor.field_151680_x);
        func_149722_s();
        func_149752_b(3600000.0F);
        // The default state faces NORTH_UP; out-of-range metadata and failed placement lookups
        // both fall back to it.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(ORIENTATION, FrontAndTop.NORTH_UP));
    }

    /**
     * Whether {@code id} is a well formed resource id: an optional namespace of {@code [a-z0-9_.-]}
     * and a colon, then a path of {@code [a-z0-9_.-/]}.
     */
    public static boolean isValidId(String id) {
        // Without a colon, indexOf gives -1, so the namespace is empty and the path is the whole
        // string. With several colons, the first one splits and the later ones land in the path
        // and fail. For example, minecraft:empty passes, Minecraft:empty fails on the capital M,
        // and a:b:c fails on the second colon.
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        for (int i = 0; i < namespace.length(); i++) {
            if (!idChar(namespace.charAt(i))) {
                return false;
            }
        }
        // The path also admits '/', which the namespace does not: minecraft:village/plains passes,
        // while minecraft/x:y fails in its namespace.
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c != '/' && !idChar(c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean idChar(char c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-';
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, ORIENTATION);
    }

    /** Metadata is the orientation's ordinal, 0..11; 12..15 read as the default. */
    @Override
    public IBlockState func_176203_a(int meta) {
        FrontAndTop[] values = FrontAndTop.values();
        // Round-trips with getMetaFromState: a state with ordinal 7 is written as meta 7 and reads
        // back as the same orientation.
        return meta < values.length ? func_176223_P().func_177226_a(ORIENTATION, values[meta]) : func_176223_P();
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(ORIENTATION).ordinal();
    }

    /**
     * The front faces out of the clicked face; on a floor or ceiling the top points back at the
     * placer, on a wall it points up.
     */
    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing,
                                     float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // Clicking the top of a block (facing UP) while the placer faces north gives front UP and
        // top SOUTH. Clicking the east side of a block gives front EAST and top UP.
        EnumFacing top = facing.func_176740_k() == EnumFacing.Axis.Y
                ? placer.func_174811_aO().func_176734_d() : EnumFacing.UP;
        FrontAndTop orientation = FrontAndTop.of(facing, top);
        // A null result from FrontAndTop.of is replaced by NORTH_UP, so the state always has a
        // valid orientation.
        return func_176223_P().func_177226_a(ORIENTATION, orientation == null ? FrontAndTop.NORTH_UP : orientation);
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        // Both the front and the top are transformed together by FrontAndTop, so a rotated or
        // mirrored jigsaw keeps a consistent pair.
        return state.func_177226_a(ORIENTATION, state.func_177229_b(ORIENTATION).rotate(rotation));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state.func_177226_a(ORIENTATION, state.func_177229_b(ORIENTATION).mirror(mirror));
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        // Every jigsaw gets a fresh tile entity, whatever its metadata.
        return new TileEntityJigsaw();
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    /** A player who may use command blocks opens the jigsaw screen; everyone else gets nothing. */
    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                 EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        // Checked on both sides, so a player without the permission gets false everywhere and no
        // screen opens.
        if (!player.func_189808_dh()) {
            return false;
        }
        // The screen is client only; the server just reports the click as used.
        if (world.field_72995_K) {
            JigsawClient.open(pos);
        }
        return true;
    }
}
