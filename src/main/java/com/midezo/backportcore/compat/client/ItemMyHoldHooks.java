package com.midezo.backportcore.compat.client;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;

/**
 * Hooks for Item My Hold - Reforged: the block state a held subtype of one of
 * this mod's blocks should be drawn with.
 */
public final class ItemMyHoldHooks {

    private ItemMyHoldHooks() {
    }

    /** True for classes in this mod's packages. */
    static boolean ours(Class<?> blockClass) {
        // Matches on the runtime class name prefix, so any class under that package counts.
        return blockClass.getName().startsWith("com.midezo.");
    }

    /** True when a non-zero metadata subtype of one of this mod's blocks is
     *  held, so the default block state would not match it. */
    public static boolean heldStateWrong(ItemBlock item, ItemStack stack) {
        // Needs an item with subtypes. Metadata 0 is taken to match the default state.
        return item != null && stack != null && stack.func_77960_j() != 0 && item.func_77614_k()
                && ours(item.func_179223_d().getClass());
    }

    /**
     * The state the held stack would place, with its facings taken from the
     * block's default state; the default state when placement fails.
     */
    public static IBlockState heldState(ItemBlock item, ItemStack stack) {
        try {
            Block block = item.func_179223_d();
            // Placed with a null world at the origin, hit on the top face's centre. A block that
            // reads the world throws, and the default state is returned.
            IBlockState state = block.getStateForPlacement(null, BlockPos.field_177992_a,
                    EnumFacing.UP, 0.5F, 0.0F, 0.5F,
                    item.func_77647_b(stack.func_77960_j()),
                    Minecraft.func_71410_x().field_71439_g, EnumHand.MAIN_HAND);
            // Directional properties are reset to the default state's values.
            IBlockState live = block.func_176223_P();
            for (IProperty<?> property : state.func_177227_a()) {
                if (property instanceof PropertyDirection
                        && live.func_177227_a().contains(property)) {
                    state = state.func_177226_a((PropertyDirection) property,
                            live.func_177229_b((PropertyDirection) property));
                }
            }
            return state;
        } catch (Throwable t) {
            return item.func_179223_d().func_176223_P();
        }
    }
}
