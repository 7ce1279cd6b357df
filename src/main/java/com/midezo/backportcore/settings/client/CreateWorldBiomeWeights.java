package com.midezo.backportcore.settings.client;

import com.midezo.backportcore.gamerules.client.GameRulesClient;
import com.midezo.backportcore.presentation.client.CreateWorldTabs;
import com.midezo.backportcore.presentation.client.OptionWidgets;
import com.midezo.backportcore.settings.BackportSettings;
import com.midezo.backportcore.worldgen.BiomeWeights;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiCreateWorld;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * <b>Biome Weights</b> on the create-world screen: a button that opens the biome-weights settings
 * page.
 */
@SideOnly(Side.CLIENT)
public final class CreateWorldBiomeWeights {

    /** The page is registered and there is at least one biome to weight. */
    public static boolean available() {
        return BackportSettings.page("backportcore:biomeweights") != null
                && !BiomeWeights.registered().isEmpty();
    }

    /**
     * LOW priority runs this after the default-priority handlers of the same event, so their
     * buttons are already in the list when arrange() inspects it.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!(event.getGui() instanceof GuiCreateWorld) || !available()) {
            return;
        }

        GuiScreen gui = event.getGui();
        // In a tab the button is wider and the tabs handle its placement.
        boolean tabs = CreateWorldTabs.applies(gui);
        // 150 bare, 210 in a tab.
        event.getButtonList().add(new BiomeWeightsButton(
                gui.field_146294_l / 2 - 155, 187, tabs ? 210 : 150,
                () -> Minecraft.func_71410_x().func_147108_a(
                        new SettingsScreen(gui, "backportcore:biomeweights"))));

        // With no tabs, this screen has to place the button and Done itself.
        if (!tabs) {
            arrange(gui, event.getButtonList());
        }
    }

    /**
     * Shows the button only off the main page, and centres Done when neither this button nor the
     * game rules button stands beside it.
     */
    private static void arrange(GuiScreen gui, List<GuiButton> buttons) {
        // Off the main page the biome-weights button is shown; on it, hidden.
        boolean more = !GameRulesClient.mainPage(buttons);
        boolean rules = false;
        GuiButton done = null;
        for (GuiButton button : buttons) {
            if (button instanceof BiomeWeightsButton) {
                // Shown only off the main page.
                button.field_146125_m = more;
            }
            rules |= button instanceof GameRulesClient.GameRulesButton;
            // Button id 3 is the one moved and resized below.
            if (button.field_146127_k == 3) {
                done = button;
            }
        }
        if (done != null) {
            int w = gui.field_146294_l;
            // Width 150 at w/2 - 75 centres it. At w/2 + 5 it takes the right column, 10 pixels
            // beside a 150-wide button placed at w/2 - 155.
            done.field_146128_h = !more && !rules ? w / 2 - 75 : w / 2 + 5;
            done.field_146120_f = 150;
        }
    }

    // Re-arranged before every draw, since switching pages changes which buttons show. In a tab the
    // tabs lay the buttons out themselves.
    @SubscribeEvent
    public void onDraw(GuiScreenEvent.DrawScreenEvent.Pre event) {
        if (!(event.getGui() instanceof GuiCreateWorld) || CreateWorldTabs.applies(event.getGui())) {
            return;
        }
        List<GuiButton> buttons = GameRulesClient.buttons(event.getGui());
        // Nothing to arrange when the button list cannot be had.
        if (buttons == null) {
            return;
        }
        arrange(event.getGui(), buttons);
    }

    public static final class BiomeWeightsButton extends OptionWidgets.Action {
        BiomeWeightsButton(int x, int y, int width, Runnable opener) {
            super(x, y, width, I18n.func_135052_a("backportcore.settings.biomes.page"), opener);
        }
    }
}
