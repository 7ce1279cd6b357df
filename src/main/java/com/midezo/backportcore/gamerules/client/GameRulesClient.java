package com.midezo.backportcore.gamerules.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.gamerules.NewWorldRules;
import com.midezo.backportcore.presentation.client.CreateWorldTabs;
import com.midezo.backportcore.presentation.client.OptionWidgets;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiCreateWorld;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client side of the game rules: adds a "Game Rules" button to the create-world screen and
 * hands the chosen values to {@link NewWorldRules} when the world is created.
 */
@SideOnly(Side.CLIENT)
public final class GameRulesClient {

    /**
     * Chosen values per open create-world screen, so the dialog reopens showing the last set.
     * Weakly keyed, so a closed screen is not kept alive.
     */
    private static final Map<GuiScreen, Map<String, String>> CHOSEN =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Adds the game rules button to the create-world screen unless the tabbed layout handles it. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
        // The tabbed layout adds its own entry, so a second button is not added here.
        if (!(event.getGui() instanceof GuiCreateWorld) || !GameRulesScreen.available()
                || CreateWorldTabs.applies(event.getGui())) {
            return;
        }
        final GuiScreen gui = event.getGui();
        // Move button 3 into the right half so the game rules button fits on the left.
        for (GuiButton b : event.getButtonList()) {
            if (b.field_146127_k == 3) {
                // The game rules button spans width/2-155 to width/2-5, and button 3 now spans
                // width/2+5 to width/2+155. For a width of 400 that is 45..195 and 205..355, with
                // a 10 pixel gap.
                b.field_146128_h = gui.field_146294_l / 2 + 5;
                b.field_146120_f = 150;
            }
        }
        GameRulesButton button = new GameRulesButton(gui.field_146294_l / 2 - 155, 187,
                () -> open(gui));
        // Init can run while another page is showing, so start with that page's visibility rather
        // than always visible.
        button.field_146125_m = mainPage(event.getButtonList());
        event.getButtonList().add(button);
    }

    /** Visible only while button 2 is, i.e. on the screen's main page. */
    public static boolean mainPage(List<GuiButton> buttons) {
        for (GuiButton b : buttons) {
            if (b.field_146127_k == 2) {
                return b.field_146125_m;
            }
        }
        // Without a button 2 the screen is treated as its main page and the button stays visible.
        return true;
    }

    /** Opens the rules screen, prefilled with the values chosen so far for this screen. */
    public static void open(GuiScreen createWorld) {
        Map<String, String> chosen = CHOSEN.get(createWorld);
        Minecraft.func_71410_x().func_147108_a(GameRulesScreen.forNewWorld(createWorld,
                chosen == null ? Collections.emptyMap() : chosen,
                // Replace, never merge: the dialog returns the full set of chosen values.
                values -> CHOSEN.put(createWorld, new LinkedHashMap<>(values))));
    }

    /** The chosen values, or {@code null} until the dialog has returned once. */
    @Nullable
    public static Map<String, String> chosen(GuiScreen createWorld) {
        return CHOSEN.get(createWorld);
    }

    /** The folder the new world will be created in, or {@code null} if it cannot be read. */
    @Nullable
    static String saveFolder(GuiCreateWorld gui) {
        try {
            // Both field names are tried so the lookup works in development and in a normal run.
            return (String) ReflectionHelper.findField(GuiCreateWorld.class, "saveDirName", "field_146336_i")
                    .get(gui);
        } catch (Exception e) {
            BackportCore.LOGGER.error("Game rules: cannot read the new world's folder; its "
                    + "rules stay at their defaults", e);
            return null;
        }
    }

    /** Keeps the game rules button's visibility in step with the current page. */
    @SubscribeEvent
    public void onDraw(GuiScreenEvent.DrawScreenEvent.Pre event) {
        if (!(event.getGui() instanceof GuiCreateWorld)) {
            return;
        }
        List<GuiButton> buttons = buttons(event.getGui());
        if (buttons == null) {
            return;
        }
        boolean main = mainPage(buttons);
        for (GuiButton b : buttons) {
            if (b instanceof GameRulesButton) {
                // Switching pages does not rerun init, so visibility is set again on every frame.
                b.field_146125_m = main;
            }
        }
    }

    /** On create (button 0), hands the chosen rules to the new world, or clears any left over. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onAction(GuiScreenEvent.ActionPerformedEvent.Pre event) {
        // Only an enabled create button (id 0) counts. Pre fires before the screen's own handler
        // creates the world, and HIGHEST puts this ahead of other handlers, so the rules are in
        // place before creation starts.
        if (!(event.getGui() instanceof GuiCreateWorld) || event.getButton().field_146127_k != 0
                || !event.getButton().field_146124_l) {
            return;
        }
        Map<String, String> chosen = CHOSEN.get(event.getGui());
        // With nothing chosen, clear so rules expected for an earlier world are not applied to
        // this one.
        if (chosen == null || chosen.isEmpty()) {
            NewWorldRules.clear();
            return;
        }
        String folder = saveFolder((GuiCreateWorld) event.getGui());
        // Without a folder nothing is expected for the new world, and saveFolder has already
        // logged why.
        if (folder != null) {
            NewWorldRules.expect(folder, chosen);
        }
    }

    /** The screen's button list, read reflectively; {@code null} if it cannot be read. */
    @Nullable
    public static List<GuiButton> buttons(GuiScreen gui) {
        try {
            // The field is looked up once and cached. A failed lookup leaves it null, so the next
            // call tries again.
            if (buttonList == null) {
                buttonList = ReflectionHelper.findField(GuiScreen.class, "buttonList", "field_146292_n");
            }
            return (List<GuiButton>) buttonList.get(gui);
        } catch (Exception e) {
            // A null list makes onDraw skip the frame.
            return null;
        }
    }

    @Nullable private static Field buttonList;

    /** The "Game Rules" button on the create-world screen. */
    public static final class GameRulesButton extends OptionWidgets.Action {
        GameRulesButton(int x, int y, Runnable action) {
            super(x, y, 150, I18n.func_135052_a("selectWorld.gameRules"), action);
        }
    }

}
