// Stand-in for net.minecraft.tileentity.TileEntityLockableLoot (net.minecraft): an inventory tile with a custom name and a loot table.
package net.minecraft.tileentity;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootTable;
import net.minecraftforge.common.util.Constants;

/**
 * The real class also has setters for the loot table and the custom name; this stub has neither.
 */
public abstract class TileEntityLockableLoot extends TileEntityLockable {
    protected ResourceLocation field_184284_m;
    protected long field_184285_n;
    protected String field_190577_o;

    protected abstract NonNullList<ItemStack> func_190576_q();

    // Reads LootTable/LootTableSeed; true when a loot table is pending (items are then not read).
    protected boolean func_184283_b(NBTTagCompound compound) {
        if (compound.func_150297_b("LootTable", Constants.NBT.TAG_STRING)) {
            field_184284_m = new ResourceLocation(compound.func_74779_i("LootTable"));
            field_184285_n = compound.func_74763_f("LootTableSeed");
            return true;
        }
        return false;
    }

    protected boolean func_184282_c(NBTTagCompound compound) {
        if (field_184284_m != null) {
            compound.func_74778_a("LootTable", field_184284_m.toString());
            if (field_184285_n != 0L) compound.func_74772_a("LootTableSeed", field_184285_n);
            return true;
        }
        return false;
    }

    // Fills the inventory from its pending loot table once, on the server.
    public void func_184281_d(@Nullable EntityPlayer player) {
        // On a world that is not a WorldServer this stub just returns, while the real method has
        // no such check and casts the world directly.
        if (field_184284_m == null || field_145850_b == null || !(field_145850_b instanceof WorldServer)) return;
        LootTable table = field_145850_b.func_184146_ak().func_186521_a(field_184284_m);
        field_184284_m = null;
        Random random = field_184285_n == 0L ? new Random() : new Random(field_184285_n);
        LootContext.Builder builder = new LootContext.Builder((WorldServer) field_145850_b);
        if (player != null) builder.func_186469_a(player.func_184817_da()).func_186470_a(player);
        table.func_186460_a(this, random, builder.func_186471_a());
    }

    @Override
    public boolean func_145818_k_() {
        return field_190577_o != null && !field_190577_o.isEmpty();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        func_184281_d(null);
        return func_190576_q().get(index);
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        func_184281_d(null);
        ItemStack taken = ItemStackHelper.func_188382_a(func_190576_q(), index, count);
        if (!taken.func_190926_b()) func_70296_d();
        return taken;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        func_184281_d(null);
        return ItemStackHelper.func_188383_a(func_190576_q(), index);
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        func_184281_d(null);
        func_190576_q().set(index, stack);
        if (stack.func_190916_E() > func_70297_j_()) stack.func_190920_e(func_70297_j_());
        func_70296_d();
    }

    @Override
    public void func_174888_l() {
        func_184281_d(null);
        func_190576_q().clear();
    }
}
