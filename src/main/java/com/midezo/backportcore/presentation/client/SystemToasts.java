package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.DoubleSupplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The system toasts: a queue of toasts shown at the top right in up to five 32-pixel slots, each sliding in,
 * staying for its display time and sliding out again.
 *
 * <p>A toast needs {@code ceil(height/32)} slots in a run. A toast that cannot fit yet stays in the queue and
 * does not block the toasts behind it.</p>
 */
@SideOnly(Side.CLIENT)
public final class SystemToasts {
    /** A toast's identity and how long it stays fully visible. */
    public static final class Id {
        /**
         * get() compares ids by reference, so a new Id with an existing name is a different toast.
         */
        public static final Id NARRATOR_TOGGLE = new Id("narrator_toggle");
        public static final Id WORLD_BACKUP = new Id("world_backup");
        public static final Id PACK_LOAD_FAILURE = new Id("pack_load_failure");
        public static final Id WORLD_ACCESS_FAILURE = new Id("world_access_failure");
        public static final Id PACK_COPY_FAILURE = new Id("pack_copy_failure");
        public static final Id FILE_DROP_FAILURE = new Id("file_drop_failure");
        public static final Id PERIODIC_NOTIFICATION = new Id("periodic_notification");
        /**
         * 10 s before scaling. With notificationTime 2.0 it stays 20 s.
         */
        public static final Id LOW_DISK_SPACE = new Id("low_disk_space", 10_000L);
        public static final Id CHUNK_LOAD_FAILURE = new Id("chunk_load_failure");
        public static final Id CHUNK_SAVE_FAILURE = new Id("chunk_save_failure");
        public static final Id UNSECURE_SERVER_WARNING = new Id("unsecure_server_warning", 10_000L);
        public static final Id UNAVAILABLE = new Id("backportcore:unavailable");

        public final String name;
        /** Milliseconds, scaled by {@link SystemToasts#notificationTime}. */
        public final long displayTime;

        public Id(String name, long displayTime) {
            this.name = name;
            this.displayTime = displayTime;
        }

        public Id(String name) {
            this(name, 5_000L);
        }

        @Override public String toString() {
            return name;
        }
    }

    /** One toast: its id, text, wrapped lines and width. */
    public static final class Toast {
        public final Id id;
        private List<String> titleLines;
        private List<String> messageLines;
        private String title;
        @Nullable private String message;
        private int width;
        /** The visible time at the last change; the display time counts from here. */
        private long lastChanged;
        private boolean changed;
        private boolean forceHide;

        Toast(Id id, String title, @Nullable String message) {
            this.id = id;
            set(title, message);
        }

        /**
         * Sets the text. With rewrapping the text wraps at 200 pixels and the width follows the widest line;
         * without it each text is a single line and the width is fixed by the first text set.
         */
        private void set(String title, @Nullable String message) {
            FontRenderer font = Minecraft.func_71410_x().field_71466_p;
            boolean rewrap = VanillaRevisions.systemToastRewrap();
            this.title = title;
            this.message = message;
            if (rewrap) {
                this.titleLines = font.func_78271_c(title, 200);
                this.messageLines = message == null ? Collections.emptyList()
                        : font.func_78271_c(message, 200);
                int widest = 0;
                for (String l : titleLines) widest = Math.max(widest, font.func_78256_a(l));
                for (String l : messageLines) widest = Math.max(widest, font.func_78256_a(l));
                // The width is the widest wrapped line, at least 160, plus 30: a widest line of
                // 120 gives 190.
                this.width = Math.max(160, widest) + 30;
            } else {
                this.titleLines = Collections.singletonList(title);
                this.messageLines = message == null ? Collections.emptyList() : Collections.singletonList(message);
                // This runs only while width is 0, so reset() keeps the width of the first text
                // even if the new one is longer. A 150-pixel title gives 180, a short one 160.
                if (width == 0) width = Math.max(160, 30 + Math.max(font.func_78256_a(title),
                        message == null ? 0 : font.func_78256_a(message)));
            }
        }

        /** Replacing the content counts as a change and restarts the display time. */
        void reset(String title, @Nullable String message) {
            set(title, message);
            changed = true;
        }

        public String title() {
            return title;
        }

        @Nullable public String message() {
            return message;
        }

        public int width() {
            return width;
        }

        /** {@code 20} for the title, +12 for each further title line, +12 per message line (at least one). */
        public int height() {
            // One title line and no message give 20 + 0 + 12 = 32. Two title lines and three
            // message lines give 20 + 12 + 36 = 68.
            return 20 + (titleLines.size() - 1) * 12 + Math.max(messageLines.size(), 1) * 12;
        }

        /** The number of 32-pixel slots the toast needs. */
        int slots() {
            // Rounds up: 32 gives 1 slot, 33 gives 2 and 68 gives 3.
            return (height() + 31) / 32;
        }

        /** Whether the toast still wants to be shown, given how long it has been fully visible. */
        boolean wanted(long fullyVisibleFor) {
            // A change is taken at the next check. The current visible time becomes the new start,
            // so the full display time runs again.
            if (changed) {
                lastChanged = fullyVisibleFor;
                changed = false;
            }
            // At 5000 ms and notificationTime 1.0 this turns false once the toast has been fully
            // visible 5 s since its last change, or at once after forceHide.
            return !forceHide && fullyVisibleFor - lastChanged < id.displayTime * SystemToasts.notificationTime.getAsDouble();
        }

        void draw(Minecraft mc) {
            int height = height();
            // The sprite asset if a pack provides it, otherwise the old toast sheet.
            if (Presentation.asset(SPRITE) != null) {
                mc.func_110434_K().func_110577_a(new ResourceLocation(SPRITE));
                // The new sprite has corners of 17 left, 30 top and 4 right and bottom. The old
                // sheet's region sits at v = 64 with a 16 top border.
                nineSlice(width, height, 0, 0, 160, 64, 160, 64, 17, 30, 4, 4);
            } else {
                mc.func_110434_K().func_110577_a(OLD_TOASTS);
                nineSlice(width, height, 0, 64, 160, 32, 256, 256, 17, 16, 4, 4);
            }

            FontRenderer font = mc.field_71466_p;
            // A title alone sits lower, at y 12. With a message the title starts at 7, and the
            // message follows 12 pixels per title line.
            if (messageLines.isEmpty()) {
                lines(font, titleLines, 12, -256);
            } else {
                lines(font, titleLines, 7, -256);
                lines(font, messageLines, 7 + titleLines.size() * 12, -1);
            }
        }

        private static void lines(FontRenderer font, List<String> lines, int y, int color) {
            for (int i = 0; i < lines.size(); i++) font.func_78276_b(lines.get(i), 18, y + i * 12, color);
        }
    }

    static final String SPRITE = "textures/gui/sprites/toast/system.png";
    private static final ResourceLocation OLD_TOASTS = new ResourceLocation("textures/gui/toasts.png");

    /** Duration of the slide in or out. */
    private static final long SLIDE_MS = 600L;

    private static final int SLOT_COUNT = 5;

    /** Multiplier on every toast's display time. */
    public static volatile DoubleSupplier notificationTime = () -> 1.0D;

    private static final List<Shown> VISIBLE = new ArrayList<Shown>();
    /** Which slots are taken. */
    private static final BitSet OCCUPIED = new BitSet(SLOT_COUNT);
    private static final Deque<Toast> QUEUED = new ArrayDeque<Toast>();

    /** Frames drawn. */
    public static volatile int frames;
    /** The text last added or updated. */
    public static volatile String lastTitle;
    public static volatile String lastMessage;

    public static void add(Id id, String title, @Nullable String message) {
        lastTitle = title;
        lastMessage = message;
        // This always queues a new toast. An existing toast with the same id stays, and get()
        // keeps finding the earlier one.
        QUEUED.add(new Toast(id, title, message));
    }

    /** Updates the toast with this id in place if there is one, otherwise adds a new one. */
    public static void addOrUpdate(Id id, String title, @Nullable String message) {
        Toast t = get(id);
        if (t == null) {
            add(id, title, message);
        } else {
            lastTitle = title;
            lastMessage = message;
            // This works on a visible or a queued toast. A visible one keeps its slots even if the
            // new text is taller.
            t.reset(title, message);
        }
    }

    public static void forceHide(Id id) {
        Toast t = get(id);
        // Nothing happens without a toast of this id. Otherwise the toast slides out at the next
        // update.
        if (t != null) t.forceHide = true;
    }

    @Nullable public static Toast get(Id id) {
        for (Shown s : VISIBLE) if (s.toast.id == id) return s.toast;
        for (Toast t : QUEUED) if (t.id == id) return t;
        return null;
    }

    /** Adds or updates the toast under {@link Id#UNAVAILABLE}. */
    public static void addOrUpdate(String title, String message) {
        addOrUpdate(Id.UNAVAILABLE, title, message);
    }

    public static boolean showing() {
        return !VISIBLE.isEmpty() || !QUEUED.isEmpty();
    }

    /** Width and height of the newest toast, visible or queued, or {@code null} if there is none. */
    public static int[] size() {
        // Queued toasts are newer than visible ones, so the last queued toast wins, then the last
        // visible one.
        Toast t = null;
        for (Shown s : VISIBLE) t = s.toast;
        for (Toast q : QUEUED) t = q;
        return t == null ? null : new int[] { t.width, t.height() };
    }

    /** The first slot of every visible toast. */
    public static int[] visibleSlots() {
        int[] out = new int[VISIBLE.size()];
        for (int i = 0; i < out.length; i++) out[i] = VISIBLE.get(i).firstSlot;
        return out;
    }

    public static void clear() {
        VISIBLE.clear();
        OCCUPIED.clear();
        QUEUED.clear();
    }

    @SubscribeEvent public void frame(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END || (VISIBLE.isEmpty() && QUEUED.isEmpty())) return;
        Minecraft mc = Minecraft.func_71410_x();
        // The update runs before the early return below, so timing and slot release go on even
        // when nothing is drawn.
        update(mc, Minecraft.func_71386_F());
        if (VISIBLE.isEmpty() || mc.field_71474_y.field_74319_N) return;

        ScaledResolution res = new ScaledResolution(mc);
        GlStateManager.func_179086_m(256);
        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179096_D();
        GlStateManager.func_179130_a(0.0D, res.func_78327_c(), res.func_78324_d(), 0.0D, 1000.0D, 3000.0D);
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179096_D();
        GlStateManager.func_179109_b(0.0F, 0.0F, -2000.0F);
        GlStateManager.func_179140_f();
        GlStateManager.func_179147_l();
        GlStateManager.func_179141_d();

        for (Shown s : VISIBLE) {
            GlStateManager.func_179094_E();
            // portion 0 is fully off the right edge and 1 is fully in: width 190 at 0.25 shows
            // 47.5 pixels. Each slot is 32 pixels down.
            GlStateManager.func_179109_b(res.func_78326_a() - s.toast.width * s.portion, s.firstSlot * 32, 0.0F);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            s.toast.draw(mc);
            GlStateManager.func_179121_F();
        }
        frames++;
    }

    /**
     * Advances the visible toasts, plays at most one slide sound, frees the slots of finished toasts, then
     * moves queued toasts into free runs of slots.
     */
    static void update(Minecraft mc, long now) {
        boolean sounded = false;
        Iterator<Shown> it = VISIBLE.iterator();
        while (it.hasNext()) {
            Shown s = it.next();
            boolean before = s.visible;
            s.update(now);
            // Only the first visibility change per frame plays a sound, so toasts turning at once
            // don't stack sounds.
            if (s.visible != before && !sounded) {
                sounded = true;
                sound(mc, s.visible ? SoundEvents.field_194226_id : SoundEvents.field_194227_ie);
            }
            // Finished toasts release their slots before the queue is scanned, so those slots can
            // be taken in the same frame.
            if (s.finished) {
                OCCUPIED.clear(s.firstSlot, s.firstSlot + s.slots);
                it.remove();
            }
        }

        Iterator<Toast> queued = QUEUED.iterator();
        while (queued.hasNext() && OCCUPIED.cardinality() < SLOT_COUNT) {
            Toast t = queued.next();
            int count = t.slots();
            int first = freeSlots(count);
            // A toast without a free run waits while smaller ones behind it may go. With slots 0-3
            // taken, a 2-slot toast stays queued and a 1-slot one takes slot 4.
            if (first < 0) continue;
            VISIBLE.add(new Shown(t, first, count));
            OCCUPIED.set(first, first + count);
            queued.remove();
        }
    }

    /** The first slot of the first free run of {@code count} slots, or {@code -1} if there is none. */
    private static int freeSlots(int count) {
        // run counts the free slots ending at i. With slot 1 taken and count 2, the run at 2 and 3
        // is found and 2 returned.
        int run = 0;
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (OCCUPIED.get(i)) run = 0;
            else if (++run == count) return i + 1 - run;
        }
        return -1;
    }

    private static void sound(Minecraft mc, SoundEvent sound) {
        mc.func_147118_V().func_147682_a(PositionedSoundRecord.func_184371_a(sound, 1.0F));
    }

    /** A toast on screen: its slots and its slide animation. */
    private static final class Shown {
        final Toast toast;
        final int firstSlot;
        final int slots;
        long animationStart = -1L;
        boolean visible;
        long becameFullyVisibleAt = -1L;
        float portion;
        boolean finished;

        Shown(Toast toast, int firstSlot, int slots) {
            this.toast = toast;
            this.firstSlot = firstSlot;
            this.slots = slots;
        }

        void update(long now) {
            // The first update starts the slide-in.
            if (animationStart == -1L) {
                animationStart = now;
                visible = true;
            }
            // The display time starts when the slide-in finishes.
            if (visible && now - animationStart <= SLIDE_MS) becameFullyVisibleAt = now;

            // This stays 0 during the slide-in, then grows from the last frame inside it.
            long fullyVisibleFor = now - becameFullyVisibleAt;
            float progress = Math.min(1.0F, Math.max(0.0F, (now - animationStart) / (float) SLIDE_MS));
            // Squaring eases the slide: half-way in time is a quarter of the way across.
            progress *= progress;
            portion = visible ? progress : 1.0F - progress;

            boolean wanted = toast.wanted(fullyVisibleFor);
            // From fully in, with portion 1, animationStart becomes now, giving the full 600 ms
            // slide-out.
            if (wanted != visible) {
                // Reverse from the current position instead of restarting the slide.
                animationStart = now - (int) ((1.0F - portion) * SLIDE_MS);
                visible = wanted;
            }
            // A toast is removed only after a complete slide-out. One wanted again before then
            // slides back in.
            finished = !visible && now - animationStart > SLIDE_MS;
        }
    }

    /** Draws a box of the given size from a texture region, corners fixed, edges and centre tiled. */
    static void nineSlice(int w, int h, int u, int v, int rw, int rh, int tw, int th, int l, int t, int r, int b) {
        // Borders are capped at half the box so opposite corners never overlap.
        l = Math.min(l, w / 2); r = Math.min(r, w / 2);
        t = Math.min(t, h / 2); b = Math.min(b, h / 2);
        // Four edges each way make a 3x3 grid. Width 190 with l 17 and r 4 gives xs {0, 17, 186,
        // 190} and us {u, u+17, u+156, u+160}, so the centre column is 169 wide from a 139-wide
        // source.
        int[] xs = { 0, l, w - r, w };
        int[] us = { u, u + l, u + rw - r, u + rw };
        int[] ys = { 0, t, h - b, h };
        int[] vs = { v, v + t, v + rh - b, v + rh };
        for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) {
            tile(xs[i], ys[j], xs[i + 1] - xs[i], ys[j + 1] - ys[j], us[i], vs[j],
                    us[i + 1] - us[i], vs[j + 1] - vs[j], tw, th);
        }
    }

    /** A box filled by repeating the source rectangle. */
    private static void tile(int x, int y, int w, int h, int u, int v, int su, int sv, int tw, int th) {
        // Empty cells are skipped, which also keeps the loops off a zero step.
        if (w <= 0 || h <= 0 || su <= 0 || sv <= 0) return;
        for (int dx = 0; dx < w; dx += su) {
            // The last tile is cut short, cropping the source rather than scaling it: 169 wide
            // from 139 is one full tile and one of 30.
            int cw = Math.min(su, w - dx);
            for (int dy = 0; dy < h; dy += sv) {
                int ch = Math.min(sv, h - dy);
                Gui.func_146110_a(x + dx, y + dy, u, v, cw, ch, tw, th);
            }
        }
    }
}
