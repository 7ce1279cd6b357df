// Stand-in for net.minecraft.entity.item.EntityItem (net.minecraft): an item stack lying in the world (pickup delay, age, thrower).
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    private static final DataParameter<ItemStack> ITEM = EntityDataManager.func_187226_a(EntityItem.class, DataSerializers.field_187196_f);
    private int age;
    private int pickupDelay;
    private int health = 5;
    private String thrower;
    private String owner;
    public int lifespan = 6000;

    public EntityItem(World world) {
        super(world);
        func_70105_a(0.25F, 0.25F);
    }

    public EntityItem(World world, double x, double y, double z) {
        this(world);
        func_70107_b(x, y, z);
        this.field_70177_z = (float) (Math.random() * 360.0D);
        this.field_70159_w = Math.random() * 0.2D - 0.1D;
        this.field_70181_x = 0.2D;
        this.field_70179_y = Math.random() * 0.2D - 0.1D;
    }

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        this(world, x, y, z);
        // Lifespan stays 6000 here; in Forge this constructor takes it from the item's
        // getEntityLifespan.
        func_92058_a(stack);
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(ITEM, ItemStack.field_190927_a);
    }

    /** getItem. */
    public ItemStack func_92059_d() {
        return this.field_70180_af.func_187225_a(ITEM);
    }

    /** setItem. */
    public void func_92058_a(ItemStack stack) {
        this.field_70180_af.func_187227_b(ITEM, stack);
        this.field_70180_af.func_187217_b(ITEM);
    }

    public void func_174867_a(int ticks) {
        this.pickupDelay = ticks;
    }

    public void func_174869_p() {
        this.pickupDelay = 10;
    }

    public void func_145799_b(String thrower) {
        this.thrower = thrower;
    }

    /** onUpdate: ages, falls, and disappears when empty or too old. */
    @Override
    public void func_70071_h_() {
        if (func_92059_d().func_190926_b()) {
            func_70106_y();
            return;
        }
        super.func_70071_h_();
        if (pickupDelay > 0 && pickupDelay != 32767) {
            pickupDelay--;
        }
        if (!func_189652_ae()) {
            this.field_70181_x -= 0.04D;
        }
        func_70091_d(net.minecraft.entity.MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        // A flat 0.98 drag on every axis; Minecraft scales the horizontal drag by the slipperiness
        // of the block below when on the ground and makes grounded items bounce.
        this.field_70159_w *= 0.98D;
        this.field_70181_x *= 0.98D;
        this.field_70179_y *= 0.98D;
        if (age != -32768) {
            age++;
        }
        // The item is removed as soon as age reaches lifespan; Forge first fires an
        // ItemExpireEvent, whose handlers can extend the lifespan, and Minecraft's items also
        // merge with nearby stacks.
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K && age >= lifespan) {
            func_70106_y();
        }
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        compound.func_74777_a("Health", (short) health);
        compound.func_74777_a("Age", (short) age);
        compound.func_74777_a("PickupDelay", (short) pickupDelay);
        compound.func_74768_a("Lifespan", lifespan);
        if (thrower != null) {
            compound.func_74778_a("Thrower", thrower);
        }
        if (owner != null) {
            compound.func_74778_a("Owner", owner);
        }
        if (!func_92059_d().func_190926_b()) {
            compound.func_74782_a("Item", func_92059_d().func_77955_b(new NBTTagCompound()));
        }
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        health = compound.func_74765_d("Health");
        age = compound.func_74765_d("Age");
        if (compound.func_74764_b("PickupDelay")) {
            pickupDelay = compound.func_74765_d("PickupDelay");
        }
        if (compound.func_74764_b("Lifespan")) {
            lifespan = compound.func_74762_e("Lifespan");
        }
        if (compound.func_74764_b("Owner")) {
            owner = compound.func_74779_i("Owner");
        }
        if (compound.func_74764_b("Thrower")) {
            thrower = compound.func_74779_i("Thrower");
        }
        func_92058_a(new ItemStack(compound.func_74775_l("Item")));
        if (func_92059_d().func_190926_b()) {
            func_70106_y();
        }
    }
}
