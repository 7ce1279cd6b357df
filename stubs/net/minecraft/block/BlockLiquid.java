// Stand-in for net.minecraft.block.BlockLiquid (net.minecraft): water and lava with their LEVEL (0 = source).
package net.minecraft.block;

import java.util.Random;
import javax.annotation.Nullable;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.entity.Entity;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public abstract class BlockLiquid extends Block {
    public static final PropertyInteger field_176367_b = PropertyInteger.func_177719_a("level", 0, 15);

    protected BlockLiquid(Material material) {
        super(material);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176367_b, 0));
        func_149675_a(true);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185505_j;
    }

    @Override
    @Nullable
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185506_k;
    }

    @Override
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return field_149764_J != Material.field_151587_i;
    }

    // Fraction of the block left empty for a level: (level + 1) / 9, levels 8+ counting as 0.
    public static float func_149801_b(int meta) {
        if (meta >= 8) meta = 0;
        return (float) (meta + 1) / 9.0F;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.LIQUID;
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Items.field_190931_a;
    }

    @Override
    public int func_149745_a(Random random) {
        return 0;
    }

    @Override
    public int func_149738_a(World world) {
        // In this stub lava always waits 30 ticks, and so does any other material. In Minecraft,
        // lava waits 10 ticks in the Nether and 30 elsewhere, and a material other than water or
        // lava gets 0.
        return field_149764_J == Material.field_151586_h ? 5 : 30;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return field_149764_J == Material.field_151586_h ? BlockRenderLayer.TRANSLUCENT : BlockRenderLayer.SOLID;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176367_b, meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176367_b);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176367_b);
    }

    // A face shows unless the neighbour is the same liquid; sides and bottom are hidden by an opaque cube too.
    @Override
    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        IBlockState other = world.func_180495_p(pos.func_177972_a(side));
        if (other.func_185904_a() == field_149764_J) return false;
        return side == EnumFacing.UP || !other.func_185914_p();
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }

    // Level of this liquid at the position (0 source .. 7; falling counts as 0), or -1 when it is not this liquid.
    protected int func_189542_i(IBlockState state) {
        return state.func_185904_a() == field_149764_J ? state.func_177229_b(field_176367_b) : -1;
    }

    protected int func_176362_e(IBlockAccess world, BlockPos pos) {
        int level = func_189542_i(world.func_180495_p(pos));
        return level >= 8 ? 0 : level;
    }

    // The direction the liquid flows at the position: towards lower neighbouring levels, normalised.
    protected Vec3d func_189543_a(IBlockAccess world, BlockPos pos, IBlockState state) {
        double x = 0.0D;
        double z = 0.0D;
        int own = func_176362_e(world, pos);
        // Only the four side neighbours that are this same liquid count here. Minecraft's flow
        // also looks one block below a passable neighbour. For falling liquid next to solid sides,
        // it also adds a strong downward pull. This stub does neither.
        for (EnumFacing facing : new EnumFacing[] {EnumFacing.NORTH, EnumFacing.EAST, EnumFacing.SOUTH, EnumFacing.WEST}) {
            BlockPos other = pos.func_177972_a(facing);
            int level = func_176362_e(world, other);
            if (level < 0) continue;
            int diff = level - own;
            x += facing.func_82601_c() * diff;
            z += facing.func_82599_e() * diff;
        }
        double len = Math.sqrt(x * x + z * z);
        return len < 1.0E-4D ? new Vec3d(0.0D, 0.0D, 0.0D) : new Vec3d(x / len, 0.0D, z / len);
    }

    @Override
    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        return motion.func_178787_e(func_189543_a(world, pos, world.func_180495_p(pos)));
    }

    public static BlockDynamicLiquid func_176361_a(Material material) {
        if (material == Material.field_151586_h) return (BlockDynamicLiquid) Block.func_149684_b("minecraft:flowing_water");
        if (material == Material.field_151587_i) return (BlockDynamicLiquid) Block.func_149684_b("minecraft:flowing_lava");
        throw new IllegalArgumentException("Invalid material");
    }

    public static BlockStaticLiquid func_176363_b(Material material) {
        if (material == Material.field_151586_h) return (BlockStaticLiquid) Block.func_149684_b("minecraft:water");
        if (material == Material.field_151587_i) return (BlockStaticLiquid) Block.func_149684_b("minecraft:lava");
        throw new IllegalArgumentException("Invalid material");
    }
}
