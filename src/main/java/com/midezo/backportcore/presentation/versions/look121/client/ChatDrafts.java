/*
 * Carries unsent chat text between openings of a chat screen. Key Pre events record how the chat
 * is closing. On GuiOpenEvent, Rules.keepsDraft decides whether the text becomes the draft. A
 * later plain chat opening is swapped for a new GuiChat prefilled with that draft. That restored
 * screen is tracked weakly in draftScreen so it can be drawn grey until edited. The open handler
 * also keeps the chat open while the player is in a portal and reopens an interrupted chat once
 * the terrain screen ends.
 */
package com.midezo.backportcore.presentation.versions.look121.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Features;
import com.midezo.backportcore.presentation.versions.Look121;
import com.midezo.backportcore.presentation.versions.look121.Rules;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiDownloadTerrain;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.entity.Entity;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/** 1.21's chat drafts. */
@SideOnly(Side.CLIENT)
public final class ChatDrafts {
    /**
     * Grey used for a restored, still unedited draft; undraft sets TEXT_COLOR back once it is
     * edited.
     */
    private static final int DRAFT_COLOR = 0xAAAAAA;
    private static final int TEXT_COLOR = 0xE0E0E0;

    /**
     * The remembered text, or null when there is nothing to restore.
     */
    @Nullable private String draft;
    /**
     * Set by key presses and read and cleared when the chat closes; null there means INTERRUPTED.
     */
    @Nullable private Rules.ChatExit closing;
    /**
     * Identifies the restored chat by identity while letting a closed screen be collected; it is
     * reset to an empty reference when the draft is dropped or edited.
     */
    private WeakReference<GuiChat> draftScreen = new WeakReference<GuiChat>(null);
    /**
     * Text of a chat interrupted by the terrain screen, held until the world shows again.
     */
    @Nullable private String preserved;

    @Nullable
    static GuiTextField input(GuiChat chat) {
        try {
            // Returns null on failure, and every caller then skips its draft step.
            return ObfuscationReflectionHelper.getPrivateValue(GuiChat.class, chat, "field_146415_a");
        } catch (RuntimeException e) {
            // Without the input field drafts are skipped rather than failing the event.
            BackportCore.LOGGER.debug("Look and feel: no chat input field", e);
            return null;
        }
    }

    @Nullable
    static String opening(GuiChat chat) {
        try {
            // Null on failure; the open handler treats null as an empty opening.
            return ObfuscationReflectionHelper.getPrivateValue(GuiChat.class, chat, "field_146409_v");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns false when there is no player or the field cannot be read.
     */
    private static boolean inPortal(Minecraft mc) {
        if (mc.field_71439_g == null) return false;
        try {
            Boolean inPortal = ObfuscationReflectionHelper.getPrivateValue(
                    Entity.class, mc.field_71439_g, "field_71087_bX");
            return inPortal != null && inPortal;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean plainChat(@Nullable GuiScreen screen) {
        // An exact class match leaves subclasses of GuiChat out of drafts.
        return screen != null && screen.getClass() == GuiChat.class && Features.on(Feature.CHAT_DRAFTS);
    }

    @SubscribeEvent
    public void key(GuiScreenEvent.KeyboardInputEvent.Pre event) {
        // Only key-down events count, so releases never set an exit.
        if (!plainChat(event.getGui()) || !Keyboard.getEventKeyState()) return;
        GuiChat chat = (GuiChat) event.getGui();
        int key = Keyboard.getEventKey();
        // Escape and Enter only record the exit; the draft decision happens when the screen
        // actually changes.
        if (key == Keyboard.KEY_ESCAPE) closing = Rules.ChatExit.INTENTIONAL;
        else if (key == Keyboard.KEY_RETURN || key == Keyboard.KEY_NUMPADENTER) closing = Rules.ChatExit.DONE;
        // Backspace on a restored draft clears the whole draft.
        else if (key == Keyboard.KEY_BACK && draftScreen.get() == chat) {
            GuiTextField field = input(chat);
            if (field != null) {
                field.func_146180_a("");
                undraft(chat);
                // Cancelling stops GuiChat from also applying the backspace to the now empty
                // field.
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public void keyAfter(GuiScreenEvent.KeyboardInputEvent.Post event) {
        GuiScreen screen = event.getGui();
        if (!plainChat(screen) || draftScreen.get() != screen) return;
        GuiTextField field = input((GuiChat) screen);
        // Runs after GuiChat has handled the key, so any edit, such as a typed character, turns
        // the draft into ordinary input.
        if (field != null && !field.func_146179_b().equals(draft)) undraft((GuiChat) screen);
    }

    /** Once the draft text is changed, it is shown as ordinary input. */
    private void undraft(GuiChat chat) {
        GuiTextField field = input(chat);
        if (field != null) field.func_146193_g(TEXT_COLOR);
        draftScreen = new WeakReference<GuiChat>(null);
    }

    @SubscribeEvent
    public void init(GuiScreenEvent.InitGuiEvent.Post event) {
        // Reapplies the grey on every init of the restored chat, including a resize, because the
        // input field there may be a new one.
        if (!plainChat(event.getGui()) || draftScreen.get() != event.getGui()) return;
        GuiTextField field = input((GuiChat) event.getGui());
        if (field != null) field.func_146193_g(DRAFT_COLOR);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void open(GuiOpenEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        GuiScreen current = mc.field_71462_r;
        GuiScreen next = event.getGui();

        // Runs only when a plain chat is being replaced by another screen or closed.
        if (plainChat(current) && next != current) {
            Rules.ChatExit exit = closing != null ? closing : Rules.ChatExit.INTERRUPTED;
            closing = null;
            // Cancelling the close keeps the chat open, and it applies only to interrupted closes.
            if (next == null && exit == Rules.ChatExit.INTERRUPTED && inPortal(mc)) {
                // The chat stays open while the player is in a portal.
                event.setCanceled(true);
                return;
            }
            GuiTextField field = input((GuiChat) current);
            String text = field != null ? field.func_146179_b() : "";
            // Escape with saving off drops the draft, and an interrupted "hi" is kept. An unedited
            // restored chat leaves the existing draft as it is.
            if (!Rules.keepsDraft(exit, Look121.SAVE_CHAT_DRAFTS.get(), text)) draft = null;
            else if (draftScreen.get() != current) draft = text;
            draftScreen = new WeakReference<GuiChat>(null);
            // An interrupted chat replaced by the terrain screen is reopened afterwards.
            if (next instanceof GuiDownloadTerrain && exit == Rules.ChatExit.INTERRUPTED) {
                // The text is held even when blank, so an empty chat can be reopened.
                preserved = text;
            }
            return;
        }

        // The terrain screen gives way to the world: reopen the preserved chat.
        if (next == null && current instanceof GuiDownloadTerrain
                && preserved != null && mc.field_71441_e != null) {
            event.setGui(new GuiChat(preserved));
            preserved = null;
            return;
        }

        if (plainChat(next)) {
            // Clears any exit left from a chat closed without an open event.
            closing = null;
            String opening = opening((GuiChat) next);
            // An empty opening with the draft "hello" restores it, and "/" with "/tp" restores it,
            // but "/" with "hello" does not.
            if (draft != null && Rules.restoresDraft(opening == null ? "" : opening, draft)) {
                // The requested screen and its opening text are dropped in favour of a fresh chat
                // holding the draft.
                GuiChat restored = new GuiChat(draft);
                event.setGui(restored);
                draftScreen = new WeakReference<GuiChat>(restored);
            }
        }
    }
}
