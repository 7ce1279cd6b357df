/*
 * Draws the client chat in place of the chat's own drawing, with configurable line spacing and
 * background opacity, and holds back incoming chat messages behind a configurable delay. It reads
 * three private fields of GuiNewChat by reflection; if that fails once, the broken flag hands
 * drawing and hit-testing back to the chat object for good. draw, componentAt and linesPerPage
 * share the same spacing-scaled row height, so clicks land on the rows that were drawn.
 * Events.onChat cancels messages that arrive too soon and queues them. releaseDue, called from
 * each client tick end and each draw, posts one queued message per elapsed delay, and a disconnect
 * empties the queue.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;

import java.lang.reflect.Field;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ChatLine;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class ChatRenderer
{
    /**
     * Reflected GuiNewChat fields, null until fields() first resolves them.
     */
    private static Field drawnLines;
    private static Field scrollPos;
    private static Field isScrolled;
    /**
     * Set when reflection fails and never cleared here; it turns off active() and sends every
     * later draw to the chat's own method.
     */
    private static boolean broken;

    // Chat messages held back while the chat delay is running
    private static final Deque<ITextComponent> QUEUE = new ConcurrentLinkedDeque<>();
    /**
     * Wall-clock milliseconds of the last message let through or released; it starts at 0, so the
     * first message always passes.
     */
    private static long lastMessage;

    /**
     * Counts draw calls that reached the line loop with a non-empty line list.
     */
    public static volatile int frames;

    private ChatRenderer()
    {
    }

    public static boolean active()
    {
        return !broken && Presentation.TEXT_BACKGROUND_OPACITY.isShown();
    }

    /**
     * Hidden option gives 0, so rows keep the plain 9-pixel height.
     */
    private static double spacing()
    {
        return Presentation.CHAT_LINE_SPACING.isShown() ? Presentation.CHAT_LINE_SPACING.get() : 0.0D;
    }

    private static double delaySeconds()
    {
        return Presentation.CHAT_DELAY.isShown() ? Presentation.CHAT_DELAY.get() : 0.0D;
    }

    /**
     * Divides the chat height by the spacing factor so a page keeps its pixel height; height 180
     * with spacing 0.5 gives floor(180 / 1.5) / 9 = 13 lines.
     */
    static int linesPerPage(GuiNewChat chat)
    {
        return MathHelper.func_76128_c((double) chat.func_146246_g() / (spacing() + 1.0D)) / 9;
    }

    private static boolean fields()
    {
        // Lookup runs at most until it succeeds or fails once; after a failure later calls return
        // false without retrying.
        if (drawnLines == null && !broken)
        {
            try
            {
                drawnLines = ReflectionHelper.findField(GuiNewChat.class, "drawnChatLines", "field_146253_i");
                scrollPos = ReflectionHelper.findField(GuiNewChat.class, "scrollPos", "field_146250_j");
                isScrolled = ReflectionHelper.findField(GuiNewChat.class, "isScrolled", "field_146251_k");
            }
            catch (RuntimeException e)
            {
                broken = true;
                BackportCore.LOGGER.error("Presentation: cannot read the chat's lines; vanilla's chat draws", e);
            }
        }

        return !broken;
    }

    // Fade-out of a chat line over its last tenth of 200 ticks
    private static double timeFactor(int age)
    {
        // Age 190 gives d = 0.05, times 10 is 0.5, squared 0.25; any age up to 180 clamps to 1 and
        // age 200 gives 0.
        double d = 1.0D - (double) age / 200.0D;
        d = MathHelper.func_151237_a(d * 10.0D, 0.0D, 1.0D);
        return d * d;
    }

    static void draw(GuiNewChat chat, int updateCounter)
    {
        Minecraft mc = Minecraft.func_71410_x();

        if (!fields())
        {
            chat.func_146230_a(updateCounter);
            return;
        }

        // Released before the visibility check, so the queue keeps draining while chat is hidden.
        releaseDue();

        if (mc.field_71474_y.field_74343_n == EntityPlayer.EnumChatVisibility.HIDDEN)
        {
            return;
        }

        List<ChatLine> lines;
        int scroll;
        boolean scrolled;

        try
        {
            lines = (List<ChatLine>) drawnLines.get(chat);
            scroll = scrollPos.getInt(chat);
            scrolled = isScrolled.getBoolean(chat);
        }
        catch (IllegalAccessException e)
        {
            // Later frames see broken and skip reflection entirely.
            broken = true;
            chat.func_146230_a(updateCounter);
            return;
        }

        int perPage = linesPerPage(chat);
        int total = lines.size();
        // Returns before the matrix push at 147, which is popped at 218 with no return in between.
        if (total <= 0)
        {
            return;
        }

        ++frames;

        boolean open = chat.func_146241_e();
        float scale = chat.func_146244_h();
        int width = MathHelper.func_76123_f((float) chat.func_146228_f() / scale);

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(2.0F, 8.0F, 0.0F);
        GlStateManager.func_179152_a(scale, scale, 1.0F);

        // Option value v becomes 0.9v + 0.1, so 0 gives 0.1 and 1 gives 1.0.
        double textOpacity = mc.field_71474_y.field_74357_r * 0.9F + 0.1F;
        double backOpacity = Presentation.TEXT_BACKGROUND_OPACITY.get();
        double spacing = spacing();
        double lineHeight = 9.0D * (spacing + 1.0D);
        // Spacing 0 gives row height 9 and text offset -8; spacing 0.5 gives 13.5 and -12 + 2 =
        // -10.
        double textOffset = -8.0D * (spacing + 1.0D) + 4.0D * spacing;

        int shown = 0;

        // Row i is the i-th line above the scroll position and is drawn upward from y = 0 at -i
        // times the row height; the loop stops at the page size or the end of the list.
        for (int i = 0; i + scroll < total && i < perPage; ++i)
        {
            ChatLine line = lines.get(i + scroll);
            if (line == null)
            {
                continue;
            }

            int age = updateCounter - line.func_74540_b();
            if (age >= 200 && !open)
            {
                continue;
            }

            double fade = open ? 1.0D : timeFactor(age);
            int text = (int) (255.0D * fade * textOpacity);
            int back = (int) (255.0D * fade * backOpacity);

            // Counts every line past the age filter, even one too faint to draw, because the
            // scrollbar sizes itself from this count.
            ++shown;
            if (text > 3)
            {
                double y = (double) (-i) * lineHeight;
                // Background keeps RGB 0 and puts the alpha in the top byte; text below uses
                // 16777215 plus its alpha.
                Gui.func_73734_a(-2, (int) (y - lineHeight), width + 4, (int) y, back << 24);
                GlStateManager.func_179147_l();
                mc.field_71466_p.func_175063_a(line.func_151461_a().func_150254_d(), 0.0F, (int) (y + textOffset), 16777215 + (text << 24));
                GlStateManager.func_179118_c();
                GlStateManager.func_179084_k();
            }
        }

        // While messages wait, a half-opacity count line fills the row from 0 to 9 below the
        // newest line.
        if (!QUEUE.isEmpty())
        {
            int text = (int) (128.0D * textOpacity);
            int back = (int) (255.0D * backOpacity);
            Gui.func_73734_a(-2, 0, width + 4, 9, back << 24);
            GlStateManager.func_179147_l();
            mc.field_71466_p.func_175063_a(I18n.func_135052_a("chat.queue", new Object[]{QUEUE.size()}), 0.0F, 1.0F, 16777215 + (text << 24));
            GlStateManager.func_179118_c();
            GlStateManager.func_179084_k();
        }

        if (open)
        {
            int fh = mc.field_71466_p.field_78288_b;
            GlStateManager.func_179109_b(-3.0F, 0.0F, 0.0F);
            // Each row counts font height plus one; with font height 9, 50 lines, 10 shown and
            // scroll 20, all is 500, page 100, top 40 and size 20.
            int all = total * fh + total;
            int page = shown * fh + shown;
            int top = scroll * page / total;
            int size = page * page / all;

            // When every line fits on the page, all equals page and no bar is drawn.
            if (all != page)
            {
                // The bar is more opaque once the view is scrolled off the bottom.
                int alpha = top > 0 ? 170 : 96;
                int color = scrolled ? 13382451 : 3355562;
                Gui.func_73734_a(0, -top, 2, -top - size, color + (alpha << 24));
                Gui.func_73734_a(2, -top, 1, -top - size, 13421772 + (alpha << 24));
            }
        }

        GlStateManager.func_179121_F();
    }

    /**
     * Turns a mouse position into the chat part under it, using the same spacing-scaled row height
     * as draw; when the chat is closed or reflection is unavailable it defers to the chat's own
     * lookup.
     */
    @Nullable
    static ITextComponent componentAt(GuiNewChat chat, int mouseX, int mouseY)
    {
        if (!chat.func_146241_e() || !fields())
        {
            return chat.func_146236_a(mouseX, mouseY);
        }

        Minecraft mc = Minecraft.func_71410_x();
        List<ChatLine> lines;
        int scroll;

        try
        {
            lines = (List<ChatLine>) drawnLines.get(chat);
            scroll = scrollPos.getInt(chat);
        }
        catch (IllegalAccessException e)
        {
            return chat.func_146236_a(mouseX, mouseY);
        }

        int factor = new ScaledResolution(mc).func_78325_e();
        float scale = chat.func_146244_h();
        int x = MathHelper.func_76141_d((float) (mouseX / factor - 2) / scale);
        // With factor 2, mouseY 120, scale 1 and spacing 0.5: 120 / 2 - 40 = 20, divided by 1.5
        // and floored gives 13; mouseX and mouseY are divided by the factor in integer arithmetic
        // first.
        int y = MathHelper.func_76128_c((float) (mouseY / factor - 40) / (scale * (spacing() + 1.0D)));

        if (x < 0 || y < 0)
        {
            return null;
        }

        int count = Math.min(linesPerPage(chat), lines.size());

        if (x <= MathHelper.func_76141_d((float) chat.func_146228_f() / scale) && y < mc.field_71466_p.field_78288_b * count + count)
        {
            // y is already divided by the spacing factor, so dividing by font height picks the
            // row, and scroll moves it to the list index.
            int index = y / mc.field_71466_p.field_78288_b + scroll;

            if (index >= 0 && index < lines.size())
            {
                int w = 0;

                // Adds up the widths of plain string parts only and returns the first whose right
                // edge passes x; other part types add no width and are never returned.
                for (ITextComponent part : lines.get(index).func_151461_a())
                {
                    if (part instanceof net.minecraft.util.text.TextComponentString)
                    {
                        w += mc.field_71466_p.func_78256_a(net.minecraft.client.gui.GuiUtilRenderComponents.func_178909_a(((net.minecraft.util.text.TextComponentString) part).func_150265_g(), false));

                        if (w > x)
                        {
                            return part;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * With the background option at "everywhere", returns black at the configured opacity, e.g.
     * 0.5 gives 127 << 24; otherwise the vanilla colour passes through unchanged.
     */
    static int boxColor(int vanilla)
    {
        if (Presentation.TEXT_BACKGROUND.isShown() && "everywhere".equals(Presentation.TEXT_BACKGROUND.get()))
        {
            return (int) (Presentation.TEXT_BACKGROUND_OPACITY.get() * 255.0D) << 24;
        }

        return vanilla;
    }

    private static long delayMillis()
    {
        // 1.5 seconds gives 1500; a hidden option gives 0.
        return (long) (delaySeconds() * 1000.0);
    }

    static void releaseDue()
    {
        if (QUEUE.isEmpty())
        {
            return;
        }

        long now = System.currentTimeMillis();

        // Posts at most one message per call, so with a 2-second delay a backlog of three takes at
        // least 4 more seconds after the first release.
        if (now - lastMessage >= delayMillis())
        {
            ITextComponent next = QUEUE.poll();
            lastMessage = now;

            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71456_v != null)
            {
                mc.field_71456_v.func_191742_a(ChatType.CHAT, next);
            }
        }
    }

    public static int queued()
    {
        return QUEUE.size();
    }

    /**
     * Its handlers are instance methods, so an instance of this class is what must be registered.
     */
    public static final class Events
    {
        /**
         * Lowest priority lets other handlers cancel first; cancelled events and non-chat types
         * are ignored.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onChat(ClientChatReceivedEvent event)
        {
            if (event.isCanceled() || event.getType() != ChatType.CHAT || event.getMessage() == null)
            {
                return;
            }

            if (!ChatRenderer.active())
            {
                return;
            }

            // The negated comparison also rejects a NaN delay.
            if (!(ChatRenderer.delaySeconds() > 0.0D))
            {
                return;
            }

            // Let the message through if nothing waits and the delay has passed; otherwise hold it back
            long now = System.currentTimeMillis();
            // With a 2-second delay, a message at t=0 passes; one at t=1 is queued and released at
            // t=2 or later.
            if (ChatRenderer.QUEUE.isEmpty() && now - ChatRenderer.lastMessage >= delayMillis())
            {
                ChatRenderer.lastMessage = now;
                return;
            }

            QUEUE.add(event.getMessage());
            // Cancelling keeps the message out of chat now; releaseDue adds it later through the
            // in-game GUI.
            event.setCanceled(true);
        }

        @SubscribeEvent
        public void onTick(TickEvent.ClientTickEvent event)
        {
            // Only the END phase releases, so ticks add at most one release each.
            if (event.phase == TickEvent.Phase.END)
            {
                releaseDue();
            }
        }

        @SubscribeEvent
        public void onLeave(FMLNetworkEvent.ClientDisconnectionFromServerEvent event)
        {
            // Drops held messages so they never appear after leaving; lastMessage is left as is.
            QUEUE.clear();
        }
    }

    /**
     * Adds straight to the queue, skipping onChat's checks and leaving lastMessage untouched.
     */
    public static void enqueueForTest(ITextComponent line)
    {
        QUEUE.add(line);
    }
}
