/*
 * Moves a smelting recipe's ingredient from a player's inventory into a container's input slot.
 * place checks that the recipe is unlocked and counts the items in the player's inventory together
 * with the container's input, fuel and output slots. It then either fills the input through
 * tryPlace, which adds one item at a time with consume, or empties the three slots and reports a
 * ghost result. The inventory and matches fields are set by place on each call and read by the
 * private helpers, so those helpers only work after place has set them.
 */
package com.midezo.backportcore.recipe.book;

import com.midezo.backportcore.BackportCore;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.util.RecipeItemHelper;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public final class SmeltingPlacer {

    /**
     * LOCKED when the player has not unlocked the recipe, REFUSED when displaced items would not
     * fit back, GHOST when the recipe cannot be made from what is held, PLACED when at least one
     * item moved, and NOTHING otherwise.
     */
    public enum Result {PLACED, NOTHING, GHOST, REFUSED, LOCKED}


    private final RecipeItemHelper helper = new RecipeItemHelper();
    private final SmeltingBook book;
    private final Container container;
    private InventoryPlayer inventory;
    /**
     * True when the input slot already holds a stack this recipe accepts; it decides whether the
     * input is topped up or handed back first.
     */
    private boolean matches;

    public SmeltingPlacer(SmeltingBook book, Container container) {
        this.book = book;
        this.container = container;
    }

    public Result place(EntityPlayerMP player, SmeltingRecipe recipe, boolean placeAll) {
        if (!SmeltingBooks.data(player, book).isUnlocked(recipe.id)) return Result.LOCKED;

        this.inventory = player.field_71071_by;
        this.helper.func_194119_a();
        this.inventory.func_194016_a(this.helper, false);
        // Items already in the furnace slots count as available, so a recipe can be filled partly
        // from what the furnace holds.
        for (int slot : new int[]{book.inputSlot, book.fuelSlot, book.outputSlot})
            this.helper.func_194112_a(stack(slot));

        boolean craftable = this.helper.func_194116_a(recipe.asCrafting, null);
        this.matches = recipe.input.apply(stack(book.inputSlot));

        // The output only has to fit back when the input is being replaced or all slots are
        // cleared; a matching input that can be filled leaves it in place.
        boolean returnsOutput = !craftable || !this.matches;
        if (!canTakeBack(player.func_184812_l_(), returnsOutput)) return Result.REFUSED;

        Result result;
        if (craftable) {
            result = this.tryPlace(recipe, placeAll);
        } else {
            this.clear();
            result = Result.GHOST;
        }

        this.inventory.func_70296_d();
        return result;
    }

    private ItemStack stack(int slot) {
        return this.container.func_75139_a(slot).func_75211_c();
    }

    private Result tryPlace(SmeltingRecipe recipe, boolean placeAll) {
        int biggest = this.helper.func_194114_b(recipe.asCrafting, null);
        // A matching input that already holds at least the largest craftable amount needs nothing;
        // biggest 5 with 5 in the slot returns NOTHING.
        if (this.matches) {
            ItemStack in = this.stack(this.book.inputSlot);
            if (in.func_190926_b() || biggest <= in.func_190916_E()) return Result.NOTHING;
        }

        int amount = this.maxAmount(placeAll, biggest);
        IntList picked = new IntArrayList();
        if (!this.helper.func_194118_a(recipe.asCrafting, picked, amount)) return Result.NOTHING;

        // The output and a non-matching input go back to the player first, so consume never stacks
        // onto a different item.
        if (!this.matches) {
            this.giveToPlayer(this.book.outputSlot);
            this.giveToPlayer(this.book.inputSlot);
        }

        Slot slot = this.container.func_75139_a(this.book.inputSlot);
        ItemStack ingredient = RecipeItemHelper.func_194115_b(picked.getInt(0));
        if (ingredient.func_190926_b()) return Result.NOTHING;

        // Aims for at most one stack of the amount, minus what a matching input already holds; an
        // amount of 6 over 5 present moves 1 more item.
        int count = Math.min(ingredient.func_77976_d(), amount);
        if (this.matches) count -= slot.func_75211_c().func_190916_E();

        int moved = 0;
        for (int attempt = 0; attempt < count; attempt++)
            if (this.consume(slot, ingredient)) moved++;
        return moved > 0 ? Result.PLACED : Result.NOTHING;
    }

    /**
     * placeAll aims for everything craftable, a replaced input for one item, and otherwise for one
     * more than the smallest non-empty count in input and fuel, capped at 64; input 5 and fuel 10
     * give 6, and two empty slots give 64.
     */
    private int maxAmount(boolean placeAll, int biggest) {
        if (placeAll) return biggest;
        if (!this.matches) return 1;

        int limit = 64;
        for (int slot : new int[]{this.book.inputSlot, this.book.fuelSlot}) {
            ItemStack s = this.stack(slot);
            if (!s.func_190926_b() && limit > s.func_190916_E()) limit = s.func_190916_E();
        }
        return limit < 64 ? limit + 1 : limit;
    }

    /**
     * Takes one item from the first inventory slot holding the ingredient, removing that stack
     * when it held one, then puts a single copy into the slot or grows the slot's stack by one;
     * false when no inventory slot holds it.
     */
    private boolean consume(Slot slot, ItemStack ingredient) {
        int index = this.inventory.func_194014_c(ingredient);
        if (index == -1) return false;

        ItemStack taken = this.inventory.func_70301_a(index).func_77946_l();
        if (taken.func_190926_b()) return false;

        if (taken.func_190916_E() > 1) this.inventory.func_70298_a(index, 1);
        else this.inventory.func_70304_b(index);
        taken.func_190920_e(1);

        if (slot.func_75211_c().func_190926_b()) slot.func_75215_d(taken);
        else {
            slot.func_75211_c().func_190917_f(1);
            slot.func_75218_e();
        }
        return true;
    }

    private void clear() {
        this.giveToPlayer(this.book.outputSlot);
        this.giveToPlayer(this.book.inputSlot);
        this.giveToPlayer(this.book.fuelSlot);
    }

    /**
     * Hands a slot's stack back one item per pass, to a slot that can stack it or the first empty
     * slot, dropping it at the player with a warning when the inventory refuses; a stack of 3
     * takes 3 passes.
     */
    private void giveToPlayer(int slotIndex) {
        Slot slot = this.container.func_75139_a(slotIndex);
        for (ItemStack stack = slot.func_75211_c(); !stack.func_190926_b() && stack.func_190916_E() > 0; stack = slot.func_75211_c()) {
            int index = this.inventory.func_70432_d(stack);
            if (index == -1) index = this.inventory.func_70447_i();

            ItemStack one = stack.func_77946_l();
            one.func_190920_e(1);
            if (!this.inventory.func_191971_c(index, one)) {
                BackportCore.LOGGER.warn("Smelting book: no room in the inventory for {}; dropped", one);
                this.inventory.field_70458_d.func_71019_a(one, false);
            }

            slot.func_75209_a(1);
        }
    }

    /**
     * Simulates returning input and fuel (skipped in creative) and, if asked, the output. A stack
     * some inventory slot can stack onto fits; otherwise it merges into a stack already planned
     * for an empty slot or claims a new one. With one empty slot and two different unstackable
     * items, the second is refused.
     */
    private boolean canTakeBack(boolean creative, boolean withOutput) {
        List<Integer> slots = new ArrayList<>();
        if (!creative) {
            slots.add(this.book.inputSlot);
            slots.add(this.book.fuelSlot);
        }
        if (withOutput) slots.add(this.book.outputSlot);

        List<ItemStack> toEmpty = new ArrayList<>();
        int empty = 0;
        for (ItemStack s : this.inventory.field_70462_a) if (s.func_190926_b()) empty++;

        for (int slot : slots) {
            ItemStack stack = this.stack(slot).func_77946_l();
            if (stack.func_190926_b()) continue;

            int target = this.inventory.func_70432_d(stack);
            if (target == -1 && toEmpty.size() <= empty) {
                for (ItemStack other : toEmpty) {
                    if (other.func_77969_a(stack) && other.func_190916_E() != other.func_77976_d() && (other.func_190916_E() + stack.func_190916_E()) <= other.func_77976_d()) {
                        other.func_190917_f(stack.func_190916_E());
                        stack.func_190920_e(0);
                        break;
                    }
                }

                if (!stack.func_190926_b()) {
                    if (toEmpty.size() >= empty) return false;
                    toEmpty.add(stack);
                }
            } else if (target == -1) {
                return false;
            }
        }

        return true;
    }
}
