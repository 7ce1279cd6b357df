// Stand-in for net.minecraft.client.gui.GuiScreen (net.minecraft): a screen with buttons and labels; input, Forge gui events, no drawing.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class GuiScreen extends Gui implements GuiYesNoCallback {
    private static String clipboard = "";

    public Minecraft field_146297_k;
    protected RenderItem field_146296_j;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    protected List<GuiLabel> field_146293_o = new ArrayList<>();
    public boolean field_146291_p;
    protected FontRenderer field_146289_q;
    protected GuiButton field_146290_a;
    private int field_146287_f;
    private long field_146288_g;

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : this.field_146292_n) {
            button.func_191745_a(this.field_146297_k, mouseX, mouseY, partialTicks);
        }
        for (GuiLabel label : this.field_146293_o) {
            label.func_146159_a(this.field_146297_k, mouseX, mouseY);
        }
    }

    /** drawScreen wrapped in Forge's DrawScreenEvent.Pre/Post, as the game's frame does. */
    public void drawScreenWithEvents(int mouseX, int mouseY, float partialTicks) {
        if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Pre(this, mouseX, mouseY, partialTicks))) {
            this.func_73863_a(mouseX, mouseY, partialTicks);
        }
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(this, mouseX, mouseY, partialTicks));
    }

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.func_147108_a(null);
            if (this.field_146297_k.field_71462_r == null) {
                this.field_146297_k.func_71381_h();
            }
        }
    }

    /**
     * Reads a string kept by this class; Minecraft's reads the system clipboard and gives an empty
     * string when it holds no text.
     */
    public static String func_146277_j() {
        return clipboard;
    }

    /**
     * Null is stored as an empty string; Minecraft's ignores empty text and writes to the system
     * clipboard.
     */
    public static void func_146275_d(String text) {
        clipboard = text == null ? "" : text;
    }

    /**
     * Returns the item's lines unchanged; Minecraft's colors the first line by rarity and the rest
     * gray.
     */
    public List<String> func_191927_a(ItemStack stack) {
        return stack.func_82840_a(this.field_146297_k.field_71439_g,
                this.field_146297_k.field_71474_y.field_82882_x ? ITooltipFlag.TooltipFlags.ADVANCED : ITooltipFlag.TooltipFlags.NORMAL);
    }

    /**
     * Draws nothing here; Minecraft's draws the item's tooltip at the given position.
     */
    protected void func_146285_a(ItemStack stack, int x, int y) {
    }

    public void func_146279_a(String text, int x, int y) {
        this.func_146283_a(Collections.singletonList(text), x, y);
    }

    /**
     * Draws nothing here; Minecraft's draws the lines as a framed tooltip.
     */
    public void func_146283_a(List<String> lines, int x, int y) {
    }

    protected <T extends GuiButton> T func_189646_b(T button) {
        this.field_146292_n.add(button);
        return button;
    }

    public void func_175275_f(String msg) {
        this.func_175281_b(msg, true);
    }

    public void func_175281_b(String msg, boolean addToChat) {
        ClientChatEvent event = new ClientChatEvent(msg);
        msg = MinecraftForge.EVENT_BUS.post(event) ? "" : event.getMessage();
        if (msg == null || msg.isEmpty()) {
            return;
        }
        if (addToChat) {
            this.field_146297_k.field_71456_v.func_146158_b().func_146239_a(msg);
        }
        if (ClientCommandHandler.instance.func_71556_a(this.field_146297_k.field_71439_g, msg) != 0) {
            return;
        }
        this.field_146297_k.field_71439_g.func_71165_d(msg);
    }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) {
            return;
        }
        for (int i = 0; i < this.field_146292_n.size(); i++) {
            GuiButton button = this.field_146292_n.get(i);
            if (button.func_146116_c(this.field_146297_k, mouseX, mouseY)) {
                GuiScreenEvent.ActionPerformedEvent.Pre event = new GuiScreenEvent.ActionPerformedEvent.Pre(this, button, this.field_146292_n);
                if (MinecraftForge.EVENT_BUS.post(event)) {
                    break;
                }
                button = event.getButton();
                this.field_146290_a = button;
                button.func_146113_a(this.field_146297_k.func_147118_V());
                this.func_146284_a(button);
                if (this.equals(this.field_146297_k.field_71462_r)) {
                    MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.ActionPerformedEvent.Post(this, event.getButton(), this.field_146292_n));
                }
            }
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (this.field_146290_a != null && state == 0) {
            this.field_146290_a.func_146118_a(mouseX, mouseY);
            this.field_146290_a = null;
        }
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    protected void func_146284_a(GuiButton button) throws IOException {
    }

    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146296_j = mc.func_175599_af();
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Pre(this, this.field_146292_n))) {
            this.field_146292_n.clear();
            this.func_73866_w_();
        }
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, this.field_146292_n));
    }

    public void func_73866_w_() {
    }

    public void func_146269_k() throws IOException {
        if (Mouse.isCreated()) {
            while (Mouse.next()) {
                if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Pre(this))) {
                    this.func_146274_d();
                    if (this.equals(this.field_146297_k.field_71462_r)) {
                        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Post(this));
                    }
                }
            }
        }
        if (Keyboard.isCreated()) {
            while (Keyboard.next()) {
                if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardInputEvent.Pre(this))) {
                    this.func_146282_l();
                    if (this.equals(this.field_146297_k.field_71462_r)) {
                        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardInputEvent.Post(this));
                    }
                }
            }
        }
    }

    public void func_146274_d() throws IOException {
        if (!Mouse.isCreated()) {
            return;
        }
        int x = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        int y = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        // Ignores the touchscreen setting, which in Minecraft drops extra presses and releases
        // while a button is held.
        if (Mouse.getEventButtonState()) {
            this.field_146287_f = button;
            this.field_146288_g = Minecraft.func_71386_F();
            this.func_73864_a(x, y, this.field_146287_f);
        } else if (button != -1) {
            this.field_146287_f = -1;
            this.func_146286_b(x, y, button);
        } else if (this.field_146287_f != -1 && this.field_146288_g > 0L) {
            this.func_146273_a(x, y, this.field_146287_f, Minecraft.func_71386_F() - this.field_146288_g);
        }
    }

    public void func_146282_l() throws IOException {
        if (!Keyboard.isCreated()) {
            return;
        }
        char c = Keyboard.getEventCharacter();
        // Does not call Minecraft's dispatchKeypresses afterwards, so keys handled on every
        // screen, such as F2 screenshots and F11 fullscreen, are not handled here.
        if (Keyboard.getEventKey() == Keyboard.KEY_NONE && c >= ' ' || Keyboard.getEventKeyState()) {
            this.func_73869_a(c, Keyboard.getEventKey());
        }
    }

    public void func_73876_c() {
    }

    public void func_146281_b() {
    }

    public void func_146276_q_() {
        this.func_146270_b(0);
    }

    /**
     * Posts no Forge BackgroundDrawnEvent, which Forge's screen posts after drawing the
     * background.
     */
    public void func_146270_b(int tint) {
        if (this.field_146297_k != null && this.field_146297_k.field_71441_e != null) {
            this.func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, -1072689136, -804253680);
        } else {
            this.func_146278_c(tint);
        }
    }

    /** The dirt background of menus without a world: the options background tiled in 32-pixel squares, darkened. */
    public void func_146278_c(int tint) {
        GlStateManager.func_179140_f();
        GlStateManager.func_179106_n();
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        if (this.field_146297_k != null && this.field_146297_k.func_110434_K() != null) {
            this.field_146297_k.func_110434_K().func_110577_a(field_110325_k);
        }
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        buffer.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        buffer.func_181662_b(0.0D, this.field_146295_m, 0.0D).func_187315_a(0.0D, this.field_146295_m / 32.0F + tint).func_181669_b(64, 64, 64, 255).func_181675_d();
        buffer.func_181662_b(this.field_146294_l, this.field_146295_m, 0.0D).func_187315_a(this.field_146294_l / 32.0F, this.field_146295_m / 32.0F + tint).func_181669_b(64, 64, 64, 255).func_181675_d();
        buffer.func_181662_b(this.field_146294_l, 0.0D, 0.0D).func_187315_a(this.field_146294_l / 32.0F, tint).func_181669_b(64, 64, 64, 255).func_181675_d();
        buffer.func_181662_b(0.0D, 0.0D, 0.0D).func_187315_a(0.0D, tint).func_181669_b(64, 64, 64, 255).func_181675_d();
        tessellator.func_78381_a();
    }

    public boolean func_73868_f() {
        return true;
    }

    /**
     * Does nothing; Minecraft's handles the chat link confirmation here, opening the link if
     * confirmed and then showing this screen again.
     */
    @Override
    public void func_73878_a(boolean result, int id) {
    }

    /**
     * Counts both Control and Meta keys on every system; Minecraft's counts only Meta on macOS and
     * only Control elsewhere.
     */
    public static boolean func_146271_m() {
        return Keyboard.isCreated() && (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL)
                || Keyboard.isKeyDown(Keyboard.KEY_LMETA) || Keyboard.isKeyDown(Keyboard.KEY_RMETA));
    }

    public static boolean func_146272_n() {
        return Keyboard.isCreated() && (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT));
    }

    public static boolean func_175283_s() {
        return Keyboard.isCreated() && (Keyboard.isKeyDown(Keyboard.KEY_LMENU) || Keyboard.isKeyDown(Keyboard.KEY_RMENU));
    }

    public static boolean func_175277_d(int keyCode) {
        return keyCode == Keyboard.KEY_X && func_146271_m() && !func_146272_n() && !func_175283_s();
    }

    public static boolean func_175279_e(int keyCode) {
        return keyCode == Keyboard.KEY_V && func_146271_m() && !func_146272_n() && !func_175283_s();
    }

    public static boolean func_175280_f(int keyCode) {
        return keyCode == Keyboard.KEY_C && func_146271_m() && !func_146272_n() && !func_175283_s();
    }

    public static boolean func_175278_g(int keyCode) {
        return keyCode == Keyboard.KEY_A && func_146271_m() && !func_146272_n() && !func_175283_s();
    }

    public void func_175273_b(Minecraft mc, int width, int height) {
        this.func_146280_a(mc, width, height);
    }
}
