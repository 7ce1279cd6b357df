// Stand-in for net.minecraft.block.state.IBlockState (net.minecraft): a block with property values; per-state questions go to the block.
package net.minecraft.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.Collection;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Each per-state query below is a default method that hands this state to the block; in Minecraft
 * these are abstract methods that the state class implements with the same delegation, and the
 * interface declares many more of them than this stub does.
 */
public interface IBlockState {
    // ---- state data
    Collection<IProperty<?>> func_177227_a();

    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);

    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

    <T extends Comparable<T>> IBlockState func_177231_a(IProperty<T> property);

    ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b();

    Block func_177230_c();

    // ---- per-state properties, answered by the block
    default Material func_185904_a() {
        return func_177230_c().func_149688_o(this);
    }

    default int func_185891_c() {
        return func_177230_c().func_149717_k(this);
    }

    default int func_185906_d() {
        return func_177230_c().func_149750_m(this);
    }

    default IBlockState func_185907_a(Rotation rotation) {
        return func_177230_c().func_185499_a(this, rotation);
    }

    default IBlockState func_185902_a(Mirror mirror) {
        return func_177230_c().func_185471_a(this, mirror);
    }

    default boolean func_185917_h() {
        return func_177230_c().func_149686_d(this);
    }

    default EnumBlockRenderType func_185901_i() {
        return func_177230_c().func_149645_b(this);
    }

    default boolean func_185914_p() {
        return func_177230_c().func_149662_c(this);
    }

    default boolean func_185915_l() {
        return func_177230_c().func_149721_r(this);
    }

    default boolean func_185897_m() {
        return func_177230_c().func_149744_f(this);
    }

    default int func_185911_a(IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_177230_c().func_180656_a(this, world, pos, side);
    }

    default int func_185893_b(IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_177230_c().func_176211_b(this, world, pos, side);
    }

    default float func_185887_b(World world, BlockPos pos) {
        return func_177230_c().func_176195_g(this, world, pos);
    }

    default IBlockState func_185899_b(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_176221_a(this, world, pos);
    }

    default AxisAlignedBB func_185918_c(World world, BlockPos pos) {
        return func_177230_c().func_180640_a(this, world, pos);
    }

    @Nullable
    default AxisAlignedBB func_185890_d(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_180646_a(this, world, pos);
    }

    default void func_185908_a(World world, BlockPos pos, AxisAlignedBB area, List<AxisAlignedBB> out, @Nullable Entity entity, boolean isActualState) {
        func_177230_c().func_185477_a(this, world, pos, area, out, entity, isActualState);
    }

    default AxisAlignedBB func_185900_c(IBlockAccess world, BlockPos pos) {
        return func_177230_c().func_185496_a(this, world, pos);
    }

    default boolean func_185896_q() {
        return func_177230_c().func_185481_k(this);
    }

    default void func_189546_a(World world, BlockPos pos, Block block, BlockPos from) {
        func_177230_c().func_189540_a(this, world, pos, block, from);
    }

    default BlockFaceShape func_193401_d(IBlockAccess world, BlockPos pos, EnumFacing face) {
        return func_177230_c().func_193383_a(world, this, pos, face);
    }

    // ---- Forge additions
    default int getLightOpacity(IBlockAccess world, BlockPos pos) {
        return func_177230_c().getLightOpacity(this, world, pos);
    }

    default int getLightValue(IBlockAccess world, BlockPos pos) {
        return func_177230_c().getLightValue(this, world, pos);
    }

    default boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_177230_c().isSideSolid(this, world, pos, side);
    }

    default boolean doesSideBlockRendering(IBlockAccess world, BlockPos pos, EnumFacing face) {
        return func_177230_c().doesSideBlockRendering(this, world, pos, face);
    }
}
