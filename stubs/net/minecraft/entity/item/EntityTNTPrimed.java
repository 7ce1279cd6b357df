// Stand-in for net.minecraft.entity.item.EntityTNTPrimed (net.minecraft): primed TNT with its fuse and igniter.
package net.minecraft.entity.item;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityTNTPrimed extends Entity {
    private EntityLivingBase tntPlacedBy;
    private int fuse = 80;

    public EntityTNTPrimed(World world) {
        super(world);
        this.field_70156_m = true;
        this.field_70178_ae = true;
        func_70105_a(0.98F, 0.98F);
    }

    public EntityTNTPrimed(World world, double x, double y, double z, EntityLivingBase igniter) {
        this(world);
        func_70107_b(x, y, z);
        this.tntPlacedBy = igniter;
    }

    @Override
    protected void func_70088_a() {
    }

    /** getTntPlacedBy. */
    @Nullable
    public EntityLivingBase func_94083_c() {
        return tntPlacedBy;
    }

    /** getFuse. */
    public int func_184536_l() {
        return fuse;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (--fuse <= 0) {
            // In Minecraft the server also creates an explosion here, but in this stub a burnt-out
            // fuse only removes the entity.
            func_70106_y();
        }
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        compound.func_74777_a("Fuse", (short) fuse);
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        fuse = compound.func_74765_d("Fuse");
    }
}
