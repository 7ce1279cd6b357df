/*
 * Client-only Forge event handler for the Blocks.field_150474_ac block, and it does nothing unless
 * Presentation reports the inventory look at or past VERSION. When a tooltip is shown for that
 * block's item, extra lines go in after the first line: either the translated name of the entity
 * stored in the stack's SpawnData, or a blank line and two description lines. Mouse and key input
 * both run check(). With a player and world present and no screen open, check() looks at the block
 * under the crosshair, drains queued pick-block presses and calls pick at most once. pick builds
 * the item and may copy block entity data into it, then either puts it in the hand or selects a
 * matching stack the player already holds.
 */
package com.midezo.backportcore.creative.client;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class SpawnerPick {

    /**
     * Compared by Presentation.isAtLeast in active(); below this version every handler here
     * returns early.
     */
    public static final String VERSION = "1.19.3";

    /**
     * Counts pick calls that got a non-empty stack, including survival lookups that then found no
     * slot.
     */
    public static volatile int picked;

    private SpawnerPick() {
    }

    /**
     * Each call registers a fresh instance, so calling it twice would make every handler run twice
     * per event.
     */
    public static void init() {
        MinecraftForge.EVENT_BUS.register(new SpawnerPick());
    }

    public static boolean active() {
        return Presentation.isAtLeast(LookArea.INVENTORY, VERSION);
    }

    /**
     * Builds a new one-item stack on each call, so callers may change what they get without
     * touching anyone else's.
     */
    public static ItemStack stack() {
        Item item = Item.func_150898_a(Blocks.field_150474_ac);
        return new ItemStack(item);
    }


    @SubscribeEvent
    public void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!active() || stack.func_190926_b()) {
            return;
        }
        if (stack.func_77973_b() != Item.func_150898_a(Blocks.field_150474_ac)) {
            return;
        }
        List<String> lines = tooltip(stack);
        // Math.min keeps the insert index at 0 for an empty tooltip, where index 1 would throw.
        List<String> tip = event.getToolTip();
        // Insert right after the item name
        tip.addAll(Math.min(1, tip.size()), lines);
    }

    /**
     * Gives one gray line naming the mob when spawnedName finds one; otherwise a blank spacer, a
     * gray line and an indented blue line from the two translation keys.
     */
    public static List<String> tooltip(ItemStack stack) {
        List<String> out = new ArrayList<>();
        String mob = spawnedName(stack);
        if (mob != null) {
            out.add(TextFormatting.GRAY + mob);
        } else {
            out.add("");
            out.add(TextFormatting.GRAY + I18n.func_135052_a("backportcore.spawner.desc1", new Object[0]));
            out.add(" " + TextFormatting.BLUE + I18n.func_135052_a("backportcore.spawner.desc2", new Object[0]));
        }
        return out;
    }

    /**
     * Returns null at the first missing piece: no BlockEntityTag, no SpawnData compound, an empty
     * id, or an id that EntityList cannot name; a found name N becomes the translation key
     * "entity.N.name".
     */
    @Nullable
    static String spawnedName(ItemStack stack) {
        NBTTagCompound tag = stack.func_179543_a("BlockEntityTag");
        if (tag == null || !tag.func_150297_b("SpawnData", 10)) {
            return null;
        }
        String id = tag.func_74775_l("SpawnData").func_74779_i("id");
        if (id.isEmpty()) {
            return null;
        }
        String name = EntityList.func_191302_a(new ResourceLocation(id));
        if (name == null) {
            return null;
        }
        return I18n.func_135052_a("entity." + name + ".name", new Object[0]);
    }


    @SubscribeEvent
    public void onMouse(InputEvent.MouseInputEvent event) {
        check();
    }

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent event) {
        check();
    }

    /**
     * Each early return leaves pick-block presses queued, so they are only consumed while the
     * crosshair is on this block with no screen open.
     */
    private static void check() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null
                || mc.field_71462_r != null || !active()) {
            return;
        }
        RayTraceResult target = mc.field_71476_x;
        if (target == null || target.field_72313_a != RayTraceResult.Type.BLOCK) {
            return;
        }
        BlockPos pos = target.func_178782_a();
        IBlockState state = mc.field_71441_e.func_180495_p(pos);
        if (state.func_177230_c() != Blocks.field_150474_ac) {
            return;
        }
        // Consume every pending pick-block press
        boolean pressed = false;
        while (mc.field_71474_y.field_74322_I.func_151468_f()) {
            pressed = true;
        }
        // However many presses were queued, pick runs at most once per input event.
        if (pressed) {
            pick(mc, mc.field_71439_g, pos);
        }
    }

    /**
     * Returns false when the item stack is empty, or when the player flag is unset and no
     * inventory slot holds a match.
     */
    static boolean pick(Minecraft mc, EntityPlayerSP player, BlockPos pos) {
        ItemStack result = stack();
        if (result.func_190926_b()) {
            return false;
        }
        TileEntity te = mc.field_71441_e.func_175625_s(pos);
        // Block entity data is merged into the stack through mc.func_184119_a only when the player
        // flag, GuiScreen.func_146271_m() and a block entity at pos all hold.
        if (player.field_71075_bZ.field_75098_d && GuiScreen.func_146271_m() && te != null) {
            result = mc.func_184119_a(result, te);
        }

        picked++;
        // With the flag set, the stack is placed through the inventory, and the held stack is then
        // sent to the controller for the selected hotbar slot.
        if (player.field_71075_bZ.field_75098_d) {
            player.field_71071_by.func_184434_a(result);
            // Hotbar slots start at container slot 36
            mc.field_71442_b.func_78761_a(player.func_184586_b(EnumHand.MAIN_HAND),
                    36 + player.field_71071_by.field_70461_c);
            return true;
        }
        int slot = player.field_71071_by.func_184429_b(result);
        if (slot == -1) {
            return false;
        }
        // A slot that InventoryPlayer.func_184435_e accepts is simply selected; any other slot
        // index goes to the controller's func_187100_a.
        if (InventoryPlayer.func_184435_e(slot)) {
            player.field_71071_by.field_70461_c = slot;
        } else {
            mc.field_71442_b.func_187100_a(slot);
        }
        return true;
    }
}
