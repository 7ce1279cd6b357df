/*
 * Swaps the vanilla Edit World screen for this subclass when the menus look area is active,
 * reading its parent screen and world id by reflection. After the screen builds its buttons, the
 * init handler rearranges them into a centred column, and the draw method paints the title, the
 * label, the name field and the controls at those positions. labelY is set only by layOut, so the
 * label sits at y 0 until that handler has run.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.LookArea;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiLabel;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.GuiWorldEdit;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Edit World screen that replaces the vanilla one when opened and lays its existing buttons out
 * in a centred column with Save and Cancel side by side at the bottom.
 */
@SideOnly(Side.CLIENT)
public final class EditWorldScreen extends GuiWorldEdit {

    private EditWorldScreen(GuiScreen lastScreen, String worldId) {
        super(lastScreen, worldId);
    }

    /**
     * Read only when the screen opens, so the choice holds for that screen's lifetime.
     */
    public static boolean active() {
        return HeaderFooterLayout.active(LookArea.MENUS);
    }
    /**
     * Shared by every instance; the two open-time fields are looked up together, so only
     * lastScreenField is tested for null.
     */
    private static Field lastScreenField, worldIdField, nameEditField;

    /** Y position of the "enter name" label, set by {@link #layOut}. */
    private int labelY;

    /**
     * Buttons with id 0 or 1 that are not OptionWidgets.Action become Save and Cancel, and the
     * last match wins. Other visible buttons join the column, and hidden ones keep their place.
     */
    void layOut(List<GuiButton> buttons) {
        GuiButton save = null, cancel = null;
        List<GuiButton> column = new ArrayList<>();
        for (GuiButton b : buttons) {
            if (b.field_146127_k == 0 && !(b instanceof OptionWidgets.Action)) save = b;
            else if (b.field_146127_k == 1 && !(b instanceof OptionWidgets.Action)) cancel = b;
            else if (b.field_146125_m) column.add(b);
        }
        // Sorting by current y keeps the column in the order the buttons were first placed.
        column.sort((a, bb) -> Integer.compare(a.field_146129_i, bb.field_146129_i));

        // Title row, label, name field, the visible buttons, a spacer row, then the Save/Cancel row.
        int gap = 5;
        // With three column buttons, total is 20+5+9+5+20+3·25+20+5+20 = 179; on a screen 240
        // high, y starts at (240−179)/2 = 30.
        int total = 20 + gap + 9 + gap + 20 + column.size() * (20 + gap) + 20 + gap + 20;
        int y = (field_146295_m - total) / 2;
        // Left edge of a 200-wide column centred on the screen.
        int x = field_146294_l / 2 - 100;

        // Reserves the title row; the title itself is drawn at a fixed y of 15.
        y += 20 + gap;
        labelY = y;
        y += 9 + gap;
        GuiTextField name = nameEdit();
        // If the field cannot be read, it stays where the vanilla layout put it.
        if (name != null) { name.field_146209_f = x; name.field_146210_g = y; }
        y += 20 + gap;
        for (GuiButton b : column) { b.field_146128_h = x; b.field_146129_i = y; b.field_146120_f = 200; y += 20 + gap; }
        // Empty spacer row above Save and Cancel.
        y += 20 + gap;
        if (save != null)   { save.field_146128_h = x;          save.field_146129_i = y;   save.field_146120_f = 98; }
        // Two 98-wide buttons with a 4-pixel gap fill the 200-wide column exactly.
        if (cancel != null) { cancel.field_146128_h = x + 98 + 4; cancel.field_146129_i = y; cancel.field_146120_f = 98; }
    }

    /**
     * Reads the superclass's name field on each call, returning null on any failure.
     */
    private GuiTextField nameEdit() {
        try {
            if (nameEditField == null) nameEditField = ReflectionHelper.findField(GuiWorldEdit.class, "nameEdit", "field_184859_f");
            return (GuiTextField) nameEditField.get(this);
        } catch (Exception e) { return null; }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Draws everything directly, without the superclass draw, so the label uses labelY.
        func_146276_q_();
        func_73732_a(field_146289_q, I18n.func_135052_a("selectWorld.edit.title", new Object[0]), field_146294_l / 2, 15, 0xFFFFFF);
        func_73731_b(field_146289_q, I18n.func_135052_a("selectWorld.enterName", new Object[0]), field_146294_l / 2 - 100, labelY, 11184810);
        GuiTextField name = nameEdit();
        if (name != null) name.func_146194_f();
        for (GuiButton b : field_146292_n) b.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
        for (GuiLabel l : field_146293_o) l.func_146159_a(field_146297_k, mouseX, mouseY);
    }

    public static final class Events {

        // Replaces exactly the vanilla screen class, copying its parent screen and world id.
        @SubscribeEvent(priority = EventPriority.LOW)
        public void onOpen(GuiOpenEvent event) {
            // The exact-class check leaves subclasses, this screen included, untouched.
            if (event.getGui() == null || event.getGui().getClass() != GuiWorldEdit.class || !active()) return;
            try {
                if (lastScreenField == null) {
                    lastScreenField = ReflectionHelper.findField(GuiWorldEdit.class, "lastScreen", "field_184858_a");
                    worldIdField = ReflectionHelper.findField(GuiWorldEdit.class, "worldId", "field_184860_g");
                }
                // If reflection fails, the vanilla screen is kept and a warning is logged.
                event.setGui(new EditWorldScreen((GuiScreen) lastScreenField.get(event.getGui()), (String) worldIdField.get(event.getGui())));
            } catch (Exception e) { BackportCore.LOGGER.warn("Presentation: Edit World kept 1.12.2's layout ({})", e.toString()); }
        }

        // Repositions the buttons the screen created, after initialisation.
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
            // Lowest priority runs after other handlers, so any buttons they add are laid out too.
            if (event.getGui() instanceof EditWorldScreen) ((EditWorldScreen) event.getGui()).layOut(event.getButtonList());
        }
    }
}
