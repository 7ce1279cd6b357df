/*
 * Shows one player's name with a button that toggles that player's entry in PlayerMutes, plus a
 * Done button back to the parent screen. The button label and hover tooltip are read from
 * PlayerMutes on each use, so they reflect the current state after every toggle.
 */
package com.midezo.backportcore.presentation.versions.look264.client;

import com.mojang.authlib.GameProfile;

import java.util.Collections;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextComponentTranslation;

/** Small local mute toggle. */
public class PlayerOptionsScreen extends GuiScreen {
    private final GuiScreen parent; private final GameProfile profile; private GuiButton mute;

    public PlayerOptionsScreen(GuiScreen parent, GameProfile profile) { this.parent = parent; this.profile = profile; }

    @Override public void func_73866_w_() {
        field_146292_n.clear();
        // Centred at mid-height; the player's name is drawn 20 pixels above the button's top.
        mute = new GuiButton(1, field_146294_l / 2 - 100, field_146295_m / 2 - 10, 200, 20, "");
        field_146292_n.add(mute);
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, field_146295_m - 28, 200, 20, I18n.func_135052_a("gui.done")));
        label();
    }

    private boolean muted() { return PlayerMutes.muted(profile.getId()); }
    private void label() { mute.field_146126_j = I18n.func_135052_a(muted() ? "gui.player_options.unmute" : "gui.player_options.mute"); }

    /**
     * Toggling stores both the id and the name, since chat filtering matches names; the
     * confirmation goes to the in-game chat only when the HUD exists.
     */
    @Override protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) field_146297_k.func_147108_a(parent);
        else if (button.field_146127_k == 1) { boolean value = !muted(); PlayerMutes.set(profile.getId(), profile.getName(), value); label(); if (field_146297_k.field_71456_v != null) field_146297_k.field_71456_v.func_146158_b().func_146227_a(new TextComponentTranslation(value ? "gui.player_options.mute.feedback" : "gui.player_options.unmute.feedback", profile.getName())); }
    }

    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_73732_a(field_146289_q, I18n.func_135052_a("gui.player_options.title"), field_146294_l / 2, 20, 0xFFFFFF);
        this.func_73732_a(field_146289_q, profile.getName(), field_146294_l / 2, field_146295_m / 2 - 30, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // The tooltip text follows the current state, describing unmute when the player is already
        // muted.
        if (mute.func_146115_a()) this.func_146283_a(Collections.singletonList(I18n.func_135052_a(muted() ? "gui.player_options.unmute.tooltip" : "gui.player_options.mute.tooltip")), mouseX, mouseY);
    }
}
