// Stand-in for net.minecraft.entity.player.InventoryPlayer (net.minecraft): a player's 36 main slots, 4 armor slots and offhand.
package net.minecraft.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.util.RecipeItemHelper;
import net.minecraft.inventory.PlainInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class InventoryPlayer implements PlainInventory {
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_70460_b = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_184439_c = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    private final List<NonNullList<ItemStack>> allInventories = Arrays.asList(field_70462_a, field_70460_b, field_184439_c);
    public int field_70461_c;
    public EntityPlayer field_70458_d;
    private ItemStack itemStack = ItemStack.field_190927_a;
    private int timesChanged;

    public InventoryPlayer(EntityPlayer player) {
        this.field_70458_d = player;
    }

    /** getCurrentItem. */
    public ItemStack func_70448_g() {
        return func_184435_e(field_70461_c) ? field_70462_a.get(field_70461_c) : ItemStack.field_190927_a;
    }

    /** isHotbar. */
    public static boolean func_184435_e(int index) {
        return index >= 0 && index < 9;
    }

    private boolean canMerge(ItemStack into, ItemStack stack) {
        return !into.func_190926_b() && into.func_77973_b() == stack.func_77973_b() && into.func_77969_a(stack)
                && ItemStack.func_77970_a(into, stack) && into.func_77985_e()
                && into.func_190916_E() < into.func_77976_d() && into.func_190916_E() < func_70297_j_();
    }

    /** getFirstEmptyStack. */
    public int func_70447_i() {
        for (int i = 0; i < field_70462_a.size(); i++) {
            if (field_70462_a.get(i).func_190926_b()) {
                return i;
            }
        }
        return -1;
    }

    /** setPickedItemStack: puts the stack in the hotbar and selects it. */
    public void func_184434_a(ItemStack stack) {
        // In this stub, a match found outside the hotbar stays where it is, while the game swaps
        // it into the hotbar. When no match exists, the stack overwrites the selected slot, while
        // the game first moves the displaced stack to an empty slot.
        int slot = func_184429_b(stack);
        if (func_184435_e(slot)) {
            field_70461_c = slot;
            return;
        }
        if (slot == -1) {
            int empty = func_70447_i();
            if (func_184435_e(empty)) {
                field_70461_c = empty;
            }
            field_70462_a.set(field_70461_c, stack);
        }
    }

    /** getSlotFor: the slot holding an equal stack, or -1. */
    public int func_184429_b(ItemStack stack) {
        for (int i = 0; i < field_70462_a.size(); i++) {
            ItemStack s = field_70462_a.get(i);
            if (!s.func_190926_b() && s.func_77973_b() == stack.func_77973_b() && s.func_77969_a(stack) && ItemStack.func_77970_a(s, stack)) {
                return i;
            }
        }
        return -1;
    }

    /** findSlotMatchingUnusedItem: an undamaged, unenchanted, unnamed stack of the same item. */
    public int func_194014_c(ItemStack stack) {
        for (int i = 0; i < field_70462_a.size(); i++) {
            ItemStack s = field_70462_a.get(i);
            if (!s.func_190926_b() && s.func_77973_b() == stack.func_77973_b() && s.func_77969_a(stack)
                    && !s.func_77948_v() && !s.func_82837_s()) {
                return i;
            }
        }
        return -1;
    }

    /** changeCurrentItem: scrolls the selected hotbar slot. */
    public void func_70453_c(int direction) {
        if (direction > 0) {
            direction = 1;
        }
        if (direction < 0) {
            direction = -1;
        }
        for (field_70461_c -= direction; field_70461_c < 0; field_70461_c += 9) {
        }
        while (field_70461_c >= 9) {
            field_70461_c -= 9;
        }
    }

    /** storeItemStack: the slot whose stack the given one can merge into, or -1. */
    public int func_70432_d(ItemStack stack) {
        if (canMerge(func_70301_a(field_70461_c), stack)) {
            return field_70461_c;
        }
        if (canMerge(func_70301_a(40), stack)) {
            return 40;
        }
        for (int i = 0; i < field_70462_a.size(); i++) {
            if (canMerge(field_70462_a.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    /** addItemStackToInventory: merges, then fills empty slots; the stack shrinks by what was stored. */
    public boolean func_70441_a(ItemStack stack) {
        return func_191971_c(-1, stack);
    }

    /** add: into the given slot (or anywhere for -1). */
    public boolean func_191971_c(int slot, ItemStack stack) {
        if (stack.func_190926_b()) {
            return false;
        }
        // In this stub a given slot must be empty and takes the whole stack, whereas the game
        // merges an undamaged stack into whatever that slot already holds.
        if (slot >= 0) {
            if (!func_70301_a(slot).func_190926_b()) {
                return false;
            }
            func_70299_a(slot, stack.func_77946_l());
            stack.func_190920_e(0);
            return true;
        }
        int before;
        do {
            before = stack.func_190916_E();
            int target = func_70432_d(stack);
            if (target >= 0) {
                ItemStack into = func_70301_a(target);
                int room = Math.min(into.func_77976_d(), func_70297_j_()) - into.func_190916_E();
                int moved = Math.min(room, stack.func_190916_E());
                into.func_190917_f(moved);
                stack.func_190918_g(moved);
            } else {
                int empty = func_70447_i();
                if (empty < 0) {
                    break;
                }
                field_70462_a.set(empty, stack.func_77946_l());
                stack.func_190920_e(0);
            }
        } while (!stack.func_190926_b() && stack.func_190916_E() < before);
        timesChanged++;
        // In creative mode the game empties the stack and reports success even when nothing fit;
        // this stub does not.
        return stack.func_190926_b();
    }

    /** hasItemStack. */
    public boolean func_70431_c(ItemStack stack) {
        for (NonNullList<ItemStack> list : allInventories) {
            for (ItemStack s : list) {
                if (!s.func_190926_b() && s.func_77969_a(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** getDestroySpeed of the held item. */
    public float func_184438_a(IBlockState state) {
        ItemStack held = field_70462_a.get(field_70461_c);
        return held.func_190926_b() ? 1.0F : held.func_150997_a(state);
    }

    /** fillStackedContents. */
    public void func_194016_a(RecipeItemHelper helper, boolean includeOffhand) {
        for (ItemStack s : field_70462_a) {
            helper.func_194112_a(s);
        }
        if (includeOffhand) {
            helper.func_194112_a(field_184439_c.get(0));
        }
    }

    /** getTimesChanged. */
    public int func_194015_p() {
        return timesChanged;
    }

    // ---- IInventory, over main (0-35), armor (36-39) and offhand (40)

    private NonNullList<ItemStack> listFor(int index) {
        if (index < 36) {
            return field_70462_a;
        }
        return index < 40 ? field_70460_b : field_184439_c;
    }

    private int offset(int index) {
        return index < 36 ? index : index < 40 ? index - 36 : index - 40;
    }

    @Override
    public int func_70302_i_() {
        return 41;
    }

    @Override
    public boolean func_191420_l() {
        for (NonNullList<ItemStack> list : allInventories) {
            for (ItemStack s : list) {
                if (!s.func_190926_b()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        // A negative index gives the empty stack here, while the game's lookup would index the
        // main list with it and throw.
        if (index < 0 || index >= 41) {
            return ItemStack.field_190927_a;
        }
        return listFor(index).get(offset(index));
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        ItemStack s = func_70301_a(index);
        if (s.func_190926_b() || count <= 0) {
            return ItemStack.field_190927_a;
        }
        ItemStack split = s.func_77979_a(count);
        if (s.func_190926_b()) {
            listFor(index).set(offset(index), ItemStack.field_190927_a);
        }
        timesChanged++;
        return split;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        ItemStack s = func_70301_a(index);
        if (index >= 0 && index < 41) {
            listFor(index).set(offset(index), ItemStack.field_190927_a);
        }
        return s;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (index >= 0 && index < 41) {
            listFor(index).set(offset(index), stack);
            timesChanged++;
        }
    }

    @Override
    public void func_70296_d() {
        timesChanged++;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return !field_70458_d.field_70128_L && player.func_70068_e(field_70458_d) <= 64.0D;
    }

    @Override
    public void func_174888_l() {
        for (NonNullList<ItemStack> list : allInventories) {
            list.clear();
        }
    }

    @Override
    public String func_70005_c_() {
        return "container.inventory";
    }
}
