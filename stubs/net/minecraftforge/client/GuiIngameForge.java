// Stand-in for net.minecraftforge.client.GuiIngameForge (Forge): Forge's HUD: the overlay events per element, the F3 text lists and the left/right stack heights; drawing does nothing.
package net.minecraftforge.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiOverlayDebug;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;
import net.minecraftforge.common.MinecraftForge;

public class GuiIngameForge extends GuiIngame {
    public static int left_height = 39;
    public static int right_height = 39;

    private final DebugLines debugLines;
    private RenderGameOverlayEvent eventParent;

    public GuiIngameForge(Minecraft mc) {
        super(mc);
        this.debugLines = new DebugLines(mc);
    }

    /**
     * The hud of one frame: ALL, then each element this frame would draw gets its Pre (skipped when cancelled) and
     * Post; the F3 columns are gathered into two lists and posted as a Text event. Nothing is drawn.
     */
    @Override
    public void func_175180_a(float partialTicks) {
        ScaledResolution res = new ScaledResolution(this.field_73839_d);
        this.eventParent = new RenderGameOverlayEvent(partialTicks, res);
        int width = res.func_78326_a();
        int height = res.func_78328_b();
        left_height = 39;
        right_height = 39;
        if (pre(ElementType.ALL)) {
            return;
        }
        EntityPlayerSP player = this.field_73839_d.field_71439_g;
        if (Minecraft.func_71375_t()) {
            element(ElementType.VIGNETTE);
        }
        element(ElementType.HELMET);
        element(ElementType.PORTAL);
        PlayerControllerMP controller = this.field_73839_d.field_71442_b;
        boolean spectator = controller != null && controller.func_178887_k();
        if (!spectator) {
            element(ElementType.HOTBAR);
        }
        element(ElementType.CROSSHAIRS);
        element(ElementType.BOSSHEALTH);
        if (player != null && controller != null && controller.func_78755_b()) {
            if (!pre(ElementType.HEALTH)) {
                float hearts = (player.func_110138_aP() + player.func_110139_bj()) / 2.0F;
                // Each health row adds 10 here, while Forge packs rows tighter past two (row
                // height 10 minus the rows beyond two, at least 3, plus the shortfall once): for
                // 60 health points, 30 hearts in 3 rows, Forge adds 27 + 1 = 28 where this adds
                // 30.
                left_height += 10 * Math.max(1, (int) Math.ceil(hearts / 10.0F));
                post(ElementType.HEALTH);
            }
            if (!pre(ElementType.ARMOR)) {
                if (player.func_70658_aO() > 0) {
                    left_height += 10;
                }
                post(ElementType.ARMOR);
            }
            Entity mount = player.func_184187_bx();
            if (mount instanceof EntityLivingBase) {
                if (!pre(ElementType.HEALTHMOUNT)) {
                    float hearts = ((EntityLivingBase) mount).func_110138_aP() / 2.0F;
                    right_height += 10 * Math.max(1, (int) Math.ceil(hearts / 10.0F));
                    post(ElementType.HEALTHMOUNT);
                }
            } else if (!pre(ElementType.FOOD)) {
                right_height += 10;
                post(ElementType.FOOD);
            }
            if (!pre(ElementType.AIR)) {
                if (player.func_70055_a(Material.field_151586_h)) {
                    right_height += 10;
                }
                post(ElementType.AIR);
            }
        }
        if (player != null && player.func_184187_bx() instanceof AbstractHorse) {
            element(ElementType.JUMPBAR);
        } else if (controller != null && controller.func_78755_b()) {
            element(ElementType.EXPERIENCE);
        }
        this.text();
        if (this.field_73839_d.field_71474_y.field_74330_P && this.field_73839_d.field_71474_y.field_181657_aC) {
            element(ElementType.FPS_GRAPH);
        }
        element(ElementType.POTION_ICONS);
        if (!pre(ElementType.SUBTITLES)) {
            this.field_184049_t.func_184068_a(res);
            post(ElementType.SUBTITLES);
        }
        this.renderChat(width, height);
        NetHandlerPlayClient connection = this.field_73839_d.func_147114_u();
        // On an integrated server the list needs more than one player here, while vanilla also
        // shows it when a tab-list scoreboard objective is set, which this stub ignores.
        if (this.field_73839_d.field_71474_y.field_74321_H.func_151470_d()
                && (!this.field_73839_d.func_71387_A() || connection != null && connection.func_175106_d().size() > 1)) {
            element(ElementType.PLAYER_LIST);
        }
        post(ElementType.ALL);
    }

    /** The F3 columns (with F3 on, unless DEBUG is cancelled) and whatever handlers add, posted as one Text event. */
    private void text() {
        // No demo time line goes into the right column here, unlike Forge, which adds one in demo
        // mode.
        ArrayList<String> left = new ArrayList<>();
        ArrayList<String> right = new ArrayList<>();
        if (this.field_73839_d.field_71474_y.field_74330_P && !pre(ElementType.DEBUG)) {
            left.addAll(this.debugLines.left());
            right.addAll(this.debugLines.right());
            post(ElementType.DEBUG);
        }
        if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Text(this.eventParent, left, right))) {
            post(ElementType.TEXT);
        }
    }

    /** An element with nothing to draw here: its Pre, and its Post unless the Pre was cancelled. */
    private void element(ElementType type) {
        if (!pre(type)) {
            post(type);
        }
    }

    private boolean pre(ElementType type) {
        return MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(this.eventParent, type));
    }

    private void post(ElementType type) {
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(this.eventParent, type));
    }

    /** The chat box, lifted above the hotbar to where the Chat event leaves it (nothing is drawn). */
    protected void renderChat(int width, int height) {
        RenderGameOverlayEvent.Chat event = new RenderGameOverlayEvent.Chat(this.eventParent, 0, height - 48);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        net.minecraft.client.renderer.GlStateManager.func_179094_E();
        net.minecraft.client.renderer.GlStateManager.func_179109_b((float) event.getPosX(), (float) event.getPosY(), 0.0F);
        this.field_73840_e.func_146230_a(this.field_73837_f);
        net.minecraft.client.renderer.GlStateManager.func_179121_F();
        post(ElementType.CHAT);
    }

    /** The F3 text columns, read without drawing them. */
    private static final class DebugLines extends GuiOverlayDebug {
        DebugLines(Minecraft mc) {
            super(mc);
        }

        List<String> left() {
            return this.call();
        }

        List<String> right() {
            return this.func_175238_c();
        }
    }
}
