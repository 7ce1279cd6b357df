// Stand-in for net.minecraft.entity.EntityHanging (net.minecraft): an entity hung on a block (its position and facing).
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Unlike the real class, this stub keeps no facing and never checks that its supporting block is
 * still there.
 */
public abstract class EntityHanging extends Entity {
    protected BlockPos field_174861_a;

    public EntityHanging(World world) {
        super(world);
        func_70105_a(0.5F, 0.5F);
    }

    public EntityHanging(World world, BlockPos hangingPosition) {
        this(world);
        this.field_174861_a = hangingPosition;
    }

    @Override
    protected void func_70088_a() {
    }

    /** getHangingPosition. */
    public BlockPos func_174857_n() {
        return field_174861_a;
    }

    @Override
    public BlockPos func_180425_c() {
        return field_174861_a;
    }

    @Override
    public boolean func_70067_L() {
        return true;
    }

    /** playPlaceSound. */
    public void func_184523_o() {
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        compound.func_74768_a("TileX", field_174861_a.func_177958_n());
        compound.func_74768_a("TileY", field_174861_a.func_177956_o());
        compound.func_74768_a("TileZ", field_174861_a.func_177952_p());
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        this.field_174861_a = new BlockPos(compound.func_74762_e("TileX"), compound.func_74762_e("TileY"), compound.func_74762_e("TileZ"));
    }
}
