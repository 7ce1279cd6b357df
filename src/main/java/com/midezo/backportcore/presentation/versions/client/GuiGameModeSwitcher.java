/*
 * Shows an overlay of four game mode slots that lives only while F3 is held. The screen picks its
 * opening selection once, when it is constructed, from the remembered previous mode. F4 steps
 * through the Icon order, and moving the mouse over a slot selects it. Each frame and each tick
 * first checks F3; once it is released, switchToHovered may send a /gamemode command and the
 * screen closes. The mouse only takes over after it has moved from where it stood on the first
 * frame drawn since opening or since the last F4 press.
 */
package com.midezo.backportcore.presentation.versions.client;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.GameType;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * The F3 + F4 game mode switcher. While F3 is held, F4 cycles the highlighted
 * mode and moving the mouse over a slot selects it; releasing F3 closes the
 * screen and sends the matching /gamemode command if the player may use it.
 */
@SideOnly(Side.CLIENT)
public final class GuiGameModeSwitcher extends GuiScreen {

    private static final ResourceLocation TEXTURE = new ResourceLocation("backportcore", "look/1.16/textures/gui/container/gamemode_switcher.png");
    private static final ResourceLocation ADVENTURE_MAP = new ResourceLocation("backportcore", "look/1.16/textures/gui/gamemode_adventure.png");
    /** Width of the slot row: 25-pixel slots, 5 pixels apart. */
    private static final int ALL_SLOTS_WIDTH = Icon.values().length * 30 - 5;

    /** The icons in display order, each with the gamemode translation, command and stand-in item. */
    enum Icon {
        CREATIVE("gameMode.creative", "/gamemode creative", GameType.CREATIVE),
        SURVIVAL("gameMode.survival", "/gamemode survival", GameType.SURVIVAL),
        ADVENTURE("gameMode.adventure", "/gamemode adventure", GameType.ADVENTURE),
        SPECTATOR("gameMode.spectator", "/gamemode spectator", GameType.SPECTATOR);

        final String nameKey;
        final String command;
        final GameType type;

        Icon(String nameKey, String command, GameType type) {
            this.nameKey = nameKey;
            this.command = command;
            this.type = type;
        }

        ItemStack stack() {
            switch (this) {
                case CREATIVE: return new ItemStack(Blocks.field_150349_c);
                case SURVIVAL: return new ItemStack(Items.field_151040_l);
                case ADVENTURE: return new ItemStack(Items.field_151148_bJ);
                default: return new ItemStack(Items.field_151061_bv);
            }
        }

        /**
         * Wraps around, so SPECTATOR steps back to CREATIVE.
         */
        Icon next() {
            return values()[(ordinal() + 1) % values().length];
        }

        @Nullable
        static Icon of(@Nullable GameType type) {
            for (Icon icon : values()) {
                if (icon.type == type) {
                    return icon;
                }
            }
            return null;
        }
    }

    /** The selection the screen opens with. */
    @Nullable
    private final Icon previousHovered = Icon.of(defaultSelected());

    /**
     * The slot currently chosen; checkToClose acts on it when F3 is released.
     */
    @Nullable
    Icon hovered;

    /**
     * Mouse position of the first frame after opening or after an F4 press; hovering only selects
     * once the mouse has moved away from it.
     */
    private int firstMouseX, firstMouseY;
    private boolean setFirstMousePos;

    /** Previous mode when remembered, else survival when in creative and creative otherwise. */
    private static GameType defaultSelected() {
        GameType current = currentMode();
        GameType previous = PreviousGameMode.get();
        // With no usable previous mode the switcher offers the opposite of creative: survival from
        // creative, creative from anything else.
        if (previous == null || previous == GameType.NOT_SET) {
            previous = current == GameType.CREATIVE ? GameType.SURVIVAL : GameType.CREATIVE;
        }
        return previous;
    }

    @Nullable
    private static GameType currentMode() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71442_b == null ? null : mc.field_71442_b.func_178889_l();
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Each init sets the selection back to the opening one, falling back to the current mode
        // when there is none.
        hovered = previousHovered != null ? previousHovered : Icon.of(currentMode());
    }

    private int slotX(int iconIndex) {
        // Slots start 30 pixels apart, with the row centred; on a 320-wide screen they start at x
        // = 103, 133, 163 and 193.
        return field_146294_l / 2 - ALL_SLOTS_WIDTH / 2 + iconIndex * 30;
    }

    private int slotY() {
        return field_146295_m / 2 - 30;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Closing comes first, so no frame is drawn once F3 is up.
        if (checkToClose()) {
            return;
        }
        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        field_146297_k.func_110434_K().func_110577_a(TEXTURE);
        // Draws the 125 by 75 panel from the 128 by 128 texture, centred horizontally and starting
        // 57 pixels above the middle.
        Gui.func_146110_a(field_146294_l / 2 - 62, field_146295_m / 2 - 30 - 27, 0, 0, 125, 75, 128, 128);
        GlStateManager.func_179121_F();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (hovered != null) {
            func_73732_a(field_146289_q, I18n.func_135052_a(hovered.nameKey), field_146294_l / 2, field_146295_m / 2 - 30 - 20, -1);
        }
        func_73732_a(field_146289_q, I18n.func_135052_a("debug.gamemodes.select_next",
            TextFormatting.AQUA + I18n.func_135052_a("debug.gamemodes.press_f4") + TextFormatting.RESET), field_146294_l / 2, field_146295_m / 2 + 5, 0xFFFFFF);
        if (!setFirstMousePos) {
            firstMouseX = mouseX;
            firstMouseY = mouseY;
            setFirstMousePos = true;
        }
        // While the mouse has not moved, the slot under it cannot steal a selection made with F4.
        boolean mouseStill = firstMouseX == mouseX && firstMouseY == mouseY;
        Icon[] icons = Icon.values();
        for (int i = 0; i < icons.length; i++) {
            int x = slotX(i);
            int y = slotY();
            boolean selected = hovered == icons[i];
            drawSlot(icons[i], x, y, selected);
            // Each slot is hit-tested as a 25 by 25 square.
            boolean over = mouseX >= x && mouseY >= y && mouseX < x + 25 && mouseY < y + 25;
            if (!mouseStill && over) {
                hovered = icons[i];
            }
        }
    }

    /**
     * Slot frame plus the mode's icon. The adventure slot draws a bundled map
     * texture instead of an item; the selected slot gets the highlight frame.
     */
    private void drawSlot(Icon icon, int x, int y, boolean selected) {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179147_l();
        field_146297_k.func_110434_K().func_110577_a(TEXTURE);
        Gui.func_146110_a(x, y, 0, 75, 25, 25, 128, 128);
        if (icon == Icon.ADVENTURE) {
            field_146297_k.func_110434_K().func_110577_a(ADVENTURE_MAP);
            Gui.func_146110_a(x + 5, y + 5, 0, 0, 16, 16, 16, 16);
        } else {
            RenderHelper.func_74520_c();
            field_146296_j.func_180450_b(icon.stack(), x + 5, y + 5);
            RenderHelper.func_74518_a();
        }
        // The highlight frame is drawn after the item with depth testing off, so it lies on top of
        // the item; depth testing is turned back on after.
        if (selected) {
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            GlStateManager.func_179147_l();
            GlStateManager.func_179140_f();
            GlStateManager.func_179097_i();
            field_146297_k.func_110434_K().func_110577_a(TEXTURE);
            Gui.func_146110_a(x, y, 25, 75, 25, 25, 128, 128);
            GlStateManager.func_179126_j();
        }
    }

    @Override
    public void func_73876_c() {
        // Also checked each tick, so releasing F3 closes the screen even between frames.
        checkToClose();
    }

    private boolean checkToClose() {
        if (Keyboard.isKeyDown(61)) { // F3 still held
            return false;
        }
        switchToHovered();
        field_146297_k.func_147108_a(null);
        return true;
    }

    private void switchToHovered() {
        Icon current = Icon.of(currentMode());
        // No command is sent when there is no selection, the current mode has no icon, there is no
        // player, the player fails the level-2 permission check, or the selection is already the
        // current mode.
        if (hovered == null || current == null || field_146297_k.field_71439_g == null || !field_146297_k.field_71439_g.func_70003_b(2, "") || hovered == current) {
            return;
        }
        // The command goes out as a chat message starting with a slash.
        field_146297_k.field_71439_g.func_71165_d(hovered.command);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 62 && hovered != null) { // F4
            // Forgetting the first mouse position makes the next frame record a new one, so the
            // resting mouse does not undo the F4 step.
            setFirstMousePos = false;
            hovered = hovered.next();
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running behind the switcher.
        return false;
    }
}
