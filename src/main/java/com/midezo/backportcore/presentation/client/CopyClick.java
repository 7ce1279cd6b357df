package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.CopyToClipboard;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

/**
 * Copy-to-clipboard clicks: left-clicking chat text whose click event has the copy action copies its
 * value client-side, and the {@code /backportcore:copy} chat command copies its argument without being
 * sent to the server.
 *
 * <p>The copy action is looked up as {@link CopyToClipboard#ACTION}; when it is {@code null}, the mouse
 * hook does nothing.
 */
@SideOnly(Side.CLIENT)
public final class CopyClick {

    /** Diagnostic: the most recently copied text. */
    public static volatile String lastCopied;

    /** Copies the argument of the copy command and swallows the message. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onChat(ClientChatEvent event) {
        // Highest priority so the copy command is handled before lower-priority chat listeners see
        // it.
        String msg = event.getMessage();
        // The trailing space is part of the prefix: a bare "/backportcore:copy" does not match and
        // goes on as a normal message. The rest is copied as is, so "/backportcore:copy " copies
        // an empty string.
        if (msg != null && msg.startsWith("/backportcore:copy ")) {
            String text = msg.substring("/backportcore:copy ".length());
            GuiScreen.func_146275_d(text);
            lastCopied = text;
            event.setMessage(""); // never sent to the server
        }
    }

    @SubscribeEvent
    public void onMouse(GuiScreenEvent.MouseInputEvent.Pre event) {
        ClickEvent.Action copy = CopyToClipboard.ACTION;
        // Only left-button presses in the chat screen count; releases and other buttons fall
        // through.
        if (copy == null || !(event.getGui() instanceof GuiChat)
                || Mouse.getEventButton() != 0 || !Mouse.getEventButtonState()
                || GuiScreen.func_146272_n()) {
            return; // shift-click is left to vanilla
        }
        Minecraft mc = Minecraft.func_71410_x();
        ITextComponent clicked = mc.field_71456_v.func_146158_b().func_146236_a(Mouse.getX(), Mouse.getY());
        String text = copied(clicked, copy);
        if (text != null) {
            GuiScreen.func_146275_d(text);
            lastCopied = text;
            // Cancelled only when text was copied; any other chat click behaves as usual.
            event.setCanceled(true); // don't run whatever else a click would do here
        }
    }

    /**
     * The text to copy, or {@code null} if the component isn't a copy-to-clipboard link or no copy action
     * is given.
     */
    public static String copied(ITextComponent component, ClickEvent.Action copy) {
        if (component == null || copy == null) {
            return null;
        }
        ClickEvent click = component.func_150256_b().func_150235_h();
        // The action is compared by identity, so only the exact CopyToClipboard.ACTION instance
        // matches.
        return click != null && click.func_150669_a() == copy ? click.func_150668_b() : null;
    }
}
