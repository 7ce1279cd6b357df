// Stand-in for net.minecraft.inventory.Container (net.minecraft): the slots a player works with in an open GUI.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.NonNullList;

public abstract class Container {
    public NonNullList<ItemStack> field_75153_a = NonNullList.func_191196_a();
    public List<Slot> field_75151_b = new ArrayList<>();
    public int field_75152_c;
    private final Set<EntityPlayer> playerList = new HashSet<>();

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        field_75153_a.add(ItemStack.field_190927_a);
        return slot;
    }

    public Slot func_75139_a(int slotId) {
        return field_75151_b.get(slotId);
    }

    // Remembers a copy of every slot's stack where it changed (there are no listeners to tell).
    public void func_75142_b() {
        for (int i = 0; i < field_75151_b.size(); ++i) {
            ItemStack now = field_75151_b.get(i).func_75211_c();
            if (!ItemStack.func_77989_b(field_75153_a.get(i), now)) {
                field_75153_a.set(i, now.func_190926_b() ? ItemStack.field_190927_a : now.func_77946_l());
            }
        }
    }

    public abstract boolean func_75145_c(EntityPlayer player);

    public void func_75130_a(IInventory inventory) {
        func_75142_b();
    }

    /**
     * The body is empty here, whereas vanilla drops the stack held on the player's cursor when the
     * container closes.
     */
    public void func_75134_a(EntityPlayer player) {
    }

    /**
     * Nothing in this stub ever adds to playerList, so this always returns true; vanilla fills it
     * through setCanCraft.
     */
    public boolean func_75129_b(EntityPlayer player) {
        return !playerList.contains(player);
    }

    // Comparator output of a tile entity inventory: 0 when empty, up to 15 when full.
    public static int func_178144_a(@Nullable TileEntity tile) {
        return tile instanceof IInventory ? func_94526_b((IInventory) tile) : 0;
    }

    public static int func_94526_b(@Nullable IInventory inventory) {
        if (inventory == null || inventory.func_70302_i_() == 0) return 0;
        int filled = 0;
        float fullness = 0.0F;
        for (int i = 0; i < inventory.func_70302_i_(); ++i) {
            ItemStack stack = inventory.func_70301_a(i);
            if (!stack.func_190926_b()) {
                fullness += stack.func_190916_E() / (float) Math.min(inventory.func_70297_j_(), stack.func_77976_d());
                ++filled;
            }
        }
        fullness /= inventory.func_70302_i_();
        return (int) Math.floor(fullness * 14.0F) + (filled > 0 ? 1 : 0);
    }
}
