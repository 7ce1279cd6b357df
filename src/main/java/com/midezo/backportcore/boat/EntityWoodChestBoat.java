/*
 * Combines a wood boat with a 27-slot chest inventory that is saved and loaded with the entity's
 * NBT. On load the inventory is replaced outright. Right-clicking mounts the player only when they
 * aren't sneaking and the single seat is free; otherwise the server opens the chest. On removal
 * the server drops the contents unless a dimension change is under way or ContainerVehicleDrops
 * says the world disables it. The inventory methods read and write the one items list directly,
 * with no open/close or field handling.
 */
package com.midezo.backportcore.boat;

import com.midezo.backportcore.mechanics.ContainerVehicleDrops;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ITeleporter;

/**
 * A wood boat carrying a 27-slot chest, for every wood registered with {@link BoatWood}. It seats
 * one passenger. The chest opens by sneak-right-clicking the boat or right-clicking it when the seat
 * is taken; a rider opens it through the {@link BoatNetwork} packet.
 */
public class EntityWoodChestBoat extends EntityWoodBoat implements IInventory {

    public static final int SIZE = 27;

    /**
     * Empty slots hold the empty stack, never null.
     */
    private NonNullList<ItemStack> items = NonNullList.func_191197_a(SIZE, ItemStack.field_190927_a);

    /**
     * Cleared around a dimension change (see {@link #changeDimension}) so the copy left behind
     * doesn't drop the chest contents.
     */
    private boolean dropContentsWhenDead = true;

    public EntityWoodChestBoat(World world) {
        super(world);
    }

    public EntityWoodChestBoat(World world, double x, double y, double z, BoatWood wood) {
        super(world, x, y, z, wood);
    }

    @Override
    public Item func_184455_j() {
        Item item = getWood().chestBoatItem();
        // Without a chest boat item, this falls back to the plain boat's item, which is oak's boat
        // when that is unset too.
        return item != null ? item : super.func_184455_j();
    }

    @Override
    protected boolean func_184219_q(Entity passenger) {
        // One seat: a passenger is accepted only while no one is riding.
        return func_184188_bt().isEmpty();
    }

    @Override
    public void func_184232_k(Entity passenger) {
        super.func_184232_k(passenger);
        if (func_184196_w(passenger)) {
            // After the stock placement, the rider is shifted 0.15 blocks horizontally, in a
            // direction taken from the boat's yaw; the height is left unchanged.
            Vec3d seat = new Vec3d(0.15D, 0.0D, 0.0D).func_178785_b(-this.field_70177_z * (float) (Math.PI / 180.0D) - (float) (Math.PI / 2.0D));
            passenger.func_70107_b(passenger.field_70165_t + seat.field_72450_a, passenger.field_70163_u, passenger.field_70161_v + seat.field_72449_c);
        }
    }

    @Override
    public boolean func_184230_a(EntityPlayer player, EnumHand hand) {
        // The seat check uses this class's single-seat rule, so a click on an occupied boat falls
        // through to opening the chest.
        if (!player.func_70093_af() && func_184219_q(player)) return super.func_184230_a(player, hand);
        // The chest is only opened on the server, but both sides return true so the click counts
        // as handled.
        if (!this.field_70170_p.field_72995_K) player.func_71007_a(this);
        return true;
    }

    @Override
    public void func_70106_y() {
        // Server side only; skipped while changing dimension or when the world disables container-vehicle drops.
        if (!this.field_70170_p.field_72995_K && this.dropContentsWhenDead && ContainerVehicleDrops.drops(this.field_70170_p))
            InventoryHelper.func_180176_a(this.field_70170_p, this, this);
        super.func_70106_y();
    }

    @Override
    @Nullable
    public Entity changeDimension(int toDimension, ITeleporter teleporter) {
        // Cleared before the transfer so that removing this instance during the move skips the
        // drop.
        this.dropContentsWhenDead = false;
        Entity moved = super.changeDimension(toDimension, teleporter);
        // No moved instance and still alive means no transfer happened, so the drops apply again.
        if (moved == null && !this.field_70128_L) this.dropContentsWhenDead = true;
        return moved;
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        ItemStackHelper.func_191282_a(compound, this.items);
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // A fresh list is made before reading, so slots missing from the tag end up empty instead
        // of keeping earlier stacks.
        this.items = NonNullList.func_191197_a(SIZE, ItemStack.field_190927_a);
        ItemStackHelper.func_191283_b(compound, this.items);
    }

    // IInventory / INameable -- a chest-sized inventory.

    @Override
    public ITextComponent func_145748_c_() {
        if (func_145818_k_()) return super.func_145748_c_();
        // A custom name wins; otherwise the name is the item's func_77658_a key with ".name"
        // appended.
        return new TextComponentTranslation(func_184455_j().func_77658_a() + ".name");
    }

    @Override
    public int func_70302_i_() {
        return SIZE;
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack stack : this.items)
            if (!stack.func_190926_b()) return false;
        return true;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        // Indexes are not checked here; anything outside 0 to 26 fails in the list itself.
        return this.items.get(index);
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        return ItemStackHelper.func_188382_a(this.items, index, count);
    }

    @Override
    public ItemStack func_70304_b(int index) {
        return ItemStackHelper.func_188383_a(this.items, index);
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        this.items.set(index, stack);
        // The stack is stored first and then trimmed in place, so the stored object itself ends up
        // capped: 100 becomes 64.
        if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_()) stack.func_190920_e(func_70297_j_());
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_70296_d() {}

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // The limit compares squared distance, so 64 means 8 blocks.
        return !this.field_70128_L && player.func_70068_e(this) <= 64.0D;
    }

    @Override
    public void func_174889_b(EntityPlayer player) {}

    @Override
    public void func_174886_c(EntityPlayer player) {}

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        return true;
    }

    @Override
    public int func_174887_a_(int id) {
        return 0;
    }

    @Override
    public void func_174885_b(int id, int value) {}

    @Override
    public int func_174890_g() {
        return 0;
    }

    @Override
    public void func_174888_l() {
        this.items.clear();
    }
}
