/*
 * Adds client debug and input features: a key that toggles between creative and spectator mode, a
 * pause-only screen on F3 + Esc, scroll handling through ScrollAccumulator and an extra debug line
 * with the integrated server's chunk cache. init registers the key, the debug-text callback and
 * one instance as event handler. That instance owns the scroll accumulator, so leftover scroll
 * fractions persist between wheel events.
 */
package com.midezo.backportcore.presentation.versions.client;

import com.midezo.backportcore.presentation.LegacyCopies;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.client.PresentationHooks;
import com.midezo.backportcore.presentation.versions.Look114;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * Client-only 1.14 look: scroll sensitivity, the creative-spectator key,
 * the pause-only screen on F3 + Esc and the server chunk cache line.
 */
@SideOnly(Side.CLIENT)
public final class Look114Client {

    static final String LEGACY_PAUSE = "com.midezo.villagerbackport.lookfeel.client.GuiPauseOnly";
    static final String LEGACY_SCROLL = "com.midezo.villagerbackport.lookfeel.ScrollAccumulator";
    /**
     * Wheel delta of one notch, used to turn raw wheel values into notch counts.
     */
    static final double NOTCH = com.midezo.backportcore.presentation.versions.ScrollAccumulator
        .notch();
    /**
     * Counts screens replaced by GuiPauseOnly.
     */
    public static volatile int pauseOnlyScreens;
    public static volatile int debugEdits;

    private final com.midezo.backportcore.presentation.versions.ScrollAccumulator scroll =
        new com.midezo.backportcore.presentation.versions.ScrollAccumulator();

    private Look114Client() {
    }

    static void init() {
        Presentation.core("1.14.1").debugKey(
            Keyboard.KEY_N, "debug.creative_spectator.help", Look114Client::creativeSpectator);
        MinecraftForge.EVENT_BUS.register(new Look114Client());
        com.midezo.backportcore.presentation.client.DebugText.add(
            "1.14.2", "server chunk cache", Look114Client::debugText);
    }

    /**
     * Adds the integrated server's chunk provider line below the client's one.
     */
    static void debugText(com.midezo.backportcore.presentation.client.DebugText.Lines lines) {
        net.minecraft.client.Minecraft mc = lines.mc;
        net.minecraft.server.integrated.IntegratedServer server = mc.func_71401_C();
        if (server == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            return;
        }
        // The server world is looked up by the player's dimension, and its chunk-provider text
        // goes right below the line equal to the client world's provider text. No line is added if
        // there is no server world or no matching line.
        net.minecraft.world.WorldServer pair = server.func_71218_a(mc.field_71439_g.field_71093_bK);
        String anchor = mc.field_71441_e.func_72827_u();
        int after = lines.left.indexOf(anchor);
        if (pair != null && after >= 0) {
            lines.left.add(after + 1, pair.func_72863_F().func_73148_d());
            debugEdits++;
        }
    }

    /**
     * Switches by chat command: creative players go to spectator, anyone else to creative. Without
     * permission level 2, only an error message is shown.
     */
    static boolean creativeSpectator() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) {
            return false;
        }
        if (!mc.field_71439_g.func_70003_b(2, "")) {
            PresentationHooks.debugFeedback("debug.creative_spectator.error");
        } else if (mc.field_71439_g.func_184812_l_()) {
            mc.field_71439_g.func_71165_d("/gamemode spectator");
        } else {
            mc.field_71439_g.func_71165_d("/gamemode creative");
        }
        return true;
    }

    /**
     * LOW priority lets other handlers set the screen first. The class check matches the plain
     * pause menu exactly, not subclasses.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onGuiOpen(GuiOpenEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (event.getGui() != null && event.getGui().getClass() == GuiIngameMenu.class
                && mc.field_71462_r == null && Presentation.isAtLeast(LookArea.DEBUG, "1.14.1")
                && Keyboard.isKeyDown(Keyboard.KEY_F3) && Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)
                && LegacyCopies.coreRuns(LEGACY_PAUSE)) {
            event.setGui(new GuiPauseOnly());
            pauseOnlyScreens++;
        }
    }

    @SubscribeEvent
    public void onMouse(MouseEvent event) {
        int wheel = event.getDwheel();
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        // Only unmodified wheel scrolling with no screen open is handled. Everything else is left
        // to vanilla.
        if (wheel == 0 || event.getButton() != -1 || mc.field_71462_r != null
                || player == null || !Look114.SCROLL_SENSITIVITY.isShown()
                || !LegacyCopies.coreRuns(LEGACY_SCROLL)) {
            return;
        }
        // Cancelled before the slot check, so fractional scrolls that produce no whole slot are
        // still consumed here.
        event.setCanceled(true);
        int slots = scroll.add(com.midezo.backportcore.presentation.versions.ScrollAccumulator
            .amount(wheel / NOTCH));
        if (slots == 0) {
            return;
        }
        if (player.func_175149_v()) {
            // For spectators, an open spectator menu scrolls the other way. Otherwise each slot
            // changes fly speed by 0.005, clamped to 0–0.2, so 0.05 with 2 slots becomes 0.06.
            if (mc.field_71456_v.func_175187_g().func_175262_a()) {
                mc.field_71456_v.func_175187_g().func_175259_b(-slots);
            } else {
                player.field_71075_bZ.func_75092_a(MathHelper.func_76131_a(player.field_71075_bZ.func_75093_a()
                    + slots * 0.005F, 0.0F, 0.2F));
            }
        } else {
            // Other players move the hotbar selection by the slot count.
            player.field_71071_by.func_70453_c(slots);
        }
    }
}
