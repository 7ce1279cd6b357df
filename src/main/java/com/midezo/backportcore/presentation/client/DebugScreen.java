package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.DebugKeys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * F3 chord handling for the debug entries: the options card, the hitbox and chunk-border toggles,
 * the always-on text lines and the crosshair swap.
 */
@SideOnly(Side.CLIENT)
public final class DebugScreen {

    private DebugScreen() {
    }

    /** Cached line sets used when the debug card is hidden but always-on text entries exist. */
    private static DebugEntries.Lines lines;

    /** Minecraft's {@code actionKeyF3} flag, found by reflection. */
    private static Field actionKeyF3;

    /** Per-class text widget fields for {@link #typing}, found once per screen class. */
    private static final Map<Class<?>, List<Field>> TEXT_FIELDS = new HashMap<>();

    /** Number of F3 chords handled while a screen was open. */
    public static volatile int menuCombos;

    /** Registers the F3+F6, F3+B and F3+G chords. */
    static void init() {
        // The three chords are registered under the same "1.21.9" key; each runnable returns true,
        // so the chord counts as handled.
        DebugKeys.coreKey("1.21.9", new DebugKeys.Key(Keyboard.KEY_F6, "debug.options.help", DebugScreen::toggleOptions));
        DebugKeys.coreKey("1.21.9", new DebugKeys.Key(Keyboard.KEY_B, "debug.show_hitboxes.help",
                () -> toggle("entity_hitboxes", "debug.show_hitboxes.on", "debug.show_hitboxes.off")));
        DebugKeys.coreKey("1.21.9", new DebugKeys.Key(Keyboard.KEY_G, "debug.chunk_boundaries.help",
                () -> toggle("chunk_borders", "debug.chunk_boundaries.on", "debug.chunk_boundaries.off")));
    }

    /** Opens the {@link DebugOptionsScreen}, or closes it when it is already open. */
    static boolean toggleOptions() {
        Minecraft mc = Minecraft.func_71410_x();
        // The same chord closes the options screen, so pressing it twice returns to the game.
        if (mc.field_71462_r instanceof DebugOptionsScreen) {
            mc.func_147108_a(null);
        } else {
            // Closes the player's open container first, so it is not left behind the options
            // screen.
            if (mc.field_71462_r instanceof GuiContainer && mc.field_71439_g != null) {
                mc.field_71439_g.func_71053_j();
            }
            mc.func_147108_a(new DebugOptionsScreen());
        }
        return true;
    }

    /** Flips a debug entry and prints the matching feedback; does nothing without a player or with reduced debug info. */
    private static boolean toggle(String id, String on, String off) {
        Minecraft mc = Minecraft.func_71410_x();
        // Returns true even when nothing was flipped, so the chord is still consumed and counted.
        if (mc.field_71439_g == null || mc.func_189648_am()) {
            return true;
        }
        // The current card-shown flag is passed in, so the toggle is judged against whether the
        // card is visible.
        boolean now = DebugEntries.toggle(id, mc.field_71474_y.field_74330_P);
        PresentationHooks.debugFeedback(now ? on : off);
        // Renderers are resynced right away, so the hitbox or chunk-border change shows without
        // waiting for the next tick.
        DebugEntries.syncRenderers(mc);
        return true;
    }

    /** Filters the shown card's lines, or builds the always-on lines while the card is hidden. */
    static void text(RenderGameOverlayEvent.Text event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Reset every frame, so the flag only reflects lines added in this frame.
        alwaysShown = false;
        if (mc.field_71474_y.field_74330_P) {
            DebugEntries.apply(event.getLeft(), event.getRight(), true);
        } else if (mc.field_71441_e != null && mc.func_175606_aa() != null
                && anyAlwaysText(mc.func_189648_am())) {
            // Built once and reused on later frames; it holds whatever it was constructed with
            // first.
            if (lines == null) {
                lines = new DebugEntries.Lines(mc);
            }
            List<String> l = lines.left();
            List<String> r = lines.right();
            DebugText.apply(new DebugText.Lines(l, r, mc, event.getPartialTicks()));
            DebugEntries.apply(l, r, false);
            // Inserted at index 0, so always-on lines sit above anything other handlers already
            // added.
            event.getLeft().addAll(0, l);
            event.getRight().addAll(0, r);
            alwaysShown = !l.isEmpty() || !r.isEmpty();
        }
    }

    /**
     * Renderer entries draw rather than add text, so they never make the hidden card build lines.
     */
    private static boolean anyAlwaysText(boolean reduced) {
        for (DebugEntries.Entry e : DebugEntries.ENTRIES) {
            if (!e.renderer && e.allowed(reduced)
                    && DebugEntries.status(e.id) == DebugEntries.Status.ALWAYS_ON) {
                return true;
            }
        }
        return false;
    }

    /** Whether always-on lines were added while the card was hidden this frame. */
    static boolean alwaysShown;

    public static final class Events {

        /** The real debug-card flag, saved while the crosshair draw sees the swapped value. */
        private boolean savedShow, swapped;

        /** Swaps the debug flag for the crosshair draw according to the {@code 3d_crosshair} entry. */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onCrosshairPre(RenderGameOverlayEvent.Pre event) {
            // Runs at LOWEST priority so other Pre handlers see the real flag. The matching Post
            // handler runs at HIGHEST, which restores it before anyone else sees the swapped
            // value.
            if (event.getType() != RenderGameOverlayEvent.ElementType.CROSSHAIRS
                    || !DebugEntries.active()) return;
            Minecraft mc = Minecraft.func_71410_x();
            savedShow = mc.field_71474_y.field_74330_P;
            swapped = true;
            mc.field_71474_y.field_74330_P = DebugEntries.enabled("3d_crosshair",
                    savedShow, mc.func_189648_am());
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onCrosshairPost(RenderGameOverlayEvent.Post event) {
            if (event.getType() != RenderGameOverlayEvent.ElementType.CROSSHAIRS
                    || !swapped) return;
            Minecraft.func_71410_x().field_71474_y.field_74330_P = savedShow;
            swapped = false;
        }

        @SubscribeEvent
        public void onTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END
                    || !DebugEntries.active()) return;
            Minecraft mc = Minecraft.func_71410_x();
            // The Post handler is skipped for a frame whose Pre was cancelled; without this the
            // swapped flag would stick. It only runs while entries are active.
            if (swapped) { // restore the flag if the Post handler never ran
                mc.field_71474_y.field_74330_P = savedShow;
                swapped = false;
            }
            DebugEntries.syncRenderers(mc);
        }

        /** Runs F3 chords while a screen is open, unless the screen owns the key or is taking text. */
        @SubscribeEvent
        public void onKey(GuiScreenEvent.KeyboardInputEvent.Pre event) {
            if (!DebugEntries.active() || !Keyboard.getEventKeyState() || Keyboard.isRepeatEvent()) {
                return;
            }
            Minecraft mc = Minecraft.func_71410_x();
            // Character-only events get the character plus 256, so they cannot collide with key
            // codes 0–255.
            int key = Keyboard.getEventKey() == Keyboard.KEY_NONE
                    ? Keyboard.getEventCharacter() + 256 : Keyboard.getEventKey();
            int modifier = DebugBindings.modifierKey(Keyboard.KEY_F3);
            // Pressing the modifier itself is not a chord. Codes outside 1–255 are skipped because
            // isKeyDown only takes keyboard codes.
            if (key == modifier || modifier <= 0 || modifier >= 256 || !Keyboard.isKeyDown(modifier)) {
                return;
            }
            GuiScreen screen = event.getGui();
            int known = DebugBindings.translate(key);
            // Keys the open screen handles itself are left to the screen.
            if (PresentationHooks.ownedByOpenedScreen(screen, known)) {
                return;
            }
            // The options chord always runs; others need no text input and, except F3+T, a world and player.
            boolean options = known == Keyboard.KEY_F6;
            // && binds tighter than ||, so the chord is dropped when the screen is typing, or when
            // there is no world or no player, unless the key is T.
            if (!options && (typing(screen) || mc.field_71441_e == null && known != Keyboard.KEY_T
                    || mc.field_71439_g == null && known != Keyboard.KEY_T)) {
                return;
            }
            // Only a processed chord is counted, marks F3 as used and is cancelled, so the screen
            // never also receives the key.
            if (PresentationHooks.processKeyF3(mc, key)) {
                menuCombos++;
                markF3Used(mc);
                event.setCanceled(true);
            }
        }
    }

    /** Sets Minecraft's {@code actionKeyF3} so releasing F3 after a chord does not toggle the card. */
    private static void markF3Used(Minecraft mc) {
        try {
            if (actionKeyF3 == null) {
                // The lookup tries both the dev name and the SRG name. If it fails, the field
                // stays null and the lookup is retried on the next chord.
                actionKeyF3 = ReflectionHelper.findField(Minecraft.class, "actionKeyF3", "field_184129_aV");
            }
            actionKeyF3.setBoolean(mc, true);
        } catch (Exception e) {
            BackportCore.LOGGER.debug("F3 keys: actionKeyF3 unreadable", e);
        }
    }

    /** Whether the screen is taking text input: chat, a focused text field, a sign or a book. */
    static boolean typing(GuiScreen screen) {
        if (screen instanceof GuiChat) {
            return true;
        }
        // The field list is built once per concrete screen class and reused for every later key.
        List<Field> fields = TEXT_FIELDS.get(screen.getClass());
        if (fields == null) {
            fields = new ArrayList<>();
            // Walks every superclass, so text fields declared in vanilla parent screens are found
            // too; static fields are skipped.
            for (Class<?> c = screen.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())
                            && GuiTextField.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            TEXT_FIELDS.put(screen.getClass(), fields);
        }
        for (Field f : fields) {
            try {
                Object v = f.get(screen);
                if (v instanceof GuiTextField && ((GuiTextField) v).func_146206_l()) {
                    return true;
                }
            } catch (IllegalAccessException cannotRead) {
                // When a field cannot be read, the screen is treated as typing rather than risk
                // stealing a keystroke.
                return true; // unreadable field: assume typing
            }
        }
        // Sign and book screens count as typing even without a focused text field.
        return screen instanceof GuiEditSign || screen instanceof GuiScreenBook;
    }

}
