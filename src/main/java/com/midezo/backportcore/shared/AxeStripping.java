/*
 * Turns a right-click on a vanilla log with an axe into the matching stripped block.
 * rightClickBlock runs at LOW priority and returns early on a DENY result, a stack that is not an
 * axe, or a failed player check. It then asks stripped for the replacement state, and a null
 * answer leaves the event untouched for normal handling. When a replacement exists it plays
 * SharedBlocks.axeStrip, writes the block and damages the stack only when world.field_72995_K is
 * false, and cancels the event with SUCCESS. stripped maps each log variant through Wood.of to the
 * blocks that SharedBlocks returns.
 */
package com.midezo.backportcore.shared;

import javax.annotation.Nullable;

import net.minecraft.block.BlockLog;
import net.minecraft.block.BlockNewLog;
import net.minecraft.block.BlockOldLog;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemAxe;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Right-clicking a vanilla log or wood block with an axe strips it. Items that
 * declare the "axe" tool class count as axes as well as ItemAxe subclasses. */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class AxeStripping {
    /**
     * Holds only a static handler and helpers, so it is never instantiated.
     */
    private AxeStripping() {}

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        // A DEFAULT or ALLOW use-item result lets stripping go ahead; only DENY set by an earlier
        // handler, or stripping being switched off in SharedBlocks, stops it here.
        if (!SharedBlocks.strippingAllowed() || e.getUseItem() == Event.Result.DENY) return;
        EntityPlayer player = e.getEntityPlayer();
        ItemStack stack = e.getItemStack();
        // isAxe is checked first, so a non-axe click returns before the player or world is read.
        if (!isAxe(stack) || player.func_175149_v()) return;
        World world = e.getWorld();
        BlockPos pos = e.getPos();
        // A false result from func_175151_a for this position, face and stack returns before any
        // sound or block change.
        if (!player.func_175151_a(pos, e.getFace(), stack)) return;
        IBlockState stripped = stripped(world.func_180495_p(pos));
        // Null covers non-log blocks, variants with no Wood, and woods with no stripped block; the
        // click then stays uncancelled.
        if (stripped == null) return;
        // The sound is played before the field_72995_K branch, so it runs on both values of that
        // flag.
        world.func_184133_a(player, pos, SharedBlocks.axeStrip, SoundCategory.BLOCKS, 1.0F, 1.0F);
        if (!world.field_72995_K) {
            // flags 11: block update, send to clients, re-render on the main thread
            world.func_180501_a(pos, stripped, 11);
            // One durability point per strip, in the same branch as the block write.
            stack.func_77972_a(1, player);
        }
        // Cancelling with SUCCESS marks the click as handled, so the held item's own use does not
        // also run.
        e.setCanceled(true);
        e.setCancellationResult(EnumActionResult.SUCCESS);
    }

    /**
     * An empty stack is rejected before func_77973_b is read. Any ItemAxe counts, and so does any
     * item whose tool classes for this stack include "axe".
     */
    public static boolean isAxe(ItemStack stack) {
        if (stack.func_190926_b()) return false;
        return stack.func_77973_b() instanceof ItemAxe
            || stack.func_77973_b().getToolClasses(stack).contains("axe");
    }

    /** a log with axis NONE becomes stripped wood standing on Y; any other log becomes the stripped log with the same axis */
    @Nullable public static IBlockState stripped(IBlockState state) {
        // Only the two vanilla log blocks are recognised. Their variant properties differ, so each
        // branch reads its own property before mapping it through Wood.of.
        Wood from;
        if (state.func_177230_c() == Blocks.field_150364_r) {
            from = Wood.of(state.func_177229_b(BlockOldLog.field_176301_b));
        } else if (state.func_177230_c() == Blocks.field_150363_s) {
            from = Wood.of(state.func_177229_b(BlockNewLog.field_176300_b));
        } else {
            return null;
        }
        // A variant that Wood.of cannot map ends here with null.
        if (from == null) return null;
        BlockLog.EnumAxis axis = state.func_177229_b(BlockLog.field_176299_a);
        // For example, a log with axis NONE becomes stripped wood standing on Y, while a log lying
        // on X becomes the stripped log of the same wood on X.
        if (axis == BlockLog.EnumAxis.NONE) {
            BlockStrippedLog stripped = SharedBlocks.strippedWood(from);
            return stripped == null ? null : stripped.func_176223_P().func_177226_a(BlockLog.field_176299_a, BlockLog.EnumAxis.Y);
        }
        BlockStrippedLog log = SharedBlocks.strippedLog(from);
        return log == null ? null : log.func_176223_P().func_177226_a(BlockLog.field_176299_a, axis);
    }
}
