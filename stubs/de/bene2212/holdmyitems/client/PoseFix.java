// Stand-in for de.bene2212.holdmyitems.client.PoseFix (Item My Hold - Reforged): the block state a held block item
// is posed and drawn with.
package de.bene2212.holdmyitems.client;

import net.minecraft.block.state.IBlockState;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

public final class PoseFix {
    private PoseFix() {
    }

    /** The state of the item's block for the stack's damage. */
    public static IBlockState heldState(ItemBlock item, ItemStack stack) {
        return item.func_179223_d().func_176203_a(stack.func_77960_j());
    }
}
