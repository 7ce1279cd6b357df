package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.VanillaRevisions;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.recipebook.GuiRecipeBook;
import net.minecraft.client.gui.recipebook.IRecipeShownListener;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

/**
 * The recipe book's search box revisions: the raised box, the search hint and the magnifier
 * that focuses the box when clicked.
 */
@SideOnly(Side.CLIENT)
public final class RecipeBookLook {

    private RecipeBookLook() {
    }

    /** Boxes already raised, so each one is moved only once. */
    private static final Set<GuiTextField> RAISED =
            Collections.newSetFromMap(new WeakHashMap<>());

    public static volatile int hints;
    public static volatile int magnifierClicks;

    /** The x, y and width of the last drawn search box. */
    public static volatile int[] lastBox;

    private static Field searchBar;

    public static void drawSearchBox(final GuiTextField box) {
        if (VanillaRevisions.recipeSearchBoxRaised() && RAISED.add(box)) {
            // Both fields shift by exactly one, once per box.
            box.field_146210_g--;
            box.field_146218_h++;
        }
        box.func_146194_f();
        // A new array is built on each draw, so a reader never sees values from two different
        // boxes.
        lastBox = new int[] { box.field_146209_f, box.field_146210_g, box.field_146218_h };

        // The hint appears only on a visible, unfocused, empty box.
        if (VanillaRevisions.recipeSearchHint() && box.func_146176_q() && !box.func_146206_l()
                && box.func_146179_b().isEmpty()) {
            Minecraft.func_71410_x().field_71466_p.func_175063_a(
                    TextFormatting.GRAY.toString() + TextFormatting.ITALIC
                            + I18n.func_135052_a("gui.recipebook.search_hint"),
                    box.field_146209_f, box.field_146210_g, 0xFFFFFF);
            hints++;
        }
    }

    /** Focuses a visible search box when the click lands on the magnifier left of it. */
    public static boolean magnifierClick(final GuiTextField box, final int mouseX, final int mouseY) {
        if (!VanillaRevisions.recipeMagnifier() || box == null || !box.func_146176_q()) return false;

        // The hit area is 25 wide, starting 17 left of the box. For a box at x 100, clicks from 83
        // up to 107 count.
        final int left = box.field_146209_f - 25 + 8;
        if (mouseX < left || mouseX >= left + 25 || mouseY < box.field_146210_g
                || mouseY >= box.field_146210_g + box.field_146219_i) {
            return false;
        }
        box.func_146195_b(true);
        magnifierClicks++;
        return true;
    }

    /** The book's private search bar, or null when it cannot be read. */
    @Nullable
    public static GuiTextField searchBox(final GuiRecipeBook book) {
        try {
            if (searchBar == null) {
                searchBar = ReflectionHelper.findField(GuiRecipeBook.class, "searchBar", "field_193962_q");
            }
            return (GuiTextField) searchBar.get(book);
        } catch (final Exception e) {
            // Any failure yields null, which magnifierClick treats as a miss.
            return null;
        }
    }

    /** Cancels left clicks that land on the magnifier of an open recipe book. */
    public static final class Events {

        @SubscribeEvent
        public void onMouse(final GuiScreenEvent.MouseInputEvent.Pre event) {
            // Only left-button presses are handled; releases and other buttons pass through.
            if (!Mouse.getEventButtonState() || Mouse.getEventButton() != 0
                    || !(event.getGui() instanceof IRecipeShownListener)) {
                return;
            }
            final GuiRecipeBook book = ((IRecipeShownListener) event.getGui()).func_194310_f();
            if (book == null || !book.func_191878_b()) return;

            // Raw mouse coordinates scaled to the screen's GUI space.
            final Minecraft mc = Minecraft.func_71410_x();
            final GuiScreen gui = event.getGui();
            final int mouseX = Mouse.getEventX() * gui.field_146294_l / mc.field_71443_c;
            // The mouse's y counts up from the bottom, so it is flipped. With gui.field_146295_m
            // of 240 and mc.field_71440_d of 480, an event y of 0 maps to 239.
            final int mouseY = gui.field_146295_m - Mouse.getEventY() * gui.field_146295_m / mc.field_71440_d - 1;

            if (magnifierClick(searchBox(book), mouseX, mouseY)) {
                // Cancelled so the screen does not also handle the click that focused the box.
                event.setCanceled(true);
            }
        }
    }
}
