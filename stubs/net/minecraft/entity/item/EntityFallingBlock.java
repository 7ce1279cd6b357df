// Stand-in for net.minecraft.entity.item.EntityFallingBlock (net.minecraft): a falling block and its state.
package net.minecraft.entity.item;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/**
 * Nothing here moves it or places its block on landing, unlike Minecraft's falling block.
 */
public class EntityFallingBlock extends Entity {
    private IBlockState fallTile;
    public boolean field_145813_c = true;

    public EntityFallingBlock(World world) {
        super(world);
    }

    public EntityFallingBlock(World world, double x, double y, double z, IBlockState state) {
        this(world);
        this.fallTile = state;
        this.field_70156_m = true;
        func_70105_a(0.98F, 0.98F);
        func_70107_b(x, y + (1.0F - this.field_70131_O) / 2.0F, z);
        this.field_70169_q = x;
        this.field_70167_r = y;
        this.field_70166_s = z;
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    public boolean func_70067_L() {
        return !this.field_70128_L;
    }
}
