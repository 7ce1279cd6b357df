// Stand-in for net.minecraft.tileentity.TileEntityChest (net.minecraft): 27 slots, neighbour chests and the lid angle.
package net.minecraft.tileentity;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockChest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.util.Constants;

public class TileEntityChest extends TileEntityLockableLoot implements ITickable {
    private NonNullList<ItemStack> field_145985_p = NonNullList.func_191197_a(27, ItemStack.field_190927_a);
    public boolean field_145984_a;
    public TileEntityChest field_145992_i;
    public TileEntityChest field_145990_j;
    public TileEntityChest field_145991_k;
    public TileEntityChest field_145988_l;
    public float field_145989_m;
    public float field_145986_n;
    public int field_145987_o;
    private int field_145983_q;
    private BlockChest.Type field_186222_s;

    public TileEntityChest() {
    }

    public TileEntityChest(BlockChest.Type type) {
        this.field_186222_s = type;
    }

    @Override
    public int func_70302_i_() {
        return 27;
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack stack : field_145985_p) {
            if (!stack.func_190926_b()) return false;
        }
        return true;
    }

    @Override
    protected NonNullList<ItemStack> func_190576_q() {
        return field_145985_p;
    }

    @Override
    public String func_70005_c_() {
        return func_145818_k_() ? field_190577_o : "container.chest";
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        field_145985_p = NonNullList.func_191197_a(func_70302_i_(), ItemStack.field_190927_a);
        if (!func_184283_b(compound)) ItemStackHelper.func_191283_b(compound, field_145985_p);
        if (compound.func_150297_b("CustomName", Constants.NBT.TAG_STRING)) field_190577_o = compound.func_74779_i("CustomName");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        if (!func_184282_c(compound)) ItemStackHelper.func_191282_a(compound, field_145985_p);
        if (func_145818_k_()) compound.func_74778_a("CustomName", field_190577_o);
        return compound;
    }

    @Override
    public void func_145836_u() {
        super.func_145836_u();
        field_145984_a = false;
    }

    // Links this chest with same-type chests on its four sides (once, until the block info changes).
    public void func_145979_i() {
        // Unlike the Forge chest, nothing checks that the area around the chest is loaded before
        // the neighbours are looked up.
        if (field_145984_a || field_145850_b == null) return;
        field_145984_a = true;
        field_145991_k = adjacent(EnumFacing.WEST);
        field_145990_j = adjacent(EnumFacing.EAST);
        field_145992_i = adjacent(EnumFacing.NORTH);
        field_145988_l = adjacent(EnumFacing.SOUTH);
    }

    @Nullable
    private TileEntityChest adjacent(EnumFacing side) {
        BlockPos there = field_174879_c.func_177972_a(side);
        Block block = field_145850_b.func_180495_p(there).func_177230_c();
        if (!(block instanceof BlockChest) || ((BlockChest) block).field_149956_a != func_185143_n()) return null;
        TileEntity tile = field_145850_b.func_175625_s(there);
        if (!(tile instanceof TileEntityChest)) return null;
        ((TileEntityChest) tile).link(this, side.func_176734_d());
        return (TileEntityChest) tile;
    }

    private void link(TileEntityChest chest, EnumFacing side) {
        if (chest.func_145837_r()) {
            field_145984_a = false;
        } else if (field_145984_a) {
            switch (side) {
                case NORTH: if (field_145992_i != chest) field_145984_a = false; break;
                case SOUTH: if (field_145988_l != chest) field_145984_a = false; break;
                case EAST: if (field_145990_j != chest) field_145984_a = false; break;
                case WEST: if (field_145991_k != chest) field_145984_a = false; break;
                default: break;
            }
        }
    }

    // Moves the lid 0.1 per tick toward open while players use the chest, toward shut otherwise.
    @Override
    public void func_73660_a() {
        // Unlike the real chest, the user count is never recounted from nearby players every 200
        // ticks, and no open or close sound plays as the lid moves.
        func_145979_i();
        ++field_145983_q;
        field_145986_n = field_145989_m;
        if (field_145987_o > 0 && field_145989_m < 1.0F || field_145987_o == 0 && field_145989_m > 0.0F) {
            field_145989_m += field_145987_o > 0 ? 0.1F : -0.1F;
            if (field_145989_m > 1.0F) field_145989_m = 1.0F;
            if (field_145989_m < 0.0F) field_145989_m = 0.0F;
        }
    }

    @Override
    public boolean func_145842_c(int id, int type) {
        if (id == 1) {
            field_145987_o = type;
            return true;
        }
        return super.func_145842_c(id, type);
    }

    @Override
    public void func_174889_b(EntityPlayer player) {
        if (player.func_175149_v()) return;
        // Only the count changes here; the real chest also sends block event 1 with the new count
        // and notifies neighbouring blocks.
        if (field_145987_o < 0) field_145987_o = 0;
        ++field_145987_o;
    }

    @Override
    public void func_174886_c(EntityPlayer player) {
        // As with opening, no block event or neighbour notification is sent, unlike the real
        // chest.
        if (!player.func_175149_v()) --field_145987_o;
    }

    @Override
    public void func_145843_s() {
        super.func_145843_s();
        func_145836_u();
        func_145979_i();
    }

    public BlockChest.Type func_185143_n() {
        if (field_186222_s == null) {
            if (field_145850_b == null || !(func_145838_q() instanceof BlockChest)) return BlockChest.Type.BASIC;
            field_186222_s = ((BlockChest) func_145838_q()).field_149956_a;
        }
        return field_186222_s;
    }

    @Override
    public String func_174875_k() {
        return "minecraft:chest";
    }

    @Override
    public Container func_174876_a(InventoryPlayer playerInventory, EntityPlayer player) {
        func_184281_d(player);
        return new ContainerChest(playerInventory, this, player);
    }
}
