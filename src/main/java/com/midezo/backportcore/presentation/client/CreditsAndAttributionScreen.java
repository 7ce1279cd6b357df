package com.midezo.backportcore.presentation.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiWinGame;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * "Credits & Attribution": a titled column of three buttons - the end credits, the attribution page and
 * the licenses page, the latter two behind a link confirmation - and a Done button in the footer. When
 * the credits opened from here close, {@link Events} returns to this screen.
 */
@SideOnly(Side.CLIENT)
public final class CreditsAndAttributionScreen extends GuiScreen {

    static final String ATTRIBUTION = "https://aka.ms/MinecraftJavaAttribution";
    static final String LICENSES = "https://aka.ms/MinecraftJavaLicenses";
    /** The screen to return to when the credits opened from it close. */
    @Nullable
    private static GuiScreen afterCredits;

    /**
     * The target of both Done and Esc.
     */
    private final GuiScreen previous;

    public CreditsAndAttributionScreen(GuiScreen previous) {
        this.previous = previous;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        HeaderFooterLayout.title(this, I18n.func_135052_a("credits_and_attribution.screen.title"), HeaderFooterLayout.HEADER);
        GuiButton credits = new OptionWidgets.Action(0, 0, 210,
                I18n.func_135052_a("credits_and_attribution.button.credits"), () -> {
                    // Static, so it outlives this screen instance. Set just before the credits
                    // open, so Events sees it when they close.
                    afterCredits = this;
                    // The close callback does nothing; returning to this screen is done by Events.
                    field_146297_k.func_147108_a(new GuiWinGame(false, () -> {
                    }));
                });
        GuiButton attribution = new OptionWidgets.Action(0, 0, 210,
                I18n.func_135052_a("credits_and_attribution.button.attribution"),
                () -> MenuScreens.confirmLink(this, ATTRIBUTION));
        GuiButton licenses = new OptionWidgets.Action(0, 0, 210,
                I18n.func_135052_a("credits_and_attribution.button.licenses"),
                () -> MenuScreens.confirmLink(this, LICENSES));
        GuiButton[] column = {credits, attribution, licenses};
        // Three 20 px buttons with two 8 px gaps give a 76 px column; rows are 28 px apart.
        int top = HeaderFooterLayout.contentsTop(
                this, HeaderFooterLayout.HEADER, column.length * 20 + (column.length - 1) * 8);
        for (int i = 0; i < column.length; i++) {
            // The buttons are 210 wide, so width / 2 - 105 centers them.
            column[i].field_146128_h = this.field_146294_l / 2 - 105;
            column[i].field_146129_i = top + i * 28;
            this.field_146292_n.add(column[i]);
        }
        GuiButton done = new GuiButton(200, 0, 0, 200, 20, I18n.func_135052_a("gui.done"));
        this.field_146292_n.add(done);
        HeaderFooterLayout.footer(this, done);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Only the Done button's id is handled here.
        if (button.field_146127_k == 200) {
            this.field_146297_k.func_147108_a(this.previous);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == 1) { // Esc returns to the previous screen
            this.field_146297_k.func_147108_a(this.previous);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /** Replaces whatever the credits screen opens when it closes with the screen that opened it. */
    public static final class Events {

        /**
         * High priority so the return target is set before normal-priority listeners see the
         * event.
         */
        @SubscribeEvent(priority = EventPriority.HIGH)
        public void onOpen(GuiOpenEvent event) {
            GuiScreen back = afterCredits;
            // The opening of a credits screen itself is ignored; this is how the target survives
            // until the credits close.
            if (back != null && !(event.getGui() instanceof GuiWinGame)) {
                // The screen is replaced only while the credits are what is closing. Any other
                // screen change clears the target, so a stale one never takes over a later change.
                if (Minecraft.func_71410_x().field_71462_r instanceof GuiWinGame) {
                    afterCredits = null;
                    event.setGui(back);
                } else {
                    afterCredits = null; // the credits were not shown; forget the return target
                }
            }
        }
    }
}
