/*
 * Adds a wood id to the stock boat, kept in a synced string data parameter that defaults to
 * "minecraft:oak". Each wood-dependent override reads that id back through BoatWood.get, so an
 * unknown id behaves as oak. setWoodId is the single writer: the placing constructor and the read
 * of the saved "Wood" tag both go through it, and it keeps the stock Type in step. The item,
 * passenger offset, dropped planks and pick result all follow the current wood.
 */
package com.midezo.backportcore.boat;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

/**
 * A row boat of any {@link BoatWood}: vanilla physics, plus a synced string data parameter holding
 * the wood id so clients can tell which wood it is.
 */
public class EntityWoodBoat extends EntityBoat {

    private static final DataParameter<String> WOOD =
            EntityDataManager.func_187226_a(EntityWoodBoat.class, DataSerializers.field_187194_d);

    public EntityWoodBoat(World world) {
        super(world);
    }

    public EntityWoodBoat(World world, double x, double y, double z, BoatWood wood) {
        super(world, x, y, z);
        setWood(wood);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // The boat starts as oak until setWoodId stores another id, as happens with the
        // one-argument constructor.
        this.field_70180_af.func_187214_a(WOOD, "minecraft:oak");
    }

    /** The boat's wood; an unknown id resolves to oak. */
    public BoatWood getWood() {
        return BoatWood.get(this.field_70180_af.func_187225_a(WOOD));
    }

    public String getWoodId() {
        return this.field_70180_af.func_187225_a(WOOD);
    }

    public void setWood(BoatWood wood) {
        setWoodId(wood.id);
    }

    /**
     * Sets the wood id and keeps the stock {@code Type} in step: the wood's own type for vanilla
     * woods, oak for any other.
     */
    private void setWoodId(String id) {
        this.field_70180_af.func_187227_b(WOOD, id);
        BoatWood wood = BoatWood.get(id);
        // Because this goes through BoatWood.get, an unregistered id such as "mod:x" stays stored
        // verbatim but sets Type.OAK, the same as any non-vanilla wood.
        func_184458_a(wood.vanilla != null ? wood.vanilla : Type.OAK);
    }

    @Override
    public Item func_184455_j() {
        // A non-vanilla wood with no boat item set falls back to the oak boat item.
        Item item = getWood().boatItem();
        return item != null ? item : Items.field_151124_az;
    }

    @Override
    public double func_70042_X() {
        // Raft woods use a fixed 0.25 offset; every other wood keeps the stock value.
        return getWood().raft ? 0.25D : super.func_70042_X();
    }

    @Override
    @Nullable
    public EntityItem func_70099_a(ItemStack stack, float yOffset) {
        BoatWood wood = getWood();
        // Only non-vanilla woods swap drops, and only stacks whose item places the stock planks
        // block, so vanilla woods drop exactly what the stock code gives.
        if (wood.vanilla == null && !stack.func_190926_b() && Block.func_149634_a(stack.func_77973_b()) == Blocks.field_150344_f) {
            ItemStack planks = wood.planks();
            if (!planks.func_190926_b()) {
                // The wood's planks are copied before the count changes, so the stack the supplier
                // returned is left as it was; dropping 3 stock planks yields 3 of the wood's
                // planks.
                planks = planks.func_77946_l();
                planks.func_190920_e(stack.func_190916_E());
                stack = planks;
            }
        }
        return super.func_70099_a(stack, yOffset);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        // Built from func_184455_j, so the chest boat's override gives its chest boat item here.
        return new ItemStack(func_184455_j());
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74778_a("Wood", this.field_70180_af.func_187225_a(WOOD));
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // Without a "Wood" string tag, the boat keeps whatever id it already had.
        if (compound.func_150297_b("Wood", 8)) {
            String saved = compound.func_74779_i("Wood");
            // find turns a unique bare name into its full registered id; an unresolved id is kept
            // verbatim so a later save writes it back unchanged, while getWood still treats it as
            // oak.
            BoatWood wood = BoatWood.find(saved);
            setWoodId(wood != null ? wood.id : saved);
        }
    }
}
