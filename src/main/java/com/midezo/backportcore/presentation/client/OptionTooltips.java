package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.option.PresentationOption;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Draws the tooltip of the hovered option button, after the screen has
 * been drawn ({@link GuiScreenEvent.DrawScreenEvent.Post}).
 */
@SideOnly(Side.CLIENT)
public final class OptionTooltips {

    private static Field buttonList;

    /** The key last drawn. */
    public static volatile String lastShown;

    /**
     * LOW priority runs after normal-priority Post handlers, so the tooltip draws over their
     * output.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onDraw(GuiScreenEvent.DrawScreenEvent.Post event) {
        GuiScreen gui = event.getGui();
        GuiButton hovered = hovered(gui);
        if (hovered == null) return;
        // The cast holds because hovered() only returns OptionButtons.
        PresentationOption option = ((OptionWidgets.OptionButton) hovered).option();
        // An inactive option shows its inactive tooltip where it has one.
        String key = !option.isActive() && option.inactiveTooltipKey() != null
            ? option.inactiveTooltipKey() : option.tooltipKey();
        // With no key there is no tooltip, and lastShown keeps its previous value.
        if (key == null) return;
        List<String> lines = lines(I18n.func_135052_a(key));
        gui.func_146283_a(lines, event.getMouseX(), event.getMouseY());
        lastShown = key;
    }

    /**
     * Splits the text at newlines (also written as an escaped
     * {@code \\n}) and wraps each part at 200 pixels.
     */
    public static List<String> lines(String text) {
        List<String> out = new ArrayList<>();
        // A literal backslash-n counts as a newline too. For example, "a\\nb" gives parts "a" and
        // "b", each wrapped to 200 pixels. Empty text still yields one empty part.
        for (String part : text.replace("\\n", "\n").split("\n"))
            out.addAll(Minecraft.func_71410_x().field_71466_p.func_78271_c(part, 200));
        return out;
    }

    /**
     * The hovered, visible option button, if any: the screen's own button
     * list first, then the row buttons of a screen the injector rebuilt.
     */
    @Nullable
    static GuiButton hovered(GuiScreen gui) {
        try {
            if (buttonList == null)
                buttonList = ReflectionHelper.findField(GuiScreen.class, "buttonList", "field_146292_n");
            // Buttons are checked for visible and hovered; the screen's own list is searched
            // first.
            for (GuiButton b : (List<GuiButton>) buttonList.get(gui))
                if (b instanceof OptionWidgets.OptionButton && b.field_146125_m && b.func_146115_a())
                    return b;
            // A rebuilt screen keeps its option buttons in its row list.
            List<GuiButton> rows = OptionsInjector.rowButtons(gui);
            // Null means the screen has no rebuilt rows.
            if (rows == null) return null;
            for (GuiButton b : rows)
                if (b instanceof OptionWidgets.OptionButton && b.field_146125_m && b.func_146115_a())
                    return b;
        } catch (Exception ignored) {
            // A failed lookup means no tooltip.
        }
        return null;
    }
}
